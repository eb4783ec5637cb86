/*
 * Shows filtered images in a TextureView, drawn by a dedicated GL thread. init creates the native
 * display state and registers the view as its own SurfaceTexture listener. When the surface
 * becomes available, a RendererThread starts with the shared GL context given to init. updateImage
 * hands an image to native code and wakes that thread, which draws one frame per wakeup. Surface
 * destruction or release() halts and joins the thread, which then cleans up native display state,
 * its GL context and the SurfaceTexture.
 */
package com.lorvinia.pulse.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.lorvinia.pulse.utils.gl.GLContext;

/**
 * 视频预览视图
 */

public class FilterDisplayView extends TextureView
        implements TextureView.SurfaceTextureListener {
    private long nativeHandle;
    private RendererThread mRenderer = null;
    private GLContext mSharedCtx = null;
    private boolean mRunning = false;
    private int mBGColor = Color.BLACK;

    public FilterDisplayView(Context context) {
        super(context);
    }

    public FilterDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the letterboxed area that an image of the given size fills inside the view with its
     * aspect ratio kept, or null if either size has a zero side. Example: a 1080x1920 view and a
     * 1920x1080 image give wp 0.5625 and ip about 1.778. Since ip is larger, offset is (1920 -
     * 607.5)/2 = 656.25, which yields Rect(0, 656, 1080, 1263).
     */
    public Rect getInteractionRect(int width, int height) {
        int showWidth = getWidth();
        int showHeight = getHeight();

        if (showWidth == 0 || showHeight == 0 || width == 0 || height == 0) {
            return null;
        }

        float wp = showWidth/(float)showHeight;
        float ip = width/(float)height;

        // An image wider than the view spans the full width with bars top and bottom; otherwise it
        // spans the full height with bars left and right.
        if (ip > wp) {
            double offset = (showHeight - showWidth / ip)/2.0;
            return new Rect(0, (int)offset, showWidth, (int)(showHeight - offset));
        }
        else {
            double offset = (showWidth - ip * showHeight)/2.0;
            return new Rect((int)offset,0,(int)(showWidth - offset), showHeight);
        }
    }

    public void init(GLContext shared_ctx) {
        if (mRunning) throw new IllegalStateException("already init!");

        nativeInit();
        mSharedCtx = shared_ctx;
        // Registered after mSharedCtx is set, because the surface callback reads it to start the
        // renderer.
        setSurfaceTextureListener(this);

        mRunning = true;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBGColor = color;
    }

    /**
     * 更新图像
     * @param image 图像
     */
    public void updateImage(Image image) {
        nativeUpdate(nativeHandle,image,null);

        // Before the surface exists there is no renderer to wake, so only the native update
        // happens.
        if (mRenderer != null) {
            mRenderer.setImageReady();
        }
    }

    public void updateImage(Image image, RectF region) {
        nativeUpdate(nativeHandle,image,region);

        if (mRenderer != null) {
            mRenderer.setImageReady();
        }
    }

    public void release() {
        // The renderer is halted and joined first, because its exit path still calls
        // cleanupDisplay with this view's native handle.
        if (mRunning && mRenderer != null) {
            mRenderer.halt();
        }
        nativeRelease(nativeHandle);
        mRunning = false;
    }


    private native boolean nativeInit();

    private native boolean nativePrepareDisplay(long handle, GLContext context, int width, int height);

    private native void nativeCleanupDisplay(long handle, GLContext context);

    private native void nativeRelease(long handle);

    private native void nativeUpdate(long handle, Image image, RectF region);

    private native int nativeDisplay(long handle, GLContext context, int width, int height);

    public static long getNativeHandle(FilterDisplayView view) {
        return view.nativeHandle;
    }

    public static boolean prepareDisplay(FilterDisplayView view, long handle, GLContext ctx, int width, int height) {
        return view.nativePrepareDisplay(handle,ctx,width,height);
    }

    public static void cleanupDisplay(FilterDisplayView view, long handle, GLContext ctx) {
        view.nativeCleanupDisplay(handle,ctx);
    }

    public static int display(FilterDisplayView view, long handle, GLContext ctx, int width, int height) {
        return view.nativeDisplay(handle,ctx,width,height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        Log.e("FilterDisplayView", "onSurfaceTextureAvailable : " + surface + ", " +
                "(" + width + "x" + height + ")");
        mRenderer = new RendererThread(this,mSharedCtx, surface, width, height);
        mRenderer.start();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("FilterDisplayView", "onSurfaceTextureDestroyed : " + surface);
        if (mRenderer != null) {
            mRenderer.halt();
        }
        // Returning false keeps the SurfaceTexture alive after this callback; the renderer thread
        // releases it itself when it exits.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
        Log.e("FilterDisplayView", "onSurfaceTextureSizeChanged : " + surface + ", " +
                "(" + width + "x" + height + ")");
        if (mRenderer != null) {
            // The size is written under the renderer's lock, which the render loop holds while
            // reading it, so a frame never mixes an old and a new dimension.
            synchronized (mRenderer.mLock) {
                mRenderer.mSurfaceWidth = width;
                mRenderer.mSurfaceHeight = height;
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
    public static class RendererThread extends Thread {
        private static final String TAG = "DisplayView.Renderer";
        private Object mLock = new Object();
        private boolean mDone = false;
        private FilterDisplayView mView;
        private GLContext mSharedGLCtx;
        private GLContext mGLCtx;
        private SurfaceTexture mSurfaceTexture;
        private int mSurfaceWidth = 0;
        private int mSurfaceHeight = 0;

        private boolean mImageReady = false;

        public RendererThread(FilterDisplayView view, GLContext sharedGLCtx, SurfaceTexture surface, int width,
                              int height) {
            super("PULSE.TextureView GL Renderer");
            mView = view;
            mSurfaceTexture = surface;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mSharedGLCtx = sharedGLCtx;
        }

        public void setImageReady() {
            synchronized (mLock) {
                // Several updates that arrive before the thread wakes collapse into one flag, so
                // the latest native state is drawn once.
                mImageReady = true;
                mLock.notify();
            }
        }

        public void halt() {
            synchronized (mLock) {
                mDone = true;
                mLock.notify();
            }
            try {
                this.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mView = null;
            mSharedGLCtx = null;
        }

        @Override
        public void run() {
            mGLCtx = new GLContext("display2");
            // This context shares with the one passed to init, and it must be current on this
            // thread before prepareDisplay and every display call.
            mGLCtx.createForDisplay(mSharedGLCtx, mSurfaceTexture);
            mGLCtx.makeCurrent();
            Log.w(TAG, "Render " + mSurfaceWidth + "x" + mSurfaceHeight + " EGL surface");
            prepareDisplay(mView,mView.getNativeHandle(mView),mGLCtx, mSurfaceWidth, mSurfaceHeight);
            while (true) {
                synchronized (mLock) {
                    // Both flags are rechecked after each wakeup, so spurious wakeups and
                    // interrupts return to waiting.
                    while (!mDone && !mImageReady) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Done is checked before the image flag, so a halt wins over a pending frame.
                    if (mDone) {
                        Log.w(TAG, "breaking Display");
                        break;
                    }

                    mView.display(mView,mView.getNativeHandle(mView),mGLCtx, mSurfaceWidth, mSurfaceHeight);

                    mGLCtx.swapBuffers();
                    // The flag is cleared after the swap while the lock is still held, so a
                    // setImageReady during drawing waits for the lock and then triggers the next
                    // frame.
                    mImageReady = false;
                }
            }

            // Cleanup runs on this thread, where the GL context is current, and before that
            // context is destroyed.
            mView.cleanupDisplay(mView,mView.getNativeHandle(mView),mGLCtx);

            mGLCtx.destroy();
            Log.e(TAG, "Releasing SurfaceTexture in renderer thread");
            mSurfaceTexture.release();
            Log.e(TAG, "Renderer thread exiting..");
        }
    }
}
