/*
 * Runs the text tool on a gray photo. Typed text is confirmed, and the selected layer's FontLoader
 * is then coloured and its shadow turned off through the text panel. The saved picture must
 * contain reddish pixels from the text. Every check reads the same FontLoader, so later steps see
 * the style built up by earlier ones.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.editor.layer.FontLoader;
import editor.layers.EditItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolTest {

    /** Text typed in the text tool's input bar and coloured in the text panel is saved into the picture. */
    @Test
    public void typedTextIsSavedIntoThePicture() throws Exception {
        int gray = Color.rgb(120, 120, 120);
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), gray);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        // Tool 5 is the text tool; the ok button commits the typed text to a selected layer once
        // the looper is idled.
        BrushToolTest.openTool(activity, 5);
        activity.textInput.setText("HELLO");
        activity.findViewById(R.id.iv_text_keyboard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FontLoader text = ((EditItem) activity.editLayerStack.selected).getFontLoader();
        assertEquals("HELLO", text.text.toString());
        // the text panel: the third colour of color.json colours the text
        androidx.recyclerview.widget.RecyclerView colors = activity.textEditorPanel.getView().findViewById(R.id.editor_text_color_recycler_view);
        // The colour list is measured and laid out at 2000x200 by hand so that position 2 has a
        // view holder to click.
        colors.scrollToPosition(2);
        colors.measure(android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 2000, 200);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Color.parseColor("#F44336"), text.textColor);
        // the shadow tab's off button clears the shadow and leaves the background's opacity
        int bgAlpha = text.style.bgAlpha;
        // Tab 2 is the shadow tab. Its disable button must zero the shadow offset and leave
        // bgAlpha, read beforehand, unchanged.
        activity.textEditorPanel.colorTab.getTabAt(2).select();
        activity.textEditorPanel.getView().findViewById(R.id.editor_text_color_disable).performClick();
        assertEquals(0f, text.style.shadowOffsetX, 0);
        assertEquals(bgAlpha, text.style.bgAlpha);

        Bitmap picture = BrushToolTest.save(activity);
        // Counts pixels with red above 180 and green below 100. The gray background (120,120,120)
        // never qualifies, so any hit comes from the red text.
        int red = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                if (Color.red(pixel) > 180 && Color.green(pixel) < 100) {
                    red++;
                }
            }
        }
        assertTrue("the coloured text is in the saved picture", red > 0);
    }
}
