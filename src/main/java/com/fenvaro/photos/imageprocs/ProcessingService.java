/*
 * A bound service that owns the image-processing engines and routes pipeline requests to them by
 * type. Clients bind, reach the instance through ServiceBinder, then call dispatch. Per-image
 * engines are created lazily per uri on first use, and compute requests share one lazily created
 * worker thread. Each final save gets its own FinalProcessor, which dispatches its rebuilt
 * requests back here. onDestroy stops the threads and releases cached effects and pooled bitmaps.
 */
package com.fenvaro.photos.imageprocs;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.renderscript.RenderScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.filter.ComputeTask;
import app.filter.FinalTask;
import app.filter.GroupTask;
import app.filter.PresetTask;
import app.filter.ProcessEngine;
import app.filter.TaskGroup;

import app.pipeline.ExtendPipelineHandler;
import app.pipeline.PipelineRequest;

import image.pool.BitmapHolder;
import image.pool.BitmapPool;
import image.pool.ImageCache;
import image.pool.ImageEffect;

public class ProcessingService extends Service {

    private static final String TAG = "ProcessingService";

    /**
     * Both collections get each engine from getProcessor: the map serves lookup by uri, and the
     * list serves stopping the engines in onDestroy.
     */
    public Map<Uri, ProcessEngine> processors = new HashMap<>();
    public List<ProcessEngine> processorList = new ArrayList<>();
    public ImageCache bitmapCache;
    public RenderScript renderScript;

    /**
     * Read only when an engine is created, so a change affects later engines only.
     */
    public float scale = 1f;

    /**
     * Created on the first ComputeTask and shared by all later ones.
     */
    public ExtendPipelineHandler workerThread;

    /** The running saves: each FinalProcessor stays here until its picture is drawn. */
    public final List<FinalProcessor> finalProcessors = new java.util.concurrent.CopyOnWriteArrayList<>();

    public final IBinder binder;

    static {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public ProcessingService() {
        binder = new ServiceBinder();
    }

    /**
     * Hands the service object itself to clients bound in the same process.
     */
    public final class ServiceBinder extends Binder {
        public ProcessingService getService() {
            return ProcessingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // If RenderScript.create throws, the exception is logged and bitmapCache also stays
        // null. getProcessor then returns null and onDestroy skips the cache cleanup.
        try {
            renderScript = RenderScript.create(this);
            bitmapCache = new ImageCache();
            Log.d(TAG, "onCreate");
        } catch (Exception e) {
            Log.e(TAG, "onCreate failed", e);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        for (ProcessEngine processor : processorList) {
            // quit, unlike quitSafely, drops messages still queued on each engine's pipeline
            // thread.
            processor.pipeline.thread.quit();
        }
        processors.clear();
        processorList.clear();

        if (null != workerThread) {
            workerThread.thread.quit();
        }

        if (null != renderScript) {
            renderScript.destroy();
        }

        if (null != bitmapCache) {
            // Each image's history is released, so no step is dropped without release.
            Iterator<Map.Entry<Uri, ImageEffect>> iterator = bitmapCache.entries.entrySet().iterator();
            while (iterator.hasNext()) {
                ImageEffect effect = iterator.next().getValue();
                if (effect != null) {
                    effect.release();
                }
            }
            // Holders here are reached through references whose get() may return null. Those
            // entries are skipped.
            ImageCache.EntryRegistry references = bitmapCache.registry;
            for (int i = 0; i < references.refs.size(); i++) {
                BitmapHolder holder = references.refs.get(i).get();
                if (holder != null) {
                    holder.recycleToPool();
                }
            }
            for (Map.Entry<Long, BitmapPool.BitmapBucket> entry : bitmapCache.bitmapPool.pools.entrySet()) {
                BitmapPool.BitmapBucket bucket = entry.getValue();
                // removing from the end keeps the remaining indices valid
                for (int i = bucket.bitmaps.size() - 1; i >= 0; i--) {
                    // Each bucket entry is a reference, and a bitmap that is already cleared or
                    // recycled is skipped.
                    Bitmap bitmap = bucket.bitmaps.remove(i).get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized, so concurrent callers run one at a time, and the recursive calls re-enter the
     * same lock. The order of the instanceof checks decides the route: a request matching several
     * types takes the first branch, so GroupTask is checked before TaskGroup.
     */
    public synchronized void dispatch(PipelineRequest task) {
        if (task instanceof FinalTask) {
            FinalTask fp = (FinalTask) task;
            (new FinalProcessor(fp, this)).handler.obtainMessage(FinalProcessor.RENDER).sendToTarget();
        } else if (task instanceof PresetTask) {
            ProcessEngine processor = getProcessor(((PresetTask) task).uri);
            if (processor != null && task != null) {
                processor.process(task);
            }
        } else if (task instanceof GroupTask) {
            // Extend-stage groups are split and each member is routed on its own. Other groups go
            // whole to the engine for their uri.
            if (task.config == ProcessStage.Extend) {
                for (PipelineRequest perform : ((GroupTask<PipelineRequest>) task)) {
                    dispatch(perform);
                }
            } else {
                ProcessEngine processor = getProcessor(((GroupTask) task).uri);
                if (processor != null) {
                    processor.process(task);
                }
            }
        } else if (task instanceof ComputeTask) {
            // All compute requests go to one worker handler and are handled in the order they were
            // sent.
            if (null == workerThread) {
                workerThread = new ExtendPipelineHandler();
            }
            ExtendPipelineHandler worker = workerThread;
            if (worker != null) {
                Message message = worker.handler.obtainMessage();
                message.obj = task;
                message.sendToTarget();
            }
        } else if (task instanceof TaskGroup) {
            for (PipelineRequest perform : ((TaskGroup<PipelineRequest>) task)) {
                dispatch(perform);
            }
        }
    }

    /**
     * Returns the engine for uri, creating and registering it on the first call with the cache
     * entry for that uri. A later call with the same uri returns the same engine.
     */
    public final ProcessEngine getProcessor(Uri uri) {
        ProcessEngine processor = processors.get(uri);
        if (processor == null && bitmapCache != null) {
            processor = new ProcessEngine(this, renderScript, bitmapCache.entryFor(uri), scale);
            processors.put(uri, processor);
            if (null != processorList) {
                processorList.add(processor);
            }
        }
        return processor;
    }


}
