/*
 * Event that relays an activity result: the request code, the result code and an optional Intent.
 */
package app.event

import android.content.Intent

data class HomeActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?){

}
