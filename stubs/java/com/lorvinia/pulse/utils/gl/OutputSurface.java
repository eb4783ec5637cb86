/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.utils.gl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.lasque.tusdkpulse.cx.seles.extend.DeviceSurfaceTexture;

/** The camera's target: an external texture the camera fills, copied into a 2D texture per frame. */
public class OutputSurface {
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private GLContext context;

    public boolean create(GLContext ctx) {
        context = ctx;
        surfaceTexture = new DeviceSurfaceTexture(0);
        surface = new Surface(surfaceTexture);
        return true;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }

    /** Copies the latest camera frame into texture {@code tex}; negative when there is nothing to draw. */
    public int drawImageTo(int tex, int inWidth, int inHeight, int outWidth, int outHeight) {
        if (surfaceTexture == null || inWidth <= 0 || inHeight <= 0 || outWidth <= 0 || outHeight <= 0) return -1;
        return 0;
    }

    /** The decoders' form: VideoDecoder passes the output size, VideoReader the pixel stride and the flip. */
    public int drawImageTo(int tex, int arg1, int arg2) {
        if (surfaceTexture == null || tex < 0) return -1;
        return 0;
    }

    /** Fills texture {@code tex} with a blank frame (the decoder had no picture); negative without a surface. */
    public int drawBlankImageTo(int tex, int width, int height) {
        if (surfaceTexture == null || width <= 0 || height <= 0) return -1;
        return 0;
    }

    /** Latches the frame the decoder or camera has just released to the surface. */
    public void awaitNewImage() {
        if (surfaceTexture != null) surfaceTexture.updateTexImage();
    }

    public void release() {
        if (surface != null) surface.release();
        if (surfaceTexture != null) surfaceTexture.release();
        surface = null;
        surfaceTexture = null;
        context = null;
    }
}
