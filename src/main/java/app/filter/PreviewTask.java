/*
 * Runs preview requests on the pipeline. submit queues each PresetTask at the front of a local
 * list and hands it to the base processor, process builds a BitmapHolder for it, and deliver
 * passes the holder to the callback of its source request. Type 2 results carry the filtered
 * current image and a per-channel histogram. Type 1 results carry the uri's bitmap, loaded through
 * Glide at a square size derived from the screen.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.pipeline.PipelineHandler;
import app.pipeline.PipelineProcessor;
import app.pipeline.PipelineRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterManager;
import com.fenvaro.photos.imageprocs.ProcessStage;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import params.FilterParameter;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Preview-stage processor for PresetTask requests. processType 2 runs the filter chain on the
 * current step, and processType 1 loads the uri.
 */
public class PreviewTask extends PipelineProcessor {

    public ImageEffect processor;

    /**
     * Queued requests, newest first: submit inserts at 0 and process removes the one it runs.
     */
    public ArrayList<PresetTask> tasks = new ArrayList<>();

    public ImageFilterManager filters;

    public RequestBuilder<Bitmap> requestBuilder;

    public RequestOptions options;

    public PreviewTask(Context context, ImageEffect processor, ImageFilterManager filters,
                       PipelineHandler pipeline, float windowRatio) {
        super(pipeline);
        this.processor = processor;
        this.filters = filters;

        WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // The shorter screen side times windowRatio, truncated: 1080 by 2340 at 0.5 gives a 540 by
        // 540 Glide override.
        int size = (int) ((widthPixels > heightPixels ? heightPixels : widthPixels) * windowRatio);
        options = new RequestOptions().override(size, size);
        requestBuilder = Glide.with(context).asBitmap().apply(options);
    }

    @Override
    public PipelineProcessor.ProcessorPolicy getPolicy() {
        return ProcessStage.Preview;
    }

    @Override
    public Object process(PipelineRequest request) {
        PresetTask task = (PresetTask) request;
        // Removed before the cancel check, so cancelled requests leave the list too.
        tasks.remove(task);
        // A cancelled request returns null without onStart or notifyFinish.
        if (!task.cancelled) {
            try {
                if (task.owner != null) {
                    task.owner.onStart(task);
                }
                Log.d("PreviewProcessTask", "doInBackground");
                long startTime = System.currentTimeMillis();
                // Created before branching, so a processType other than 1 or 2 still returns this
                // holder without a bitmap being set here.
                BitmapHolder result = processor.createResult(task, task.uri);
                // type 2: apply the preset's filter chain to the source bitmap
                if (task.processType == 2) {
                    // If there is no current image or its copy is null, the holder is returned
                    // with no bitmap or histogram set here.
                    BitmapHolder temp = processor.getCurrent();
                    if (temp != null) {
                        List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters = task.filters;
                        Bitmap bitmap = temp.copy();
                        if (bitmap != null) {
                            int[] hist;
                            for (Pair<Class<? extends ImageFilter>, ? extends FilterParameter> pair : filters) {
                                // Each filter's output feeds the next. The instance is looked up
                                // by the pair's class, so every class in filters must be
                                // registered in the manager.
                                bitmap = this.filters.filtersByClass.get(pair.first).apply(bitmap, pair.second);
                            }
                            result.bitmap = bitmap;
                            try {
                                // Counts go straight into the holder's array, added to what it
                                // already holds: red at 0 to 255, green at 256 to 511 and blue at
                                // 512 to 767, so it needs at least 768 slots.
                                hist = result.histogram;
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    final int WIDTH = bitmap.getWidth(), HEIGHT = bitmap.getHeight();
                                    int colorInt;
                                    int red;
                                    int green;
                                    int blue;
                                    // One int per pixel: a 1920 by 1080 bitmap needs about 8.3 MB
                                    // here, which is one way to reach the OutOfMemoryError catch
                                    // below.
                                    final int[] pixels = new int[WIDTH * HEIGHT];
                                    bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
                                    int pos;
                                    // Columns are outer and rows inner; pixel (i=3, j=2) in a
                                    // 10-wide bitmap reads pixels[23].
                                    for (int i = 0; i < WIDTH; i++) {
                                        for (int j = 0; j < HEIGHT; j++) {
                                            // 获取每个像素的RGB值
                                            pos = j * WIDTH + i;
                                            colorInt = pixels[pos];
                                            red = Color.red(colorInt);
                                            green = Color.green(colorInt);
                                            blue = Color.blue(colorInt);
                                            hist[red]++;
                                            hist[green + 256]++;
                                            hist[blue + 512]++;
                                        }
                                    }
                                }
                                result.histogram = hist;
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            // Type 2 saves only when notifyChange is set. Type 1 below always saves
                            // on success.
                            if (task.notifyChange) {
                                processor.saveResult(result);
                            }
                        }
                    }
                    long endTime = System.currentTimeMillis();
                    Log.d("PreviewProcessTask", "doInBackground: costTime=" + (endTime - startTime));
                } else if (task.processType == 1) {
                    // type 1: load the bitmap straight from the uri
                    FutureTarget<Bitmap> target = requestBuilder.load(task.uri).apply(options).submit();
                    try {
                        Bitmap bitmap = target.get();
                        result.bitmap = bitmap;
                        processor.saveResult(result);
                    } catch (ExecutionException | InterruptedException error) {
                        Log.e("PreviewProcessTask", error.getMessage());
                    }
                }
                // Called on every non-cancelled path, whatever the type.
                task.notifyFinish();
                return result;
            } catch (OutOfMemoryError error) {
                // After an OutOfMemoryError, task.notifyFinish() is still called and null is returned.
                System.gc();
                task.notifyFinish();
            }
        }
        return null;
    }

    @Override
    public void deliver(Object result) {
        BitmapHolder holder = (BitmapHolder) result;
        // Null results, from cancelled or out-of-memory runs, reach no callback.
        if (holder != null) {
            PipelineRequest source = holder.source;
            if (source != null && source.callback != null) {
                source.callback.onResult(holder);
            }
        }
    }

    // A repeated request for the same preset toggles the cancel state of the queued one.
    @Override
    public boolean submit(PipelineRequest src) {
        PresetTask task = (PresetTask) src;
        // Only the newest queued request, at index 0, is compared with the incoming one.
        if (tasks.size() > 0) {
            try {
                PresetTask preset = tasks.get(0);
                if (preset != null && preset.equals(task)) {
                    // A finished incoming request re-enables the queued duplicate, and an
                    // unfinished one cancels it. Two equal unfinished submits in a row leave only
                    // the second to produce a result.
                    if (task.finished) {
                        preset.cancelled = false;
                    } else {
                        preset.cancelled = true;
                    }
                    // The incoming request's finished flag is cleared in both cases.
                    task.finished = false;
                }
            } catch (IndexOutOfBoundsException ignore) {
            }
        }
        // Queued at the front even when it matched, so equal requests can both be in tasks.
        tasks.add(0, task);
        return super.submit(task);
    }

}
