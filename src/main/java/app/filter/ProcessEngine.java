/*
 * Wires the image pipeline. It creates an ImageFilterManager around a RenderScript allocator
 * listener, registers a PreviewTask and a FinalProcessor in a new PipelineHandler keyed by
 * ProcessStage value, and sends each request to the processor for its stage. The listener keeps
 * one input and one output Allocation and rebuilds them only when the bitmap size changes.
 */
package app.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

import app.pipeline.PipelineHandler;
import app.pipeline.PipelineProcessor;
import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imagefilters.ImageAllocator;
import com.fenvaro.photos.imagefilters.ImageFilterManager;
import com.fenvaro.photos.imageprocs.ProcessStage;
import image.pool.ImageEffect;

public class ProcessEngine {

    /**
     * Pixel format for the input allocation; bitmaps in other formats are copied to it first.
     */
    public static final Bitmap.Config PIXEL_CONFIG = Bitmap.Config.ARGB_8888;

    public RenderScript renderScript;

    public ImageFilterManager filters;

    public ImageEffect processor;

    public Resources resources;

    public PipelineHandler pipeline;

    public ImageAllocator.AllocatorListener allocatorListener = new ImageAllocator.AllocatorListener() {

        public volatile Allocation inputAlloc;
        public volatile Allocation outputAlloc;

        public volatile int cachedWidth = 0;
        public volatile int cachedHeight = 0;

        // Recreates the allocations when the bitmap size changes; returns true if they were recreated.
        @Override
        public boolean prepare(Bitmap bitmap) {
            boolean grown = false;
            RenderScript rs = renderScript;
            // On the first call or a new size, both allocations are freed and the cached size
            // cleared. A 1000 by 800 bitmap after 800 by 600 rebuilds them, and a second 1000 by
            // 800 reuses them.
            if (inputAlloc == null || outputAlloc == null ||
                    bitmap.getWidth() != cachedWidth || bitmap.getHeight() != cachedHeight) {
                synchronized (this) {
                    if (outputAlloc != null) {
                        outputAlloc.destroy();
                        outputAlloc = null;
                    }
                    if (inputAlloc != null) {
                        inputAlloc.destroy();
                        inputAlloc = null;
                    }
                    cachedWidth = 0;
                    cachedHeight = 0;
                }
                // A bitmap with no config or another config is copied to a mutable ARGB_8888
                // bitmap before the allocation is made from it.
                Bitmap temp = bitmap.getConfig() != null &&
                        bitmap.getConfig() == PIXEL_CONFIG ?
                        bitmap : bitmap.copy(PIXEL_CONFIG, true);
                inputAlloc = Allocation.createFromBitmap(rs, temp, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                // Output takes the input's Type, so both have the same size and element.
                outputAlloc = Allocation.createTyped(rs, inputAlloc.getType());
                grown = true;
            }
            if (rs != null) {
                // Pixels are copied in on every call, so a reused allocation gets the new bitmap's
                // contents.
                inputAlloc.copyFrom(bitmap);
            }
            // Storing the size here lets the next same-size call skip the rebuild.
            if (bitmap.getWidth() != cachedWidth || bitmap.getHeight() != cachedHeight) {
                cachedWidth = bitmap.getWidth();
                cachedHeight = bitmap.getHeight();
            }

            return grown;
        }
    };

    public ProcessEngine(Context context, RenderScript renderScript, ImageEffect processor, float windowRatio) {
        this.resources = context.getResources();
        this.renderScript = renderScript;
        this.filters = new ImageFilterManager(context, allocatorListener);
        this.processor = processor;
        this.pipeline = new PipelineHandler();
        PreviewTask previewProcess = new PreviewTask(context, processor, filters, pipeline, windowRatio);
        FinalProcessor finalProcess = new FinalProcessor(context, pipeline, processor, filters);
        // Keyed by the stage's int value, the same key that process() looks up.
        pipeline.processors.put(ProcessStage.Preview.getValue(), previewProcess);
        pipeline.processors.put(ProcessStage.Final.getValue(), finalProcess);
    }

    public void process(PipelineRequest request) {
        if (pipeline != null) {
            // The request's config must be a ProcessStage registered above, Preview or Final.
            int value = ((ProcessStage) request.config).getValue();
            PipelineProcessor processor = pipeline.processors.get(value);
            processor.submit(request);
        }
    }


}
