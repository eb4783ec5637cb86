/*
 * Wraps a native image built from a Bitmap, a raw byte buffer or a GL texture, each tied to a
 * native GL context handle. Pixel access, texture ids, Bitmap conversion, the mark toggle and
 * release all go through nativeHandle. Face count, agreement value and size are read from Java
 * fields.
 */
package com.lorvinia.pulse.filter;

import android.graphics.Bitmap;

public class Image {
    /**
     * Constants reach native code by ordinal, so reordering or inserting values changes the
     * integers native code receives.
     */
    public enum Format {
        RGBA8888,
        RGB888,
        I420,
        NV21,
    }
    private long nativeHandle;
    private int mWidth;
    private int mHeight;
    private double mAgree;

    private boolean isHasFace = false;
    private int faceCount = 0;

    public Image(Bitmap bitmap,long nativeGLContextHandle) {
        nativeInitBitmap(bitmap,nativeGLContextHandle);
    }
    public Image(byte []data,int width, int height, Format format,long nativeGLContextHandle) {
        nativeInitData(data, width, height, format.ordinal(),nativeGLContextHandle);
    }

    public Image(int texture,int width, int height, int imgRotation,long nativeGLContextHandle) {
        nativeInitTexture(texture, width, height, imgRotation,nativeGLContextHandle);
    }

    private Image(long handle) {
        nativeInitImpl(handle);
    }

    private native boolean nativeInitImpl(long nativeGLContextHandle);

    private native boolean nativeInitBitmap(Bitmap bitmap, long nativeGLContextHandle);

    private native boolean nativeInitData(byte []data,int width, int height, int format,long nativeGLContextHandle);

    private native boolean nativeInitTexture(int texture,int width, int height, int imgRotation,long nativeGLContextHandle);

    private native int nativeGetGLTexture(long nativeHandle);

    private native byte[] nativeGetBuffer(long nativeHandle, int format);

    private native Bitmap nativeToBitmap(long nativeHandle);

    private native void nativeRelease(long nativeHandle);

    private native void nativeSetMarkSenceEnable(long nativeHandle,boolean enable);

    public int getGLTexture() {
        return nativeGetGLTexture(nativeHandle);
    }

    public byte[] getBuffer(Format format) {
        return nativeGetBuffer(nativeHandle, format.ordinal());
    }

    public void release() {
        nativeRelease(nativeHandle);
    }

    public void setMarkSenceEnable(boolean enable) {
        nativeSetMarkSenceEnable(nativeHandle, enable);
    }

    /**
     * 返回具有相同内容的bitmap对象
     * @return
     */
    public Bitmap toBitmap() {
        return nativeToBitmap(nativeHandle);
    }

    /**
     * 到底有几张脸？
     * @return
     */
    public int getFaceCount() {
        return faceCount;
    }

    /**
     * 脸跟屏幕的一致性
     * @param agree 一致性百分比
     */
    public void setAgree(double agree) {
        // The value is kept in Java and also forwarded to native code; getAgree returns this Java
        // copy without asking native code.
        mAgree = agree;
        nativeSetAgree(nativeHandle, mAgree);
    }
    private native void nativeSetAgree(long nativeHandle,double agree);

    /**
     * 获取一致性
     * @return
     */
    public double getAgree() {
        return mAgree;
    }

    /**
     *
     * @return 是否有人脸
     */
    public boolean isHasFace() {
        // Derived from faceCount rather than the isHasFace field, so a count of 2 returns true and
        // a count of 0 returns false.
        return faceCount > 0;
    }


    public int GetWidth() {
        return mWidth;
    }

    public int GetHeight() {
        return mHeight;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
