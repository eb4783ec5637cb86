package app.filter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterManager;
import com.fenvaro.photos.imageprocs.ProcessStage;

import java.util.concurrent.ExecutionException;

import app.pipeline.PipelineHandler;
import app.pipeline.PipelineProcessor;
import app.pipeline.PipelineRequest;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import params.FilterParameter;

/**
 * Final-stage processor: renders a PresetTask for saving. The image is loaded from its uri at its
 * own size, scaled down only to fit the task's maxWidth x maxHeight (not the preview size), and
 * the task's filter chain is applied; the result goes to the task's callback and is not added to
 * the history. A group renders each of its preset tasks.
 */
public class FinalProcessor extends PipelineProcessor {

    public final Context context;
    public final ImageEffect processor;
    public final ImageFilterManager filters;

    public FinalProcessor(Context context, PipelineHandler pipeline, ImageEffect processor, ImageFilterManager filters) {
        super(pipeline);
        this.context = context.getApplicationContext();
        this.processor = processor;
        this.filters = filters;
    }

    @Override
    public PipelineProcessor.ProcessorPolicy getPolicy() {
        return ProcessStage.Final;
    }

    @Override
    public Object process(PipelineRequest request) {
        if (request instanceof GroupTask) {
            // The steps of one image replay in order: a filter step works on the previous step's
            // result, so the saved picture carries every step.
            BitmapHolder last = null;
            for (Object child : (GroupTask<?>) request) {
                if (child instanceof PresetTask) {
                    BitmapHolder result = render((PresetTask) child, last);
                    if (result != null) {
                        last = result;
                    }
                }
            }
            deliver(last);
            // the group is done: its owner (the project's task group) hears it
            ((GroupTask<?>) request).notifyFinish();
            return null;
        }
        return request instanceof PresetTask ? render((PresetTask) request, null) : null;
    }

    public BitmapHolder render(PresetTask task, BitmapHolder base) {
        if (task.cancelled) {
            return null;
        }
        BitmapHolder result = processor.createResult(task, task.uri);
        try {
            Bitmap bitmap;
            if (task.processType == 2 && base != null && base.bitmap != null) {
                bitmap = base.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = Glide.with(context).asBitmap()
                        .apply(new RequestOptions().override(task.maxWidth, task.maxHeight).downsample(DownsampleStrategy.CENTER_INSIDE))
                        .load(task.uri).submit().get();
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (task.processType == 2) {
                for (Pair<Class<? extends ImageFilter>, ? extends FilterParameter> pair : task.filters) {
                    bitmap = filters.filtersByClass.get(pair.first).apply(bitmap, pair.second);
                }
            }
            result.bitmap = bitmap;
        } catch (ExecutionException | InterruptedException | OutOfMemoryError error) {
            if (error instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            task.notifyFinish();
            return null;
        }
        task.notifyFinish();
        return result;
    }

    @Override
    public void deliver(Object result) {
        BitmapHolder holder = (BitmapHolder) result;
        if (holder != null && holder.source != null && holder.source.callback != null) {
            holder.source.callback.onResult(holder);
        }
    }
}
