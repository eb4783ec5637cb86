/*
 * Thin Java front for a native rendering core. Each instance owns a native handle made by jniInit
 * in the constructor and released in finalize, and every instance method passes that handle to a
 * native call. Static methods work on one shared EGL context and a shared task queue, with no
 * handle. Methods ending in 2 take or return the javax.microedition.khronos EGL type instead of
 * the android.opengl one, and the getters choose the type through a boolean flag passed to native
 * code. A static listener list receives the bitmaps that notify fans out.
 */
package org.lasque.tusdkpulse.cx.seles;

import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.view.Surface;

import java.util.ArrayList;

import org.lasque.tusdkpulse.core.secret.SdkValid;

public class SelesCore {
    /**
     * Set once in the constructor; every instance native call takes it, and finalize hands it to
     * jniRelease.
     */
    private final long nativeHandle;
    
    public static interface JniDataListener {
        public void onImageCallback(Bitmap img);
    }
    
    /**
     * Static, so listeners are shared by all instances and stay registered until removeListener;
     * null is never added.
     */
    private static final ArrayList<JniDataListener> listeners = new ArrayList<JniDataListener>();
    
    private static final boolean enabled = SdkValid.isInit;

    public SelesCore() {
        this.nativeHandle = this.jniInit();
    }
    
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        
        // Releases the native object after super.finalize, so the handle is freed only when the
        // garbage collector finalizes this object.
        this.jniRelease(this.nativeHandle);
    }
    
    public static boolean buildSharedEGLContext() {
        // Passes no context and false for the del flag; both rebuild variants pass the caller's
        // context and true.
        return jniBuildSharedEGLContext(null, false);
    }
    
    public static boolean rebuildSharedEGLContext(EGLContext sharedContext) {
        return jniBuildSharedEGLContext(sharedContext, true);
    }
    
    public static boolean rebuildSharedEGLContext2(javax.microedition.khronos.egl.EGLContext sharedContext) {
        return jniBuildSharedEGLContext(sharedContext, true);
    }
    
    public static EGLContext getSharedEGLContext() {
        // true asks native code for the android.opengl type that this cast expects;
        // getSharedEGLContext2 passes false to get the khronos type.
        return (EGLContext) jniGetSharedEGLContext(true);
    }
    
    public static javax.microedition.khronos.egl.EGLContext getSharedEGLContext2() {
        return (javax.microedition.khronos.egl.EGLContext) jniGetSharedEGLContext(false);
    }
    
    public static void purgeSharedCache() {
        jniPurgeSharedCache();
    }
    
    public static void runSyncOnSharedQueue(Runnable runnable) {
        // A null task is dropped without reaching native code; the same guard sits in each run
        // method.
        if (runnable == null)
            return;
        
        // true selects the synchronous run; runAsyncOnSharedQueue passes false.
        jniRunOnSharedQueue(runnable, true);
    }
    
    public static void runAsyncOnSharedQueue(Runnable runnable) {
        if (runnable == null)
            return;
        
        jniRunOnSharedQueue(runnable, false);
    }
    
    public static void registerListener(JniDataListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    public static void removeListener(JniDataListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    
    public static boolean checkLocalThreadCache() {
        return jniCheckLocalThreadCache();
    }
    
    public static void notify(Bitmap img) {
        // Calls listeners in registration order on the calling thread; a listener registered twice
        // is called twice, because registerListener does not check for duplicates.
        for (JniDataListener listener : listeners) {
            listener.onImageCallback(img);
        }
    }
    
    /**
     * 创建离屏渲染
     *
     * @param width
     *            宽度
     * @param height
     *            高
     * @param sharedContext
     *            可以理解为共享的EGLContext
     */
    public boolean createOffscreenSurface(int width, int height, EGLContext sharedContext) {
        // Both offscreen variants pass the context as a plain Object, so one native entry accepts
        // either EGL type.
        return this.jniCreateOffscreenSurface(this.nativeHandle, width, height, sharedContext);
    }

    public boolean createOffscreenSurface2(int width, int height, javax.microedition.khronos.egl.EGLContext sharedContext) {
        return this.jniCreateOffscreenSurface(this.nativeHandle, width, height, sharedContext);
    }

    /**
     * 创建上屏渲染
     */
    public boolean createWindowSurface(Surface surface, EGLContext sharedContext) {
        // Returns false without any native call when there is no surface.
        if (surface == null)
            return false;
        
        return this.jniCreateWindowSurface(this.nativeHandle, surface, sharedContext);
    }
    
    public boolean createWindowSurface2(Surface surface, javax.microedition.khronos.egl.EGLContext sharedContext) {
        if (surface == null)
            return false;
        
        return this.jniCreateWindowSurface(this.nativeHandle, surface, sharedContext);
    }
    
    public EGLContext getEGLContext() {
        return (EGLContext) this.jniGetEGLContext(this.nativeHandle, true);
    }
    
    public javax.microedition.khronos.egl.EGLContext getEGLContext2() {
        return (javax.microedition.khronos.egl.EGLContext) this.jniGetEGLContext(this.nativeHandle, false);
    }
    
    public void runSyncOnQueue(Runnable runnable) {
        if (runnable == null)
            return;
        
        // Same sync-flag convention as the shared queue, but the task goes to this instance's
        // queue through its handle.
        this.jniRunOnQueue(this.nativeHandle, runnable, true);
    }
    
    public void runAsyncOnQueue(Runnable runnable) {
        if (runnable == null)
            return;
        
        this.jniRunOnQueue(this.nativeHandle, runnable, false);
    }
    
    private native long jniInit();
    
    private native boolean jniCreateOffscreenSurface(long handle, int width, int height, Object sharedContext);
    
    private native boolean jniCreateWindowSurface(long handle, Surface surface, Object sharedContext);
    
    private native Object jniGetEGLContext(long handle, boolean isAndroid);
    
    private static native void jniRunOnSharedQueue(Runnable runnable, boolean isSync);
    
    private native void jniRunOnQueue(long handle, Runnable runnable, boolean isSync);
    
    private native void jniRelease(long handle);
    
    private static native boolean jniBuildSharedEGLContext(Object sharedContext, boolean del);
    
    private static native Object jniGetSharedEGLContext(boolean isAndroid);
    
    private static native void jniPurgeSharedCache();
    
    private static native boolean jniCheckLocalThreadCache();
}
