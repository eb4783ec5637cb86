/*
 * Drives GIF playback one frame at a time. loadNextFrame advances the decoder and asks Glide to
 * render that frame into a GifFrameTarget. The target posts message 1 to a main-looper handler at
 * the frame's scheduled time, and onFrameReady then swaps the current frame, notifies listeners,
 * asks for the previous target to be cleared and requests the next frame. The started, loading and
 * recycled flags gate this loop, and pendingTarget holds a frame that arrived while playback was
 * stopped.
 */
package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GifFrameLoader {

    public final RequestManager requestManager;
    /**
     * Listeners are notified from the last added to the first.
     */
    public final List<FrameListener> callbacks;
    public final GifDecoder decoder;
    public final Handler handler;

    public RequestBuilder<Bitmap> requestBuilder;
    public GifFrameTarget current;
    /**
     * loadNextFrame does nothing unless this is true, and a frame that arrives while it is false
     * is parked in pendingTarget.
     */
    public boolean started;
    /**
     * True from the moment a request is issued until onFrameReady runs, which keeps at most one
     * frame request in flight.
     */
    public boolean loading;
    /**
     * Once set, every frame that arrives is cleared through the handler instead of being shown.
     */
    public boolean recycled;
    /**
     * The first (or transformed) frame bitmap; it goes back to the bitmap pool when the first
     * decoded frame is shown.
     */
    public Bitmap frameBitmap;
    /**
     * Byte size of that frame, for example 100 × 100 in ARGB_8888 gives 40000 bytes.
     */
    public int bufferSize;
    public int frameWidth, frameHeight;
    public final BitmapPool bitmapPool;
    public Transformation<Bitmap> transformation;
    public GifFrameTarget pendingTarget;


    public GifFrameLoader(Glide glide, GifDecoder gifDecoder, int width, int height, Transformation<Bitmap> transformation, Bitmap firstFrame) {
        BitmapPool bitmapPool = glide.getBitmapPool();
        RequestManager requestManager = Glide.with(glide.getContext());
        // Disk and memory caching are turned off and the size is fixed, so every request decodes a
        // fresh frame at width × height.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(glide.getContext()).asBitmap().apply(
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).useAnimationPool(true).skipMemoryCache(true).override(width, height));

        this.callbacks = new ArrayList<>();
        this.requestManager = requestManager;
        // Frame delivery and clearing both run on the main thread through this handler.
        this.handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
        this.bitmapPool = bitmapPool;

        this.requestBuilder = requestBuilder;
        this.decoder = gifDecoder;
        // Must run after requestBuilder is assigned, because it adds the transformation to that
        // builder.
        setFrameTransformation(transformation, firstFrame);
    }

    /**
     * 帧循环：请求加载下一帧
     */
    public final void loadNextFrame() {
        if (!started || loading) {
            return;
        }
        // A parked frame is delivered right away, without advancing the decoder.
        if (pendingTarget != null) {
            GifFrameTarget temp = pendingTarget;
            pendingTarget = null;
            onFrameReady(temp);
            return;
        }
        loading = true;

        // The delay is read before advance() and added to the current uptime. For example, uptime
        // 5000 ms with a 100 ms delay schedules the frame for 5100 ms.
        int delay = decoder.getNextDelay();
        long targetTime = SystemClock.uptimeMillis() + delay;

        decoder.advance();
        nextTarget = new GifFrameTarget(handler, decoder.getCurrentFrameIndex(), targetTime);

        // A random signature gives each request a unique key, so Glide never hands back an earlier
        // result for the same decoder object.
        requestBuilder.apply(RequestOptions.signatureOf(new ObjectKey(Math.random()))).load(decoder).into(nextTarget);
    }

    /**
     * Glide 加载完一帧后回到这里
     */
    public void onFrameReady(GifFrameTarget next) {
        loading = false;
        int size;

        if (recycled) {
            handler.obtainMessage(2, next).sendToTarget();
            return;
        }
        if (!started) {
            pendingTarget = next;
            return;
        }

        // A target cleared before delivery has a null resource. It is skipped, but the loop still
        // continues below.
        if (next.resource != null) {
            if (frameBitmap != null) {
                bitmapPool.put(frameBitmap);
                frameBitmap = null;
            }
            GifFrameTarget last = current;
            current = next;
            size = callbacks.size();
            /*
             * 关键一句，通知 callback 接口 onFrameChanged
             */
            while (--size >= 0) {
                callbacks.get(size).onFrameChanged();
            }
            // The old target is cleared only after the listeners have switched to the new frame.
            if (last != null) {
                handler.obtainMessage(2, last).sendToTarget();
            }
        }
        loadNextFrame();
    }

    public class FrameHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            GifFrameTarget gifFrameTarget;
            // Message 1 comes from onResourceReady and message 2 asks for a target to be cleared.
            // Only message 1 reports the message as handled.
            switch (message.what) {
                case 1: // 成功加载
                    gifFrameTarget = (GifFrameTarget) message.obj;
                    onFrameReady(gifFrameTarget);
                    return true;

                case 2: // 旧帧需要清除
                    gifFrameTarget = (GifFrameTarget) message.obj;
                    requestManager.clear(gifFrameTarget);
                    break;
            }
            return false;
        }
    }

    /**
     * 设置帧变换，并记录帧的大小
     */
    public void setFrameTransformation(Transformation<Bitmap> transformation, Bitmap targetFrame) {
        // A null transformation or frame throws NullPointerException with this message before any
        // state changes.
        this.transformation = Objects.requireNonNull(transformation, "Argument must not be null");
        this.frameBitmap = Objects.requireNonNull(targetFrame, "Argument must not be null");
        // Every later frame request gets the same transformation that produced this frame.
        requestBuilder = requestBuilder.apply(
                new RequestOptions().transform(transformation));
        bufferSize = Util.getBitmapByteSize(targetFrame);
        frameWidth = targetFrame.getWidth();
        frameHeight = targetFrame.getHeight();
    }

    /**
     * Holds one requested frame: its decoder index, its scheduled display time and, once loaded,
     * its bitmap.
     */
    public static class GifFrameTarget extends CustomTarget {

        public final Handler handler;
        public final int index;
        public final long time;

        public Bitmap resource;

        public GifFrameTarget(Handler handler, int index, long time) {
            this.handler = handler;
            this.index = index;
            this.time = time;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            this.resource = (Bitmap) resource;
            Message msg = handler.obtainMessage(1, this);
            // The time is in uptime milliseconds, the same clock used when it was computed, so a
            // frame that decodes early still waits for its slot.
            handler.sendMessageAtTime(msg, time);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            this.resource = null;
        }
    }

    /**
     * The target of the most recent frame request.
     */
    public GifFrameTarget nextTarget;

    public interface FrameListener {
        void onFrameChanged();
    }
}
