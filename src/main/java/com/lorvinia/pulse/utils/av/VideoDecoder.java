/*
 * Wraps an Android MediaCodec video decoder that renders decoded frames onto an OutputSurface and
 * then draws each one into a texture the caller names. open() builds or takes a MediaFormat,
 * creates and starts the codec bound to that surface, and fixes the output size and an optional
 * frame interval. sendPacket() feeds compressed data or an end-of-stream marker; receiveFrame()
 * pulls one output buffer, decides whether to render it, and returns its timestamp in milliseconds
 * or a negative status. Both share the EOS flags and counters that clearEOS() resets from flush()
 * and close(), and neither does any work until open() has succeeded.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.GLUtil;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public class VideoDecoder {
    private static final String TAG = "pulse.VideoDecoder";

    /**
     * Either format is used as given, or codec, width, height, rotation and codecData build one.
     * outWidth/outHeight apply only when both are positive, and outFramerate above zero turns on
     * frame dropping.
     */
    public static class OpenParam {
        public MediaFormat format = null ;
        public int codec           = 0 ;
        public byte[] codecData     = null ;
        public int width           = 0 ;
        public int height          = 0 ;
        public int rotation        = 0 ;
        public double stretch      = 1.0 ;
        public int outWidth        = 0 ;
        public int outHeight       = 0 ;
        public int outFramerate    = 0 ;
    }

    private MediaCodec mDecoder = null;
    private MediaFormat mInputFormat = null;
    private MediaFormat mConfiguredFormat = null;
    private MediaFormat mOutFormat = null;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private OutputSurface mOutSurface = null;

    private int mOutWidth           = 0;
    private int mOutHeight          = 0;
    private int mInWidth            = 0;
    private int mInHeight           = 0;
    private double  mStretch        = 1.0 ;
    /**
     * Milliseconds per output frame slot; -1 leaves frame-rate limiting off.
     */
    private long mOutFrameTime      = -1 ;
    private long mLastOutTime       = -1 ;

    private boolean mEOSSet     = false;
    private boolean mDecoderDone = false;

    private long mSendCount = 0;
    private long mRecvCount = 0;

    /**
     * Output frames more than 20 ms earlier than this value (in ms) are not rendered; a negative
     * value disables the check.
     */
    private long mMinRecvTS = -1;

    /**
     * Slot index, presentation time divided by mOutFrameTime, of the last rendered frame.
     */
    private long mFramePos = - 1 ;

    private boolean mReady = false;

    /**
     * Returns null when maxSize is 0. Otherwise the longer side is cut to maxSize keeping the
     * aspect ratio, e.g. 1920x1080 with maxSize 1280 gives ratio 1.777…, width 1280, height 720.
     */
    private static int[] calculateSize(int width, int height, int maxSize ) {
        int value[] = null;
        if (maxSize == 0) {
            return value;
        }

        //limit size
        if (width > maxSize || height > maxSize) {
            double ratio = (double) width / height;
            if (ratio >= 1) {
                width = maxSize;
                height = (int) (width / ratio);
            } else {
                height = maxSize;
                width = (int) (height * ratio);
            }
        }
        // Rounds each side down to an even number, so 721 becomes 720.
        width = width / 2 * 2;
        height = height / 2 * 2;
        value = new int[]{width, height};
        return value;
    }

    /**
     * Rotation is written only when non-zero; the result comes from CodecUtil.setupFormatCSD with
     * the codec-specific data.
     */
    private static int setupFormat(MediaFormat format, OpenParam param) {
        if (param.rotation != 0) {
            format.setInteger(MediaFormat.KEY_ROTATION, param.rotation);
        }

        return CodecUtil.setupFormatCSD(format, param.codecData);
    }

    /**
     * Failures from stop() are swallowed so that release() of the codec and surface still runs.
     */
    public void close() {
        Log.i(TAG, "close() : " + mReady);
        if (!mReady) return;

        try {
            mDecoder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDecoder.release();

        mOutSurface.release();
        mReady = false;
        // As in flush(), so a later open() can send packets again.
        clearEOS();
    }

    /**
     * Drops all buffers queued in the codec and resets the EOS state, so sendPacket() accepts data
     * again even after an end-of-stream was sent.
     */
    public void flush() {
        if (!mReady) return;

        Log.w(TAG, "flush()");
        try {
            mDecoder.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearEOS();
    }

    /**
     * mMinRecvTS is left alone here; it keeps its value until setMinReceiveTimestamp() changes it.
     */
    private void clearEOS() {
        mEOSSet = false;
        mDecoderDone = false;
        mSendCount = 0;
        mRecvCount = 0;
        mLastOutTime = -1;
        mFramePos = -1 ;
    }

    public int getHeight() {
        return mOutHeight;
    }

    public int getWidth() {
        return mOutWidth;
    }

    /**
     * Returns 0 on success or when already open, -1 if no codec exists for the MIME type, -4 if
     * configure fails and -5 if start fails; on -4 and -5 both codec and surface are released.
     */
    public int open(OpenParam param, GLContext sharedGLCtx ) {
        if (mReady) return 0;

        String mime = null;
        int width = 0;
        int height = 0;
        int rotation = 0;
        // Keys missing from the given format leave width, height or rotation at 0.
        if (param.format != null) {
            mime = param.format.getString(MediaFormat.KEY_MIME);
            if (param.format.containsKey(MediaFormat.KEY_ROTATION)) {
                rotation =  param.format.getInteger(MediaFormat.KEY_ROTATION);
            }
            if (param.format.containsKey(MediaFormat.KEY_WIDTH)) {
                width = param.format.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (param.format.containsKey(MediaFormat.KEY_HEIGHT)) {
                height = param.format.getInteger(MediaFormat.KEY_HEIGHT);
            }

            mInputFormat = param.format;
        } else {
            mime = CodecUtil.getMIME(param.codec);
            width = param.width;
            height = param.height;
            rotation  = param.rotation;

            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            setupFormat(format, param);

            mInputFormat = format;
        }


        //create decoder
        try {
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,  "open() failure!, return -1");
            return -1 ;
        }
        // Create an output surface we can use it to display image.
        mOutSurface = new OutputSurface();
        // The surface must exist before configure(), because its Surface is the codec's output
        // target.
        mOutSurface.create( sharedGLCtx ) ;

        try {
            mDecoder.configure(mInputFormat, mOutSurface.getSurface(), null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            mDecoder.release();
            mOutSurface.release();
            Log.e(TAG,  "open() failure!, return -4");
            return -4 ;
        }

        mConfiguredFormat = mDecoder.getOutputFormat();
        try {
            mDecoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mDecoder.release();
            mOutSurface.release();
            Log.e(TAG,  "open() failure!, return -5");
            return -5 ;
        }

        // A rotation of 90 or 270 swaps the sides: 1920x1080 at 90 gives an input size of
        // 1080x1920.
        if((rotation % 180) != 0) {
            mInWidth = height;
            mInHeight = width;
        } else {
            mInWidth = width;
            mInHeight = height;
        }

        if (param.outWidth > 0 && param.outHeight > 0) {
            mOutWidth = param.outWidth;
            mOutHeight = param.outHeight;
        } else {
            mOutWidth = mInWidth ;
            mOutHeight = mInHeight ;
        }

        mStretch = param.stretch;
        if (param.outFramerate > 0) {
            // Integer division: 30 fps gives 33 ms, and a stretch of 2.0 then halves it to 16 ms.
            mOutFrameTime = 1000 / param.outFramerate;
            mOutFrameTime = (long)(mOutFrameTime / mStretch) ;
        }

        mReady = true;
        Log.i(TAG,  "width : " + mOutWidth);
        Log.i(TAG, "height : " + mOutHeight);
        Log.e( TAG, "STAT outFramerate : " + param.outFramerate
                + ", ft: " + mOutFrameTime  + ", stretch: " + mStretch);

        Log.i(TAG, "init() success");
        GLUtil.checkEglError("open out...");
        return 0;
    }

     /**
      * Returns the frame time in ms when a frame was drawn, -66 when nothing was drawn, -88 once
      * end-of-stream came out, -1 before open(), and a synthetic time after a dequeue failure.
      */
     public long receiveFrame(int textureId) {
         if (!mReady) return -1;

         if (mDecoderDone) {
             Log.w(TAG, "receiveFrame() : decode done!");
             return -88;
         }

         boolean doRender = false;
         long timeout = 0 ;
         // Once EOS has been sent the dequeue blocks until output arrives instead of polling with
         // a zero timeout.
         if (mEOSSet) {
             Log.w(TAG, "receiveFrame(), draining :" + mEOSSet);
             timeout = -1 ;
         }

         int outIndex = -1;
         try {
             outIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, timeout);
         } catch (Exception e) {
             e.printStackTrace();
             Log.e(TAG, "ZZZR dequeueOutputBuffer() failure! : ") ;
             // -111 marks the exception so the switch below draws a blank frame.
             outIndex = -111 ;
         }

         if (outIndex >= 0) {
             // Buffers with no payload, such as a bare EOS buffer, are never rendered.
             doRender = mBufferInfo.size != 0;
             long ts = mBufferInfo.presentationTimeUs / 1000;
             long cursor = -1 ;
             try {
                 // With a minimum of 1000 ms, a frame at 975 ms is dropped (995 < 1000) but one at
                 // 985 ms is kept.
                 if (mMinRecvTS >= 0 && ts + 20  < mMinRecvTS) {
                     doRender = false;
                 }
                 if (mOutFrameTime > 0) {
                     // With a 33 ms slot, frames at 100 ms and 120 ms both fall in slot 3, so the
                     // second is dropped; 133 ms is slot 4 and renders. The mLastOutTime check
                     // lets the first frame after a reset always render.
                     cursor = (long) (mBufferInfo.presentationTimeUs / 1000.0 / mOutFrameTime);
                     if (mOutFrameTime > 0 && mLastOutTime >= 0 && cursor == mFramePos) {
                         doRender = false;
                     }
                 }
                 // Every dequeued buffer must be released; passing true sends it to the surface,
                 // false discards it.
                 mDecoder.releaseOutputBuffer(outIndex, doRender);
             } catch (Exception e) {
                 e.printStackTrace();
                 Log.e(TAG, "ZZZR releaseOutputBuffer() failure! : ") ;
             }

             if (doRender) {
                 // Blocks until the released frame reaches the surface texture before it is copied
                 // into textureId.
                 mOutSurface.awaitNewImage();
                 int glError = 0;
                 glError = mOutSurface.drawImageTo( textureId, mOutWidth, mOutHeight);
                 if (glError != 0) {
                     Log.e(TAG, "render new image : glerror :" + glError);
                 }
                 ++mRecvCount;
                 mLastOutTime = ts;
                 // Only rendered frames move the slot position, so dropped frames never shift the
                 // comparison.
                 mFramePos = cursor ;
             }

             // Checked after rendering so a final frame that carries the EOS flag is still drawn;
             // later calls return -88.
             if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                 Log.d(TAG, "video decoder: EOS");
                 mDecoderDone = true;
                 Log.e(TAG, "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
             }
             if (doRender) {
                 return ts;
             } else {
                 return -66 ;
             }
         } else {
             switch (outIndex) {
                 case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                     // The new format is stored but the call still reports -66 since no frame was
                     // produced.
                     mOutFormat = mDecoder.getOutputFormat();
                     Log.i(TAG, "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED");
                     break;
                 case MediaCodec.INFO_TRY_AGAIN_LATER:
                     break;
                 case -111:
                     // decoder failed: output a blank frame with a synthetic timestamp
                     long ts = 1000 * mRecvCount ;
                     mRecvCount ++ ;
                     mLastOutTime = ts ;
                     mOutSurface.drawBlankImageTo( textureId, mOutWidth, mOutHeight);
                     Log.e( TAG, "dequeOutputBuffer: bad es,  pts : " + ts);
                     return ts ;
                 default:
                     Log.e( TAG, "dequeOutputBuffer: other : " + outIndex);
                     break;
             }
             return -66 ;
         }
     }

     /**
      * Returns the input buffer index on success, -1 before open(), -88 after EOS or for data with
      * a negative pts, -66 when no buffer frees up, and 111 or 112 on codec exceptions. Null or
      * empty data sends end-of-stream.
      */
     public int sendPacket(byte[] data, long pts) {
         if (!mReady) return -1;

         if (mEOSSet || mDecoderDone) {
             Log.e(TAG, "sendPacket() error: illegal state");
             return -88 ;
         }

         if (data != null && data.length > 0 && pts < 0) {
             Log.e(TAG, "sendPacket() error: invalid argument, pts: " + pts);
             return -88;
         }

         // Data waits at most four tries of 10 ms each; an EOS request waits without limit so the
         // marker is never lost.
         long timeout = 10 ;

         if (data == null || data.length == 0) {
             Log.w(TAG, "sendPacket() send EOS");
             timeout = -1;
         }

         int index = -1;
         try {
             for (int i = 0; i < 4; ++i) {
                 index = mDecoder.dequeueInputBuffer(timeout);
                 if (index >= 0) {
                     break;
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
             Log.e(TAG, "mDecoder.dequeueInputBuffer() failure!");
             return 111;
         }
         if (index < 0) {
             return -66; //try again
         }

         ByteBuffer buffIn = null;
         try {
             buffIn = mDecoder.getInputBuffer(index);
         } catch (Exception e) {
             e.printStackTrace();
             Log.e(TAG, "mDecoder.getInputBuffer() failure!");
             return 112;
         }

         if (data != null && data.length > 0) {
             // Copies the packet in at the buffer's current position.
             buffIn.put(data);
             // pts is converted from milliseconds to microseconds, so 40 becomes 40000.
             mDecoder.queueInputBuffer(index, 0, data.length, pts * 1000, 0);
         } else {
             Log.e(TAG, "sendPacket: sent EOS ");
             mDecoder.queueInputBuffer(index, 0, 0, 0,
                     MediaCodec.BUFFER_FLAG_END_OF_STREAM);
             // Blocks further packets and switches receiveFrame() to blocking dequeues until EOS
             // comes out.
             mEOSSet = true;
         }
         ++mSendCount;

         return index;
     }

     /**
      * Takes milliseconds, compared against output frame times in receiveFrame(); flush() does not
      * clear it.
      */
     public void setMinReceiveTimestamp(long timestamp) {
         mMinRecvTS = timestamp;
     }
 }
