/*
 * App-wide holder of one observable CoverSource, exposed to Java as a field.
 */
package app.time

import androidx.lifecycle.MutableLiveData
import app.model.CoverSource

object TimeLiveData {

    @JvmField
    val timeLiveData = MutableLiveData<CoverSource>()
}
