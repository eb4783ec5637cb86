/*
 * Shows native rendering in a TextureView by giving each available surface its own GL thread. init
 * stores a shared GL context and registers the view as its own surface listener; when a surface
 * becomes available a RendererThread builds a display context from it, runs the native prepare
 * step once, then renders and swaps frames until halted, and finally cleans up and releases the
 * SurfaceTexture. getInteractionRect finds where content of a given size lands inside the view
 * after aspect fitting.
 */
package com.lorvinia.pulse;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.lorvinia.pulse.utils.gl.GLContext;

public class DisplayView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Owns the display GL context for one SurfaceTexture; all GL work for that surface, from setup
     * to teardown, happens on this thread.
     */
    public static class RendererThread extends Thread
    {
        private static final String TAG = "DisplayView.Renderer";

        public RendererThread(DisplayView view, GLContext sharedCtx, SurfaceTexture texture, int width, int height) {
            super("PULSE.TextureView GL Renderer");

            mView = view;
            mSurfaceTexture = texture;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mSharedGLCtx = sharedCtx;
        }

        /**
         * Sets mDone under mLock so the loop sees it at its next per-frame check, then joins, so
         * halt returns only after the current frame, cleanup and SurfaceTexture release finish.
         * Calling it again on a finished thread returns at once.
         */
        public void halt() {
            synchronized (mLock)
            {
                mDone = true;
                mLock.notify();
            }
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mView = null;
            mSharedGLCtx = null;
        }

        @Override
        public void run() {
            // The context is created and made current here, not in the constructor, because an EGL
            // context is current only on the thread that binds it.
            mGLCtx = new GLContext("display");
            mGLCtx.createForDisplay(mSharedGLCtx, mSurfaceTexture);
            mGLCtx.makeCurrent();

            Log.w(TAG, "Render " + mSurfaceWidth + "x" + mSurfaceHeight + " EGL surface");

            prepareDisplay(mView, getNativeHandle(mView), mGLCtx, mSurfaceWidth, mSurfaceHeight);

            for (;;) {
                synchronized (mLock) {
                    if (mDone)
                    {
                        Log.w(TAG, "breaking Display");
                        break;
                    }
                }

                renderFrame(mView, getNativeHandle(mView), mGLCtx, mSurfaceWidth, mSurfaceHeight);

                mGLCtx.swapBuffers();
            }
            // Native cleanup runs while the display context is still current, before the context
            // is destroyed and the SurfaceTexture released.
            cleanupDisplay(mView, getNativeHandle(mView), mGLCtx);
            mGLCtx.destroy();
            Log.e(TAG, "Releasing SurfaceTexture in renderer thread");
            mSurfaceTexture.release();
            Log.e(TAG, "Renderer thread exiting..");
        }

        private Object mLock = new Object();
        private boolean mDone = false;

        private DisplayView mView;
        private SurfaceTexture mSurfaceTexture;
        private GLContext mSharedGLCtx;
        private GLContext mGLCtx;
        private int mSurfaceWidth = 0;
        private int mSurfaceHeight = 0;
    }

    public DisplayView(Context context)
    {
        super(context);
    }
    public DisplayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public DisplayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void init(GLContext ctx)
    {
        // A second init without release throws; release clears mRunning so init can run again.
        if (mRunning)
            throw new IllegalStateException("already init!");
        nativeInit();
        mSharedCtx = ctx;
        setSurfaceTextureListener(this);
        mRunning = true;
    }
    public void release()
    {
        // The renderer is halted only when one was started, but nativeRelease runs even if init
        // never did.
        if (mRunning && null != mRenderer)
            mRenderer.halt();
        nativeRelease(this.nativeHandle);
        mRunning = false;
    }

    public static long getNativeHandle(DisplayView view) {
        return view.nativeHandle;
    }

    public static void cleanupDisplay(DisplayView view, long nativeHandle, GLContext dstCtx) {
        view.nativeCleanupDisplay(nativeHandle, dstCtx);
    }

    public static boolean prepareDisplay(DisplayView view, long nativeHandle, GLContext dstCtx, int width, int height) {
        return view.nativePrepareDisplay(nativeHandle, dstCtx, width, height);
    }

    public static int renderFrame(DisplayView view, long nativeHandle, GLContext dstCtx, int width, int height) {
        return view.nativeDisplay(nativeHandle, dstCtx, width, height);
    }

    private  native boolean nativeInit();
    private native void nativeRelease(long nativeHandle);
    private native boolean nativeAttachPlayer(long nativeHandle, Player player);
    private native boolean nativePrepareDisplay(long nativeHandle, GLContext dstCtx, int width, int height);
    private native void nativeCleanupDisplay(long nativeHandle, GLContext dstCtx);
    private native int nativeDisplay(long nativeHandle, GLContext dstCtx, int width, int height);

    public boolean attachPlayer(Player player)
    {
        if (null == player)
            return false;
        return nativeAttachPlayer(nativeHandle, player);
    }
    public Rect getInteractionRect(int contentWidth, int contentHeight)
    {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        // Returns null when either size is zero, which also keeps the aspect divisions below from
        // dividing by zero.
        if (0 == viewWidth
                || 0 == viewHeight
                || 0 == contentWidth
                || 0 == contentHeight)
            return null;
        final float content_aspect = (float) contentWidth / (float) contentHeight;
        final float view_aspect = (float)viewWidth / (float)viewHeight;
        // Content wider than the view fills its width with equal bands above and below: a
        // 1080x1920 view with 1920x1080 content gives half_blank = (1920 - 1080/1.778)/2 = 656.25,
        // so Rect(0, 656, 1080, 1263).
        if (content_aspect > view_aspect)
        {
            final double half_blank = ((float) viewHeight - (float) viewWidth / content_aspect) / 2.0;
            return new Rect(0, (int)half_blank, viewWidth, (int)((double) viewHeight - half_blank));
        }
        else
        {
            // Otherwise content fills the height with side bands: a 1920x1080 view with 1080x1920
            // content gives (1920 - 0.5625*1080)/2 = 656.25, so Rect(656, 0, 1263, 1080).
            final double half_blank = ((float) viewWidth - content_aspect * (float) viewHeight) / 2.0;
            return new Rect((int)half_blank, 0, (int)((double) viewWidth - half_blank), viewHeight);
        }
    }

    /**
     * TextureView methods
     */

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        Log.e("DisplayView", "onSurfaceTextureAvailable : " + surface + ", (" + width + "x" + height + ")");
        mRenderer = new RendererThread(this, mSharedCtx, surface, width, height);
        mRenderer.start();
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        Log.e("DisplayView", "onSurfaceTextureSizeChanged : " + surface + ", (" + width + "x" + height + ")");
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        Log.e("DisplayView", "onSurfaceTextureDestroyed : " + surface);
        mRenderer.halt();
        // Returning false tells TextureView not to release the SurfaceTexture itself; the renderer
        // thread releases it before halt's join returns.
        return false;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }
    @Override
    public void setBackgroundColor(int color)
    {
        // Only stores the color in mBGColor; TextureView's own setBackgroundColor is not called.
        mBGColor = color;
    }

    /**
     * Data Fields
     */

    private long nativeHandle;
    private RendererThread mRenderer = null;
    private GLContext mSharedCtx = null;
    private boolean mRunning = false;
    private int mBGColor = 0xFF000000;
}
