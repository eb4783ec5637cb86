/*
 * Renders an edited project into one full-size bitmap and stores it as a picture in the device's
 * media store, all on a dedicated HandlerThread. The constructor registers the processor in the
 * service's finalProcessors and starts the thread but sends nothing; ProcessingService.dispatch
 * posts the first RENDER. RENDER rebuilds the pipeline requests from the task's JSON key and hands
 * them back to the service. DRAW encodes the bitmap, records it through the ContentResolver and
 * posts a notifier to the thread that built the processor.
 */
package com.fenvaro.photos.imageprocs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import base.ProcessorBase;

import app.editor.ProjectDocument;

import exif.ExifCopier;

import app.filter.BoundsMapper;
import app.filter.EditorHost;
import app.filter.FinalTask;
import filter.PendingSaveNotifier;
import filter.SaveNotifier;
import app.filter.TaskGroup;

import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.commons.io.FilenameUtils;

/**
 * Renders and saves one final task on its own HandlerThread. The flow is RENDER, then FINISH once
 * pipeline progress reaches 100, then DRAW, after which the thread quits.
 */
public class FinalProcessor extends ProcessorBase implements ProgressListener {
    private static final String TAG = "FinalProcessor";

    /**
     * These are message codes for the handler. Each step posts the next one on the same looper, so
     * the steps run in order on the worker thread.
     */
    static final int RENDER = 1;
    static final int FINISH = 2;
    static final int DRAW   = 3;

    public final HandlerThread thread;
    /**
     * The no-argument Handler binds to the looper of the thread that runs the constructor, so that
     * thread must have a Looper. The save notifiers run on it.
     */
    public final Handler       uiHandler;
    public final Handler       handler;
    public FinalTask           task;
    public ProcessingService   service;
    /** The save's requests; their progress handler holds them only weakly. */
    public TaskGroup<?>        tasks;

    /**
     * Adding to finalProcessors keeps a strong reference while the handler holds only a weak one.
     * DRAW removes it.
     */
    public FinalProcessor( FinalTask task, ProcessingService service ) {
        super( task.key );
        this.uiHandler = new android.os.Handler();
        this.task = task;
        this.service = service;
        service.finalProcessors.add( this );
        this.thread = new HandlerThread( TAG );
        thread.start();
        handler = new FinalHandler( thread.getLooper(),this );
    }

    /**
     * Holds its processor weakly, so a message that arrives after the processor is collected is
     * ignored.
     */
    public static class FinalHandler extends Handler {

        public WeakReference<FinalProcessor > taskRef;

        public FinalHandler( Looper mLooper, FinalProcessor task) {
            super( mLooper );
            taskRef = new WeakReference<FinalProcessor>( task );
        }

        @Override
        public void handleMessage( Message msg ) {
            FinalProcessor task = taskRef.get();
            if ( null == task ) {
                return;
            }
            switch ( msg.what ) {
                // If the task, filter chain or preset is missing, the message is dropped and no
                // FINISH or DRAW follows from it.
                case RENDER:
                    FinalTask v = task.task;
                    if ( null == v ) {
                        return;
                    }
                    EditorHost filterChain = v.filterChain;
                    BoundsMapper preset = v.preset;
                    if ( null == filterChain || null == preset ) {
                        return;
                    }
                    // The task key, which was also passed to the base class, must be a JSON
                    // object. The filter chain must be a ProjectDocument, or the cast throws
                    // ClassCastException.
                    com.alibaba.fastjson.JSONObject jobj = com.alibaba.fastjson.JSON.parseObject( task.task.key );
                    // Storing the group in task.tasks keeps it strongly reachable while its
                    // progress handler holds it only weakly.
                    TaskGroup<?> tasks = task.tasks = (TaskGroup<?>) ((ProjectDocument) filterChain).deserialize( jobj,ProcessStage.Final );
                    // Setting the listener routes the group's progress to onProgress, which is
                    // what eventually posts FINISH.
                    tasks.listener = task;
                    if ( tasks.handler == null ){
                        tasks.handler = new PipelineRequest.ProgressHandler( tasks );
                    }
                    // The preset is attached and laid out before dispatch, so the requests render
                    // into its bounds.
                    filterChain.boundsMapper = preset;
                    preset.requestLayout();
                    //服务里面传递Pipeline 请求
                    task.service.dispatch( tasks );
                    return;
                case FINISH:
                    // FINISH refreshes the preset on this thread and queues DRAW behind any
                    // messages already waiting here.
                    task.task.preset.refresh();
                    task.handler.obtainMessage( DRAW ).sendToTarget();
                    return;
                case DRAW:
                    // Removing first means the processor leaves the list even when DRAW returns
                    // early or throws.
                    task.service.finalProcessors.remove( task );
                    Bitmap  finalBitmap = null;
                    try {
                        preset = task.task.preset;
                        if ( preset == null ) {
                            return;
                        }
                        // With no final bitmap, nothing is written or notified, but onReset and
                        // the thread quit still run.
                        finalBitmap = preset.getFinalBitmap();
                        if ( finalBitmap != null ) {
                            SaveOptions config2 = task.task.config2;
                            long ts = System.currentTimeMillis();
                            // buildOutputPath throws IllegalStateException when no directory
                            // exists. Only OutOfMemoryError is caught below, so that exception
                            // leaves handleMessage once the finally has quit the thread.
                            String filePath = config2.buildOutputPath( ts );
                            File output = new File( filePath );

                            // The media row's width and height come from maxSize, for example 1920
                            // by 1920 for P1920. The bitmap's own size is used only for a side
                            // that reports 0.
                            int sourceW = 0;
                            int sourceH = 0;
                            SaveOptions.MaxSize maxSize = config2.maxSize;
                            sourceW = maxSize.getWidth();
                            sourceH = maxSize.getHeight();
                            //Android 10 以上要进行适配
                            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                OutputStream out = null;
                                Uri mediaUri = null;
                                try {
                                    ContentResolver resolver = task.service.getContentResolver();
                                    ContentValues values = buildPendingValues(FilenameUtils.getBaseName(filePath), ts, sourceW, sourceH, config2.getMimeType());
                                    // The Audio.Media constant is inherited from MediaColumns and
                                    // names the same is_pending column. A value of 1 hides the
                                    // entry from other apps until it is cleared below.
                                    values.put(MediaStore.Audio.Media.IS_PENDING, 1);
                                    // If insert returns null, openFileDescriptor fails and the
                                    // general catch runs; discardPending then ignores the null
                                    // uri.
                                    mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    ParcelFileDescriptor pfd = resolver.openFileDescriptor( mediaUri, "w", null );
                                    out = new ParcelFileDescriptor.AutoCloseOutputStream( pfd );

                                    if ( sourceW == 0 ){
                                        sourceW =  finalBitmap.getWidth();
                                    }
                                    if ( sourceH == 0 ){
                                        sourceH =  finalBitmap.getHeight();
                                    }
                                    // write JPEG output with Exif data
                                    if ( config2.exifEnabled && config2.exifSourceUri != null && config2.format == Bitmap.CompressFormat.JPEG ){
                                        ExifCopier copier = new ExifCopier();
                                        copier.setSource(resolver.openInputStream(config2.exifSourceUri));
                                        copier.write( finalBitmap,out );
                                    } else {
                                        finalBitmap.compress( config2.format,config2.quality,out );
                                    }

                                    // Once we are done with the file, we can clear the IS_PENDING flag
                                    ContentValues values2 = new ContentValues(2);
                                    // Stores the written file's size in bytes.
                                    values2.put( MediaStore.Images.Media.SIZE, pfd.getStatSize());
                                    values2.put( MediaStore.Images.Media.WIDTH, sourceW );
                                    values2.put( MediaStore.Images.Media.HEIGHT, sourceH );
                                    values2.put(MediaStore.Audio.Media.IS_PENDING, 0);
                                    resolver.update(mediaUri, values2, null, null);

                                    // The notifier gets the media uri together with output,
                                    // although this branch writes nothing to that file path.
                                    task.uiHandler.post( new PendingSaveNotifier( task, mediaUri, output ) );
                                    task.thread.quitSafely();
                                } catch (SecurityException e) {
                                    Log.e(TAG, "securityException = " + e.getMessage());
                                    discardPending( task.service.getContentResolver(), mediaUri );
                                    task.uiHandler.post( new PendingSaveNotifier( task, null, output ) );
                                } catch (Exception e) {
                                    Log.e(TAG, "securityException = " + e.getMessage());
                                    discardPending( task.service.getContentResolver(), mediaUri );
                                    task.uiHandler.post( new PendingSaveNotifier( task, null, output ) );
                                } finally {
                                    try {
                                        if (out != null)
                                            out.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, "IOException = " + e.getMessage());
                                    }
                                }
                            } else {
                                // open output stream
                                try ( OutputStream out = new FileOutputStream(output) ) {
                                    // obtain 'finalBitmap' size
                                    if ( sourceW == 0 ){
                                        sourceW =  finalBitmap.getWidth();
                                    }
                                    if ( sourceH == 0 ){
                                        sourceH =  finalBitmap.getHeight();
                                    }
                                    ContentResolver resolver =  task.service.getContentResolver();
                                    // write JPEG output with Exif data
                                    if ( config2.exifEnabled && config2.exifSourceUri != null && config2.format == Bitmap.CompressFormat.JPEG ){
                                        ExifCopier copier = new ExifCopier();
                                        copier.setSource(resolver.openInputStream(config2.exifSourceUri));
                                        copier.write( finalBitmap,out );
                                    } else {
                                        finalBitmap.compress( config2.format,config2.quality,out );
                                    }
                                    Uri result;
                                    // The size is read from the file on disk after the bitmap has
                                    // been written through the stream.
                                    ContentValues values = buildInsertValues(FilenameUtils.getBaseName(filePath), ts, output.length(), filePath, sourceW,sourceH, config2.getMimeType() );
                                    result = task.service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    task.uiHandler.post( new SaveNotifier( task, result, output ) );
                                    task.thread.quitSafely();
                                } catch ( IOException e ) {
                                    e.printStackTrace();
                                    task.uiHandler.post( new SaveNotifier( task, null, output ) );
                                }
                            }
                        }
                        // Runs whether or not a bitmap was written, so the preset is reset after
                        // every DRAW that reaches this point.
                        preset.onReset();
                        if ( finalBitmap != null && !finalBitmap.isRecycled() ) {
                        }
                    } catch ( OutOfMemoryError e ){
                        Log.e( TAG, " e=" + e.getMessage() );
                    } finally {
                        // The thread quits on every path out of DRAW. quitSafely still lets
                        // messages that are already due run first.
                        task.thread.quitSafely();
                    }
            }
        }
    }

    /**
     * Builds the row for a file already on disk. It has nine columns, matching the capacity,
     * including the absolute DATA path and the measured size. The extension follows the mime type
     * in bare or full form, so "webp" or "image/webp" gives name.webp and anything else gives
     * name.jpg. A null mime type throws NullPointerException.
     */
    public static ContentValues buildInsertValues( String name, long ts, long size, String filePath, int width, int height, String mimeType  ){
        ContentValues values = new ContentValues( 9 );
        values.put( MediaStore.Images.Media.TITLE, name );
        if (mimeType.equalsIgnoreCase("png")||mimeType.equalsIgnoreCase("image/png")){
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        }else if (mimeType.equalsIgnoreCase("webp")||mimeType.equalsIgnoreCase("image/webp")){
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".webp");
        }else {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        }

        values.put( MediaStore.Images.Media.DATE_TAKEN, ts );
        values.put( MediaStore.Images.Media.MIME_TYPE, mimeType );
        values.put( MediaStore.Images.Media.ORIENTATION, 0 );
        values.put( MediaStore.MediaColumns.DATA, filePath );
        values.put( MediaStore.Images.Media.SIZE, size );
        values.put( MediaStore.Images.Media.WIDTH, width );
        values.put( MediaStore.Images.Media.HEIGHT, height );
        return values;
    }
    /**
     * Builds the row for a pending entry. It puts eight columns here, and the caller adds
     * is_pending to make nine. There is no DATA path or size: the location is always DCIM/Camera,
     * and the size is added after writing.
     */
    public static ContentValues buildPendingValues( String name, long ts, int width, int height, String mimeType ){
        ContentValues values = new ContentValues( 9 );
        values.put(MediaStore.Images.Media.TITLE, name);
        if (mimeType.equalsIgnoreCase("png") || mimeType.equalsIgnoreCase("image/png")) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        } else if (mimeType.equalsIgnoreCase("webp") || mimeType.equalsIgnoreCase("image/webp")) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".webp");
        } else {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        }

        values.put( MediaStore.Images.Media.DATE_TAKEN, ts );
        values.put( MediaStore.Images.Media.MIME_TYPE, mimeType );
        values.put( MediaStore.Images.Media.ORIENTATION, 0 );
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        values.put( MediaStore.Images.Media.WIDTH, width );
        values.put( MediaStore.Images.Media.HEIGHT, height );
        return values;
    }

    /**
     * Removes an entry left pending by a failed write. A null uri means no entry was made, and a
     * failed delete is only logged.
     */
    private static void discardPending( ContentResolver resolver, Uri uri ) {
        if ( uri == null ) {
            return;
        }
        try {
            resolver.delete( uri, null, null );
        } catch ( Exception e ) {
            Log.e( TAG, "delete = " + e.getMessage() );
        }
    }

    /**
     * Forwards every progress value to the task. Only exactly 100 also posts FINISH, so values
     * such as 99 or 101 are just forwarded.
     */
    @Override
    public void onProgress( PipelineRequest source, int offset ) {
        if ( offset == 100 ){
            task.sendProgress( 100 );
            handler.obtainMessage( FINISH ).sendToTarget();
            return;
        }
        task.sendProgress( offset );
    }

}
