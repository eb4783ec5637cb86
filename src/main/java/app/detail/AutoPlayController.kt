/*
 * Runs a slideshow on a ViewPager2 through autoPlayTask, which moves the pager to a chosen page on
 * the main-thread handler and then reposts itself after autoPlayInterval. The init block sorts the
 * item positions into three index lists: all items, images and videos. The task picks one of these
 * lists from the debugEnabled and verbose flags, and getNextIndex steps through it forward,
 * backward, with or without wrap-around, or at random, depending on logEnabled, trace and strict.
 * A result of -1 ends the loop through stop, which cancels the pending run and notifies the
 * listener with onShow.
 */
package app.detail

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.state.AppFlags
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Random
import kotlin.math.abs

/**
 * 자동 재생 컨트롤러 (슬라이드 쇼)
 */
class AutoPlayController(
    config: AppFlags,
    private val viewPager: ViewPager2,
    dataList: List<MediaItem>,
    val callback: DetailVisibilityListener?
) {
    private val config: AppFlags = config
    private val mediaItems: List<MediaItem> = dataList
    val handler = Handler(Looper.getMainLooper())
    /**
     * Interval in milliseconds, so a level of 3 gives 3000 ms between page changes.
     */
    val autoPlayInterval: Long = config.level * 1000L
    var isPaused: Boolean = false
    private val imageIndices: MutableList<Int> = ArrayList()
    private val videoIndices: MutableList<Int> = ArrayList()
    private val allIndices: MutableList<Int> = ArrayList()

    /**
     * 자동 재생 작업
     */
    val autoPlayTask: Runnable = object : Runnable {
        override fun run() {
            // While paused, the task keeps rescheduling itself without moving the page, so
            // resuming only needs isPaused set back to false.
            if (isPaused) {
                handler.postDelayed(this, autoPlayInterval)
                return
            }

            val currentIndex: Int = viewPager.currentItem
            val nextIndex: Int = when {
                // When both flags are set, every item plays. With debugEnabled alone only images
                // play, with verbose alone only videos play, and with neither flag the result is
                // -1, which stops the loop.
                config.debugEnabled && config.verbose -> getNextIndex(allIndices)
                config.debugEnabled -> {
                    // A video page is not in imageIndices, so the slideshow jumps to the first
                    // image instead; if there are no images, firstOrNull gives -1 and playback
                    // stops.
                    if (mediaItems[currentIndex] is VideoItem) imageIndices.firstOrNull() ?: -1
                    else getNextIndex(imageIndices)
                }
                config.verbose -> {
                    if (mediaItems[currentIndex] is ImageItem) videoIndices.firstOrNull() ?: -1
                    else getNextIndex(videoIndices)
                }
                else -> -1
            }

            if (nextIndex == -1) {
                stop()
            } else {
                // An out-of-range index returns without reposting, so the loop ends here without
                // calling stop or onShow.
                if (nextIndex < 0 || nextIndex >= mediaItems.size) {
                    return
                }
                // Only neighbouring pages are animated: a move from 4 to 5 scrolls smoothly, while
                // a move from 4 to 9 jumps.
                val isSmooth: Boolean = abs(nextIndex - viewPager.currentItem) <= 1
                viewPager.setCurrentItem(nextIndex, isSmooth)
                handler.postDelayed(this, autoPlayInterval)
            }
        }
    }

    /**
     * Items that are neither ImageItem nor VideoItem land only in allIndices, so only the
     * all-items mode shows them.
     */
    init {
        synchronized(this) {
            imageIndices.clear()
            videoIndices.clear()
            allIndices.clear()
            for (i in dataList.indices) {
                allIndices.add(i)
                val mediaItem: MediaItem = mediaItems[i]
                if (mediaItem is ImageItem) {
                    imageIndices.add(i)
                } else if (mediaItem is VideoItem) {
                    videoIndices.add(i)
                }
            }
        }
    }

    /**
     * 다음 인덱스를 반환한다.
     */
    private fun getNextIndex(list: MutableList<Int>): Int {
        synchronized(this) {
            val currentIndex: Int = viewPager.currentItem
            val indexOf: Int = list.indexOf(currentIndex)
            val plus: Int
            // This branch wraps around, and strict reverses the direction. For the list [1,4,7],
            // forward from 7 gives 1 and backward from 1 gives 7. If the current page is not in
            // the list, indexOf is -1, so forward starts at the first entry and backward at the
            // last.
            if (!config.logEnabled && config.trace) {
                plus = if (config.strict) {
                    if (indexOf > 0) list[indexOf - 1] else list[list.size - 1]
                } else {
                    if (indexOf in 0 until list.size - 1) list[indexOf + 1] else list[0]
                }
            } else if (!config.logEnabled && !config.trace) {
                plus = if (config.strict) {
                    if (indexOf > 0) list[indexOf - 1] else -1
                } else {
                    if (indexOf in 0 until list.size - 1) list[indexOf + 1] else -1
                }
            } else {
                // The random branch never returns the current page when another exists. With two
                // entries, if the current page is the first one, the second is chosen; in any
                // other case the first is chosen.
                if (list.size == 1) {
                    return list[0]
                } else if (list.size == 2) {
                    return if (list.indexOf(currentIndex) == 0) {
                        list[indexOf + 1]
                    } else {
                        list[0]
                    }
                } else {
                    val random = Random()
                    // The loop redraws until the pick differs from the current page; if the
                    // current page is not in the list, the first draw is accepted.
                    while (true) {
                        val nextIndex: Int = random.nextInt(list.size)
                        if (list[nextIndex] != currentIndex) return list[nextIndex]
                    }
                }
            }
            return plus
        }
    }

    /**
     * 자동 재생 중지
     */
    fun stop() {
        handler.removeCallbacks(autoPlayTask)
        callback?.onShow()
    }
}
