/*
 * Runnable that carries one int and one of two targets, with type set by the constructor used.
 * Type 0 treats the int as an orientation switch for the game list activity. Type 1 treats it as
 * an AudioManager focus-change code and maps it onto calls on the owning AudioFocusManager.
 */
package ads;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.Log;

import com.fenvaro.promotiongame.ui.GameListActivity.VideoAdHost;
import com.google.android.exoplayer2.AudioFocusManager;

public final class AudioFocusTask implements Runnable {

    /**
     * Set only by the constructors: 0 for a VideoAdHost target and 1 for an AudioFocusManager.a_2
     * target; run() casts target according to it.
     */
    public final int type;
    public final Object target;
    /**
     * For type 0, 1 means landscape and any other value means portrait; for type 1, it is an
     * AudioManager focus-change constant.
     */
    public final int focusChange;

    public AudioFocusTask(VideoAdHost target, int focusChange) {
        this.type = 0;
        this.target = target;
        this.focusChange = focusChange;
    }

    public AudioFocusTask(AudioFocusManager.a_2 target, int focusChange) {
        this.type = 1;
        this.target = target;
        this.focusChange = focusChange;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((VideoAdHost) target).activity.setRequestedOrientation(focusChange != 1
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                AudioFocusManager.a_2 t = ((AudioFocusManager.a_2) target);
                AudioFocusManager audioFocusManager = t.this$0;
                // Each known code becomes fixed calls on the manager: gain passes 1 to d and then
                // b, permanent loss passes -1 to b and then calls a(), and unknown codes are only
                // logged.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        audioFocusManager.d(1);
                        audioFocusManager.b(1);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Ducking is skipped when the audio content is speech
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                                && !(audioFocusManager.d != null && audioFocusManager.d.a == 1)) {
                            audioFocusManager.d(3);
                        } else {
                            audioFocusManager.b(0);
                            audioFocusManager.d(2);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        audioFocusManager.b(-1);
                        audioFocusManager.a();
                        break;
                    default:
                        Log.w("AudioFocusManager", "Unknown focus change type: " + focusChange);
                        break;

                }

                break;
        }
    }
}
