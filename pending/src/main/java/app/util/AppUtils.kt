/*
 * Stateless helpers for the app: trace guards, JSON-to-poster parsing, argument checks, list
 * factories, coroutine resumption, sizing math and ad logging. Parsing starts at
 * parseLayoutElement, which builds a LayoutTemplate from one JSON object and hands each image and
 * text entry to parseShapeElement and parseTextElement. beginTrace and endTrace must be called in
 * matched pairs on the same thread, because Trace sections nest per thread. The object keeps no
 * fields of its own and reads only its inputs and global singletons.
 */
package app.util

import android.content.Context
import android.os.Trace
import android.util.Log
import android.util.TypedValue
import ads.EditorPanel
import app.media2.GalleryCallback
import app.media2.GalleryCallbackImpl
import app.tasks.AdSettings
import app.tasks.DeviceIdProvider
import coroutine.ItemPresenter
import dispatch.ContextBoundContinuation
import dispatch.ThreadContext
import json.JsonArray
import json.JsonObject
import logging.Logger2
import platform.VersionUtil
import poster.LayoutTemplate
import poster.PosterImage
import poster.PosterShape
import poster.PosterText
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object AppUtils {

    /**
     * Opens a section only when VersionUtil.sdkInt is 18 or higher. An unpaired call leaves later
     * sections nested under this one.
     */
    fun beginTrace(traceName: String) {
        if (VersionUtil.sdkInt >= 18) {
            Trace.beginSection(traceName)
        }
    }

    fun parseShapeElement(obj: JsonObject): PosterImage {
        val id = obj.getIntValue("Id")
        val x = obj.getFloatValue("X")
        val y = obj.getFloatValue("Y")
        val rotate = obj.getFloatValue("Rotate")
        val width = obj.getFloatValue("Width")
        val height = obj.getFloatValue("Height")
        return PosterImage(id, x, y, rotate, width, height)
    }

    /**
     * Returns null only when there is no "Image" array. An empty array still yields a template,
     * with imageCount "0".
     */
    fun parseLayoutElement(o: JsonObject): LayoutTemplate? {
        val id: Int = o.getInteger("Id")
        val icon = o.getString("Icon")
        val imgArr: JsonArray? = o.getJSONArray("Image")
        val textArr = o.getJSONArray("Text")
        val canvasW: Int = o.getInteger("ParentWidth")
        val canvasH: Int = o.getInteger("ParentHeight")
        val pathArr: JsonArray? = o.getJSONArray("PathShape")
        if (imgArr != null) {
            val layout = LayoutTemplate(id)
            layout.icon = icon
            layout.parentWidth = canvasW
            layout.parentHeight = canvasH
            layout.imageCount = imgArr.size().toString() + ""
            for (i in 0 until imgArr.size()) {
                val e: PosterImage = parseShapeElement(imgArr.getJSONObject(i))
                layout.images.add(e)
                // Each element is added twice: to its typed list and, keyed by its id, through
                // addElement.
                layout.addElement(e.id, e)
            }
            for (i in 0 until textArr.size()) {
                val t: PosterText = parseTextElement(textArr.getJSONObject(i))
                layout.texts.add(t)
                layout.addElement(t.id, t)
            }
            // PathShape is optional. Shapes receive the canvas size, while images and texts carry
            // their own geometry.
            if (pathArr != null) {
                for (i in 0 until pathArr.size()) {
                    val pjSon = pathArr.getJSONObject(i)
                    val pid = pjSon.getIntValue("Id")
                    val ppath = pjSon.getString("Path")
                    val ps = PosterShape(pid, ppath, canvasW, canvasH)
                    layout.shapes.add(ps)
                    layout.addElement(pid, ps)
                }
            }
            return layout
        }
        return null
    }

    /**
     * The constructor takes size before color, unlike the read order, so keep the argument order
     * aligned with PosterText when adding fields.
     */
    fun parseTextElement(obj: JsonObject): PosterText {
        val id = obj.getIntValue("Id")
        val x = obj.getFloatValue("X")
        val y = obj.getFloatValue("Y")
        val rotate = obj.getFloatValue("Rotate")
        val width = obj.getFloatValue("Width")
        val height = obj.getFloatValue("Height")
        val color = obj.getString("Color")
        val size = obj.getIntValue("Size")
        val textFont = obj.getString("TextFont")
        val content = obj.getString("Content")
        val contentType = obj.getIntValue("ContentType")
        val timeType = obj.getString("TimeType")
        val textLong = obj.getIntValue("TextLong")
        val align = obj.getString("Align")
        val isEdit: Boolean = obj.getBoolean("IsEdit")
        val isChange: Boolean = obj.getBoolean("IsChange")
        val maxWidth = obj.getIntValue("MaxWidth")
        return PosterText(
            id,
            x,
            y,
            rotate,
            width,
            height,
            size,
            color,
            textFont,
            content,
            contentType,
            timeType,
            textLong,
            align,
            isEdit,
            isChange,
            maxWidth
        )
    }

    /**
     * The key is checked first, so when both are null the message names the key.
     */
    fun requireNonEntry(k: Any?, v: Any?) {
        if (k == null) {
            throw NullPointerException("null key in entry: null=$v")
        }
        if (v == null) {
            throw NullPointerException("null value in entry: $k=null")
        }
    }

    fun requireNonNegative(value: Int, can: String): Int {
        if (value < 0) {
            throw IllegalArgumentException("$can cannot be negative but was: $value")
        }
        return value
    }

    fun endTrace() {
        if (VersionUtil.sdkInt >= 18) {
            Trace.endSection()
        }
    }

    /**
     * Creates the callback through its no-arg constructor. The three listed reflection errors
     * become null; any other exception propagates.
     */
    fun createGalleryCallback(): GalleryCallback? {
        try {
            return GalleryCallbackImpl::class.java.newInstance()
        } catch (e: ClassNotFoundException) {
            Log.e("CGalleryCallbackUtils", "ClassNotFoundException  " + e.message)
        } catch (e: InstantiationException) {
            Log.e("CGalleryCallbackUtils", "InstantiationException  " + e.message)
        } catch (e: IllegalAccessException) {
            Log.e("CGalleryCallbackUtils", "IllegalAccessException  " + e.message)
        }
        return null
    }

    fun <T> singletonListOf(element: T): List<T> = java.util.Collections.singletonList(element)

    /**
     * A non-empty vararg is wrapped by asList, a fixed-size view over the argument array, not a
     * copy.
     */
    fun <T> listOf(vararg elements: T): List<T> = if (elements.isNotEmpty()) elements.asList() else emptyList()

    fun <T> mutableListOf(vararg elements: T): MutableList<T> = if (elements.isEmpty()) ArrayList() else ArrayList<T>(elements.asList())

    /**
     * Lists larger than one element come back as the same instance.
     */
    fun <T> optimizeReadOnlyList(list: List<T>): List<T> {
        return when (list.size) {
            0 -> emptyList<T>()
            1 -> singletonListOf(list[0])
            else -> list
        }
    }

    /**
     * Takes the presenter's state once and turns it into a Result. With useDirectResumption the
     * continuation must be a ContextBoundContinuation, or the cast throws. Its thread context is
     * restored in finally even if resumeWith throws.
     */
    fun <T> resumeWithDispatch(
        item: ItemPresenter<T>,
        continuation: Continuation<T>,
        useDirectResumption: Boolean
    ) {
        val exceptionalState: Any? = item.takeState()
        val exception: Throwable? = item.exceptionalResult(exceptionalState)
        val result: Result<T> =
            if (exception != null) Result.failure(exception) else Result.success(item.successfulResult(exceptionalState))
        if (useDirectResumption) {
            val ctc: ContextBoundContinuation<T> = continuation as ContextBoundContinuation<T>
            val context: CoroutineContext = ctc.context
            val oldValue = ThreadContext.updateThreadContext(context, ctc.countOrElement)
            try {
                ctc.continuation.resumeWith(result)
            } finally {
                ThreadContext.restoreThreadContext(context, oldValue)
            }
        } else {
            continuation.resumeWith(result)
        }

    }

    /**
     * For i from 1 to 2^30: i = 5 gives capacity 4 (binary 100), bits 3, result 8. i = 8 gives
     * capacity 7, also bits 3, so 8 stays 8.
     */
    fun roundUpToPowerOfTwo(i: Int): Int {
        val capacity = i - 1
        val bits = 32 - Integer.numberOfLeadingZeros(capacity)
        return 1 shl bits
    }

    fun dpToPx(context: Context?, dp: Float): Float {
        // A null context throws here. Example: 16 dp at density 2.0 gives 32.0 px, unrounded.
        val r = context!!.resources
        // 将DP值转换为对应的PX值
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            r.displayMetrics
        )
    }

    /**
     * Always logs the error, but reports to EditorPanel only when errorCode is not 3.
     */
    fun logAdLoadFailure(errorCode: Int, modelToken: Throwable?, logTag: String) {
        Logger2.logInfo("Ad failed to load : $errorCode")
        Logger2.logError(logTag, modelToken)
        if (errorCode == 3) {
            return
        }
        EditorPanel.instance.reporter.report(modelToken, logTag)
    }

    fun logTestDeviceHint(context: Context?, isTestDevice: Boolean) {
        if (isTestDevice) {
            Logger2.logInfo("This request is sent from a test device.")
        } else {
            val provider: DeviceIdProvider = AdSettings.instance.deviceIdProvider
            val deviceId = DeviceIdProvider.getDeviceId(context)
            Logger2.logInfo(
                "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\""
                        + deviceId + "\") to get test ads on this device."
            )
        }
    }

    // 计算集合中所有元素哈希码的总和
    fun hashCodeOf(coll: Set<*>): Int {
        // Null elements count as 0 and the sum wraps on overflow, matching the Set.hashCode
        // contract.
        var sum = 0
        for (element in coll) {
            sum += element?.hashCode() ?: 0
        }
        return sum
    }

    /**
     * True only for 1 and 2.
     */
    fun isValidOption(option: Int): Boolean {
        return option == 1 ||
                option == 2
    }
}
