/*
 * Decodes the video track of a local file frame by frame and draws each decoded picture into a GL
 * texture the caller supplies. open selects the first video track with MediaExtractor, reads its
 * size, rotation, frame rate and duration, and starts a MediaCodec decoder that writes to an
 * OutputSurface. readNextFrame then feeds extractor samples to the decoder and drains its output
 * until a frame is drawn or the stream ends. seek repositions the extractor, flushes the decoder
 * and sets a minimum output timestamp, so earlier frames are released without drawing. The flags
 * mReady, mReadEOS and mDecoderDone are shared by these methods, and close clears them so open can
 * run again.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoReader {
    private static final String TAG = "VideoReader";

    /**
     * Stays -1 until open finds a video track, and open relies on that to report that no track was
     * found.
     */
    private int videoInTrackIndex = -1;
    private MediaFormat mFormat = null;

    /**
     * Milliseconds: open divides the track's microsecond duration by 1000.
     */
    private long mDuration = 0;
    private double mFramerate = 0l;

    /**
     * mIn* hold the size as coded in the track, while mWidth and mHeight hold the size after
     * rotation; for example, 1920x1080 with rotation 90 gives 1080x1920.
     */
    private int mInWidth = 0, mInHeight = 0;
    private int mInRotate = 0;
    private int mWidth = 0, mHeight = 0;

    // 指定输出该 ts 之后的帧：若小于 0，则读取后的任意帧均可
    private long mMinOutTS = -1;

    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private OutputSurface mOutSurface = null;

    /**
     * mReadEOS is set once the end-of-stream input buffer is queued, and mDecoderDone once an
     * output buffer carries the end-of-stream flag; seek and close clear both.
     */
    private boolean mReadEOS = false, mDecoderDone = false, mReady = false;


    /**
     * Result of one output dequeue attempt; tex stays -1 unless the frame was actually drawn and
     * the draw returned no GL error.
     */
    public class DequeOutRes {

        public int tex = -1;
        public long pts = -1;
        public int  glerror = 0;
        public int  bufferIdx = -1;
        public boolean rendered = false;

        /**
         * True for any output buffer with data, even one skipped by the mMinOutTS filter, so a
         * caller can get a pts whose texture was not updated.
         */
        public boolean available() {
            return bufferIdx >= 0 && rendered;
        }
    }

    private DequeOutRes dequeOutputBuffer(int dstTex, int targetPixelStride, int flip, boolean waitImmediately) {
        // MediaCodec treats -1 as wait indefinitely; otherwise the wait is 10 microseconds.
        long timeout = waitImmediately ? -1 : 10;
        DequeOutRes res = new DequeOutRes();
        res.bufferIdx = mDecoder.dequeueOutputBuffer(mBufferInfo, timeout);

        if (res.bufferIdx >= 0) {
            res.rendered = mBufferInfo.size != 0;
            // Microseconds to milliseconds.
            res.pts = mBufferInfo.presentationTimeUs / 1000;

            boolean render = res.rendered;

            if (render) {
                // pts（毫秒）+ 20 不小于 mMinOutTS 的数据才输出到纹理
                render = mMinOutTS < 0 || (res.pts + 20) >= mMinOutTS;
            }

            // Releasing with render true sends the frame to the surface, which must happen before
            // awaitNewImage can see it. With mMinOutTS 1000, a frame at 980 ms is drawn (980 + 20
            // = 1000), but a frame at 979 ms is not.
            mDecoder.releaseOutputBuffer(res.bufferIdx, render);

            if (render) { // 有数据 且 （未指定最小输出 pts 或 已达到该 pts）才会到达这里
                mOutSurface.awaitNewImage();
                res.glerror = mOutSurface.drawImageTo(dstTex, targetPixelStride, flip);

                if (0 == res.glerror) {
                    res.tex = dstTex;
                }
            }

            // The end-of-stream buffer may have size 0, so nothing is drawn; readNextFrame then
            // sees mDecoderDone.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mDecoderDone = true;
                Log.i(TAG, "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
            }

        } else if (res.bufferIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Log.i(TAG, "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED");
        } else if (res.bufferIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // 暂无可用输出
        } else {
            Log.e(TAG, "dequeOutputBuffer: other : " + res.bufferIdx);
        }

        return res;
    }


    /**
     * 打开视频文件
     * @param fpath 文件路径
     * @param mainGLContext 外部 EGLContext 资源的指针
     * @return 0 == 成功打开
     *          -1 == 已经打开
     *          -2 == 本地文件无法访问
     *          -3 == 找不到视频轨，不是受支持的视频格式
     *          -4 == 无法创建 MediaCodec 解码器
     *          -5 == 无法配置 MediaCodec 解码器
     */
    public int open(String fpath, GLContext mainGLContext) {
        if (this.mReady) {
            return -1;
        }

        this.mExtractor = new MediaExtractor();

        try {
            this.mExtractor.setDataSource(fpath);
        } catch (IOException e) {
            e.printStackTrace();
            this.mExtractor.release();
            return -2;
        }

        int i;

        // Only the first video track is selected, so readSampleData returns nothing from the other
        // tracks.
        for (i = 0 ; i < this.mExtractor.getTrackCount() ; ++i) {
            MediaFormat format = this.mExtractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/")) {
                // 视频轨
                this.mExtractor.selectTrack(i);
                this.videoInTrackIndex = i;
                this.mFormat = format;

                break;
            }
        }

        if (this.videoInTrackIndex < 0) {
            Log.e(TAG, "open: video track not found!");
            this.mExtractor.release();
            return -3;
        }


        this.mInWidth = this.mFormat.getInteger(MediaFormat.KEY_WIDTH);
        this.mInHeight = this.mFormat.getInteger(MediaFormat.KEY_HEIGHT);
        this.mInRotate = this.mFormat.getInteger(MediaFormat.KEY_ROTATION, 0);
        this.mFramerate = this.mFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        this.mDuration = this.mFormat.getLong(MediaFormat.KEY_DURATION) / 1000;

        this.mOutSurface = new OutputSurface();
        this.mOutSurface.create(mainGLContext);

        // 根据源视频编码 mime 参数 创建 解码器
        try {
            mDecoder = MediaCodec.createDecoderByType(this.mFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            e.printStackTrace();
            this.mOutSurface.release();
            this.mExtractor.release();
            return -4;
        }

        // Rotations of 90 or 270 swap width and height.
        if (this.mInRotate % 180 != 0) {
            this.mWidth = this.mInHeight;
            this.mHeight = this.mInWidth;
        }
        else {
            this.mWidth = this.mInWidth;
            this.mHeight = this.mInHeight;
        }

        this.mOutSurface.release();
        this.mOutSurface = new OutputSurface();
        this.mOutSurface.create(mainGLContext);

        try {
            // Because the decoder writes to a surface, output buffers are not read on the CPU;
            // frames reach the texture through OutputSurface.
            this.mDecoder.configure(this.mFormat, this.mOutSurface.getSurface(), null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            this.mDecoder.release();
            this.mExtractor.release();
            this.mOutSurface.release();
            return  -5;
        }

        this.mDecoder.start();

        Log.i(TAG, "width : " + this.mWidth);
        Log.i(TAG, "height : " + this.mHeight);

        Log.i(TAG, "init() success");
        // Set only after start, so every failure path above leaves the reader unopened.
        this.mReady = true;

        return 0;
    }

    /**
     * 读取下一帧，在成功结果下，下一帧结果已经绑定到了 dstTex 纹理中
     * @param dstTex 要写入的 OpenGLES2 纹理
     * @return >=0 有帧被读取并输出到纹理，timestamps，时间戳，单位毫秒
     *             该结果值 可能小于 seek 指定的 "timestamps"
     *             -1 系统未初始化
     *             -2 纹理错误
     *             -88 视频文件到达结尾，解码过程未出错
     */
    public long readNextFrame(int dstTex, int targetPixelStride, int flip) {
        if (!mReady) {
            return -1;
        }

        if (dstTex <= 0) {
            return -2;
        }

        if (mDecoderDone) {
            Log.w(TAG, "readNextFrame() END ...");
            return -88;
        }

        // The output is drained first without feeding input, because frames decoded during an
        // earlier call may still be waiting.
        DequeOutRes res = dequeOutputBuffer(dstTex, targetPixelStride, flip, false);

        if (res.available()) {
            return res.pts;
        }

        // Each pass queues one sample and then drains. Before EOS, the inner loop runs once; after
        // EOS, it repeats until a frame appears or the decoder finishes.
        while (!mReadEOS) {
            // Blocks until the decoder frees an input buffer.
            int inBufIdx = mDecoder.dequeueInputBuffer(-1);

            if (inBufIdx >= 0) {
                ByteBuffer inBuf = mDecoder.getInputBuffer(inBufIdx);
                ((Buffer) inBuf).clear();

                int sampleSize = mExtractor.readSampleData(inBuf, 0);

                // readSampleData returns a negative size when the track has no more samples; that
                // case queues an empty buffer flagged end of stream.
                if (sampleSize > 0) {
                    long sampleTS = mExtractor.getSampleTime();
                    mDecoder.queueInputBuffer(inBufIdx, 0, sampleSize, sampleTS, 0);
                    mExtractor.advance();
                }
                else {
                    // extractor 数据 EOS
                    Log.i(TAG, "readNextFrame: sent EOS ");
                    mDecoder.queueInputBuffer(inBufIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mReadEOS = true;
                }
            }

            // 有可用帧则直接返回；已发送 EOS 后持续读取输出，直到有可用帧或解码结束
            do {
                res = dequeOutputBuffer(dstTex, targetPixelStride, flip, false);

                if (res.available()) {
                    return res.pts;
                }

                if (mDecoderDone) {
                    return -88;
                }
            } while (mReadEOS);
        }

        assert false;

        return -1;
    }

    /**
     * 定位视频到最接近的关键帧
     * @param timestamps seek 目标锚定时间点
     * @return 最接近指定锚定时间点的关键帧时间戳，单位毫秒
     *          -1 系统未初始化
     *          -2 是 SeekPoint 返回值错误，不是关键帧
     */
    public long seek(long timestamps) {
        if (!mReady) {
            return -1;
        }

        // Milliseconds to microseconds. With sync frames at 4000 and 6000 ms, seek(5000) lands on
        // 4000 and returns it, and frames from 4980 ms on are drawn.
        this.mExtractor.seekTo(timestamps * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        long pts = this.mExtractor.getSampleTime() / 1000;

        // A sample time after the target, or a negative one, means the extractor did not land on a
        // sync frame at or before the target.
        if (pts < 0 || pts > timestamps) {
            Log.e(TAG, "seekTo: " + timestamps + ", next TS: " + pts);
            return -2;
        }

        this.mMinOutTS = timestamps;

        // Clearing both flags lets readNextFrame resume feeding input after a seek that follows
        // end of stream.
        mDecoderDone = false;
        mReadEOS = false;
        // 清空 解码器队列中的所有数据包
        mDecoder.flush();

        return pts;
    }
    /**
     * 设置输出该 ts 之后的帧
     * @param ts 新的最小输出时间戳
     */
    public void setMinOutTS(long ts) {
        // A negative value turns off the filter, so every decoded frame is drawn.
        this.mMinOutTS = ts;
    }

    public long getDuration() {
        return mDuration;
    }
    public double getFramerate() {
        return mFramerate;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    /**
     * 结束使用，关闭视频文件，释放资源
     */
    public void close() {
        if (!this.mReady) {
            return;
        }

        // The decoder is stopped before release, and release runs before the surface it renders
        // into is freed.
        this.mDecoder.stop();
        this.mDecoder.release();
        this.mExtractor.release();
        this.mOutSurface.release();
        // The reader goes back to its unopened state, so a later open() reads a new file afresh.
        this.mReady = false;
        this.videoInTrackIndex = -1;
        this.mMinOutTS = -1;
        this.mReadEOS = false;
        this.mDecoderDone = false;
    }
}
