/*
 * Robolectric tests of the editing pipeline: ProcessEngine renders PresetTasks for a photo held by
 * an ImageEffect, and the tests check how that effect's history and the preset JSON behave.
 * insertPhoto writes a 64×48 JPEG into the media store. run attaches a callback to the task,
 * starts processing and pumps the main looper until the first result arrives, since results come
 * back asynchronously. Preview tasks add entries to the effect's history, which undo walks back
 * through; the Final-stage task in the last test leaves the history at zero.
 */
package com.fenvaro.photos.imagefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.util.Pair;
import org.robolectric.RuntimeEnvironment;

import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.filter.PresetTask;
import app.filter.ProcessEngine;
import app.filter.ResultCallback;
import image.pool.BitmapHolder;
import image.pool.ImageCache;
import image.pool.ImageEffect;
import params.FloatParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipelineTest {

    static Uri insertPhoto(Context context) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Red x*4 goes up to 252 and green y*5 up to 235, with blue fixed at 120, so every pixel
        // differs and a filter's change shows at any sampled point.
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) bitmap.setPixel(x, y, Color.rgb(x * 4, y * 5, 120));
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    static BitmapHolder run(ProcessEngine engine, PresetTask task) throws Exception {
        final List<BitmapHolder> results = new ArrayList<>();
        // The callback replaces any earlier one on the task and keeps each result it is given; the
        // test reads only the first.
        task.callback = new ResultCallback<BitmapHolder>() {
            @Override public void onResult(BitmapHolder result) { results.add(result); }
        };
        engine.process(task);
        // This polls at most 200 × 20 ms, about 4 s; idling the looper on each pass lets callbacks
        // posted to the main thread run.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null means nothing arrived in time, and the caller's next dereference then fails the
        // test.
        return results.isEmpty() ? null : results.get(0);
    }

    /** Load, adjust (saved as a step), then undo back to the original: the history rules. */
    @Test
    public void adjustStepAndUndo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = insertPhoto(context);
        ImageEffect effect = new ImageCache().entryFor(uri);
        ProcessEngine engine = new ProcessEngine(context, androidx.renderscript.RenderScript.create(context), effect, 0.5f);

        PresetTask load = new PresetTask(ProcessStage.Preview, 1);
        load.uri = uri;
        BitmapHolder original = run(engine, load);
        assertNotNull(original.bitmap);
        // Loading the picture alone makes the first history entry.
        assertEquals(1, effect.getHistorySize());

        PresetTask adjust = new PresetTask(ProcessStage.Preview, 2);
        adjust.uri = uri;
        // notifyChange is set on this task only, and afterwards the history holds 2 entries with
        // this result as current.
        adjust.notifyChange = true;
        FloatParameter contrast = (FloatParameter) ImageFilterManager.filtersByName.get("CONTRAST").getParameter();
        // This parameter comes from the static filtersByName map and is changed in place, so it
        // stays 80 for anything else that reads CONTRAST.
        contrast.value = 80;
        adjust.setFilters(Collections.singletonList(new Pair<>(ImageFilterContrast.class, contrast)));
        BitmapHolder adjusted = run(engine, adjust);
        assertNotEquals(original.bitmap.getPixel(2, 2), adjusted.bitmap.getPixel(2, 2));
        assertEquals(2, effect.getHistorySize());
        assertSame(adjusted, effect.getCurrent());

        effect.undo();
        // One undo makes the loaded original current again, as the same object.
        assertSame(original, effect.getCurrent());
        effect.undo();
        // A second undo, made while the original is already current, is expected to leave position
        // at 1.
        assertEquals(1, effect.position);
    }

    /** A preset written to JSON reads back as the same filter chain (how the save step rebuilds the edits). */
    @Test
    public void presetRoundTrip() throws Exception {
        PresetTask task = new PresetTask(ProcessStage.Preview, 2);
        FloatParameter exposure = (FloatParameter) ImageFilterManager.filtersByName.get("EXPOSURE").getParameter();
        exposure.value = 40;
        task.setFilters(Collections.singletonList(new Pair<>(ImageFilterExposure.class, exposure)));
        java.io.StringWriter out = new java.io.StringWriter();
        // The task's filter chain is written as JSON text into a StringWriter.
        task.serialize(new android.util.JsonWriter(out));

        // The JSON is parsed with fastjson and applied to a new Final-stage task; the chain is
        // then checked on the task that parsePreset returns.
        PresetTask read = new PresetTask(ProcessStage.Final, 2).parsePreset(com.alibaba.fastjson.JSON.parseObject(out.toString()));
        assertEquals(1, read.filters.size());
        assertSame(ImageFilterExposure.class, read.filters.get(0).first);
        assertEquals(40, ((FloatParameter) read.filters.get(0).second).value);
    }

    /** Final stage: the filter chain runs on the full-size picture, not the preview, and changes its pixels. */
    @Test
    public void finalRenderIsFullSizeAndFiltered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = insertPhoto(context);
        ImageEffect effect = new ImageCache().entryFor(uri);
        ProcessEngine engine = new ProcessEngine(context, androidx.renderscript.RenderScript.create(context), effect, 0.1f);
        PresetTask art = new PresetTask(ProcessStage.Final, 2);
        art.uri = uri;
        ImageFilterArt.ArtParameter style = new ImageFilterArt.ArtParameter();
        style.style = 2;
        art.setFilters(Collections.singletonList(new Pair<>(ImageFilterArt.class, style)));
        BitmapHolder result = run(engine, art);
        // 64×48 is the size of the inserted JPEG, so the result was rendered at full size and not
        // at a preview scale.
        assertEquals(64, result.bitmap.getWidth());
        assertEquals(48, result.bitmap.getHeight());
        PresetTask plain = new PresetTask(ProcessStage.Final, 1);
        plain.uri = uri;
        // The same engine runs a task with no filters to give the unfiltered reference pixels.
        Bitmap original = run(engine, plain).bitmap;
        assertNotEquals(original.getPixel(30, 20), result.bitmap.getPixel(30, 20));
        // Neither Final task added a history entry.
        assertEquals(0, effect.getHistorySize());
    }
}
