/*
 * Exports video and audio to a file through native code. open passes a Config to the native side,
 * sendImage and sendAudioData push timestamped frames and PCM, and close finishes the file. Both
 * send calls return false without reaching native code when the "fe.record" permission check
 * fails, and open forces stretch to 1.0 when "fe.flt.speed" is missing. A static entry point
 * merges existing video files into one.
 */
package com.lorvinia.pulse.filter;

import android.graphics.Bitmap;

import com.lorvinia.pulse.PermissionManager;

import org.lasque.tusdkpulse.core.utils.TLog;

/**
 * 导出文件
 */
public class FileExporter {
    private long nativeHandle;

    public static class Config {
        public String savePath;

        public int width;
        public int height;
        public int framerate = 20;

        public int sampleRate;
        public int channels;

        public double stretch = 1.0f;
        /**
         * Takes one of the PITCH_TYPE_ constants below; the default is PITCH_TYPE_Normal.
         */
        public int pitchType = PITCH_TYPE_Normal;
        public Bitmap watermark;
        public int watermarkPosition = -1;
    }

    public static class FileInfo {

    }

    public static final int PITCH_TYPE_Normal = 0;
    public static final int PITCH_TYPE_Monster = 1;
    public static final int PITCH_TYPE_Uncle = 2;
    public static final int PITCH_TYPE_Girl = 3;
    public static final int PITCH_TYPE_Lolita = 4;

    private native boolean nativeOpen(Config config);
    private native boolean nativeSendImage(long handle, Image image,long timestamp);
    private native boolean nativeSendAudioData(long handle, byte []data, int bytes,long timestamp);
    private native void nativeClose(long handle);

    /**
     * 合并多个视频文件
     * @param savePath 文件保存路径
     * @param videos  多个视频文件
     * @return
     */
    private static native boolean nativeMergeVideoFiles(String savePath,String []videos);

    /**
     * 打开文件导出通道
     * @param config 配置
     * @return
     */
    public boolean open(Config config) {
        // This writes to the caller's own Config object, so after a failed check the caller also
        // sees stretch reset to 1.0.
        if (!PermissionManager.getInstance().checkPermission("fe.flt.speed")) {
            TLog.e("Missing permission,stretch can only be used 1");
            config.stretch = 1.0f;
        }
        return nativeOpen(config);
    }

    /**
     * 发送视频帧
     * @param image 视频帧
     * @param timestamp
     * @return
     */
    public boolean sendImage(Image image,long timestamp) {
        // The permission check runs on every frame, before the native call.
        if (!PermissionManager.getInstance().checkPermission("fe.record")) {
            TLog.e("Missing permission,cannot send image");
            return false;
        }
        return nativeSendImage(nativeHandle, image,timestamp);
    }

    /**
     * 发送音频
     * @param audio PCM数据
     * @param timestamp 时间戳
     * @return
     */
    public boolean sendAudioData(byte []audio,int bytes,long timestamp) {
        if (!PermissionManager.getInstance().checkPermission("fe.record")) {
            TLog.e("Missing permission,cannot send audio data");
            return false;
        }
        return nativeSendAudioData(nativeHandle,audio,bytes,timestamp);
    }

    /**
     * 关闭文件，生成文件
     */
    public void close() {
        nativeClose(nativeHandle);
    }

    /**
     * 合并多个视频文件
     * @param savePath 文件保存路径
     * @param videos 多个视频文件
     */
    public static boolean MergeVideoFiles(String savePath,String []videos) {
        // Static and independent of any open exporter, so it needs no handle.
        return nativeMergeVideoFiles(savePath,videos);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
