package app.time

import androidx.lifecycle.x_2
import app.model.CoverSource

object TimeLiveData {

    /**
     * One instance for the whole process, so every reader shares this object.
     */
    @JvmField
    val timeLiveData = x_2<CoverSource>()
}
