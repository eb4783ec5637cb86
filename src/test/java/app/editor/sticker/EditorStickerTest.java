/*
 * Writes a red 40×40 PNG into the app cache and builds an EditorSticker from a picked
 * ShopStickerTiming that points at it. It serializes the sticker with serialize, parses the JSON
 * and reads it back with fromJson. It then checks that the long id and the category survive the
 * round trip. Finally it checks that AssetDrawableLoader turns the read sticker into a drawable
 * with a real width. Native graphics mode lets the bitmap be encoded and decoded for real.
 */
package app.editor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.concurrent.Executors;

import lantelix.ShopStickerTiming;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    /** A sticker picked in the panel is kept in the project under its full id and its picture loads for the layer. */
    @Test
    public void pickedStickerKeepsItsIdAndLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "heart.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The stream is closed before the loader runs, so the PNG is complete on disk when it is
        // read.
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The long value comes back as timestamp and "hearts" as category, which the assertions
        // below check.
        ShopStickerTiming picked = new ShopStickerTiming(1734307200123L, "love", "hearts");
        picked.previewPath = file.getAbsolutePath();
        EditorSticker sticker = new EditorSticker(picked);

        StringWriter json = new StringWriter();
        JsonWriter writer = new JsonWriter(json);
        // serialize writes a named member into an object that the caller opens and closes. The
        // parsed object is then asked for the member named EditorSticker, which fromJson reads.
        writer.beginObject();
        sticker.serialize(writer);
        writer.endObject();
        EditorSticker read = EditorSticker.fromJson(JSON.parseObject(json.toString()).getJSONObject("EditorSticker"));
        assertEquals(1734307200123L, read.timestamp);
        assertEquals("hearts", read.category);

        // compute runs on a separate single-thread executor, and get blocks the test until the
        // drawable or its exception comes back.
        Drawable drawable = Executors.newSingleThreadExecutor().submit(() -> (Drawable) new AssetDrawableLoader(app, read).compute()).get();
        assertNotNull(drawable);
        assertTrue(drawable.getIntrinsicWidth() > 0);
    }
}
