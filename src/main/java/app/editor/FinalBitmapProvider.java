/*
 * Renders the editor's content into an ARGB_8888 bitmap sized from the editor's bounds, capped at
 * maxWidth times maxHeight pixels, and keeps only the newest result in finalBitmap. requestLayout
 * pushes a full-size rect to the editor, taken from the editor's own bounds in Single crop mode or
 * from the save options otherwise. Calls that need the editor do nothing while it is null.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import app.filter.BoundsMapper;

import com.fenvaro.photos.imageprocs.SaveOptions;

import editor.EditorCallback;

public class FinalBitmapProvider implements BoundsMapper {

    public Bitmap finalBitmap = null;
    public EditorViewBase editor;
    public final SaveOptions imageProcessor;
    public int maxWidth = 0;
    public int maxHeight = 0;

    public FinalBitmapProvider(SaveOptions imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    @Override
    public void onReset() {
        // The bitmap is recycled but the field keeps the reference, so later code checks
        // isRecycled before recycling again.
        Bitmap bitmap = this.finalBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            finalBitmap.recycle();
        }
    }

    @Override
    public void refresh() {
        String TAG = "FinalEditorShow";
        Log.d(TAG, "onEditorInvalid");
    }

    @Override
    public void setBounds(RectF checkRect, RectF destRect, boolean animated) {
        if (editor != null) {
            // destRect is passed as both source and target and checkRect as the destination, so
            // only a change in destRect reaches applyRects.
            editor.updateRects(destRect, checkRect, destRect, animated);
        }
    }

    @Override
    public Bitmap getFinalBitmap() {
        String TAG = "FinalEditorShow";
        if (editor != null) {
            try {
                int width = (int) editor.boundsRect.width();
                int height = (int) editor.boundsRect.height();
                //+++图片最大像素
                int maxPixel = maxWidth * maxHeight;
                // A cap of 0, the default, disables the limit. With maxWidth and maxHeight 1000
                // and bounds 2000x1000, 2,000,000 exceeds 1,000,000, so width becomes 1,000,000 /
                // 1000 = 1000. Zero-size bounds make createBitmap throw IllegalArgumentException,
                // which is not caught here.
                if (maxPixel != 0 && width * height > maxPixel) {
                    if (width > height) {
                        width = maxPixel / height;
                    } else {
                        height = maxPixel / width;
                    }
                }
                //---图片最大像素
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                editor.drawContent(canvas);


                // The previous result is recycled only after the new one is drawn, so a caller
                // still holding it must not use it after this call.
                if (finalBitmap != null && !finalBitmap.isRecycled())
                    finalBitmap.recycle();

                finalBitmap = bitmap;
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "getFinalBitmap =" + e.getMessage());
                if (finalBitmap != null && !finalBitmap.isRecycled()) {
                    finalBitmap.recycle();
                    finalBitmap = null;
                    System.gc();
                }
            }
        }
        return finalBitmap;
    }

    @Override
    public void requestLayout() {
        RectF rectF = new RectF();
        int width = 1920;
        int height = 1920;
        // The 1920x1920 default remains only when the save options carry no maxSize.
        if (editor != null && editor.mode == EditorCallback.CropMode.Single) {
            width = (int) editor.boundsRect.width();
            height = (int) editor.boundsRect.height();
        } else {
            SaveOptions.MaxSize maxSize = imageProcessor.maxSize;
            if (maxSize != null) {
                width = maxSize.getWidth();
                height = maxSize.getHeight();
            }
        }
        rectF.set(0, 0, width, height);
        if (editor != null) editor.updateRects(rectF, rectF, rectF, false);
    }

}
