package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.OutputStream;

import app.editor.ui.CategoryFragment;
import com.fenvaro.photos.imageprocs.crop.CropActivity;
import com.fenvaro.photos.imageprocs.crop.CropAnglePicker;

/** The single-image tools, each opened from the tool list, acted on, and the picture saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditToolsTest {

    @Before
    public void setUp() {
        new PhotoEditorOpenTest().setUp();
    }

    @After
    public void tearDown() {
        new PhotoEditorOpenTest().tearDown();
    }

    /** A photo whose left half is red and right half blue, opened in Single mode. */
    static PhotoEditorActivity openHalves() throws Exception {
        return openHalves(80, 60);
    }

    static PhotoEditorActivity openHalves(int width, int height) throws Exception {
        return openHalves(width, height, Color.RED, Color.BLUE);
    }

    static PhotoEditorActivity openHalves(int width, int height, int left, int right) throws Exception {
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), left);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Paint blue = new Paint();
        blue.setColor(right);
        new Canvas(bitmap).drawRect(width / 2, 0, width, height, blue);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        return activity;
    }

    /** Taps the tool with the given id in the tool list. */
    static void openTool(PhotoEditorActivity activity, int id) {
        RecyclerView tools = activity.findViewById(R.id.editor_categoryRecyclerView);
        android.os.SystemClock.sleep(600);
        CategoryFragment panel = activity.activePanel;
        for (int i = 0; i < panel.items.size(); i++) {
            if (panel.items.get(i).id == id) {
                tools.scrollToPosition(i);
                tools.measure(0, 0);
                tools.layout(0, 0, 1080, 200);
                tools.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves as the toolbar's save item does and reads back the saved picture. */
    static Bitmap save(PhotoEditorActivity activity) throws Exception {
        PhotoEditorActivity.startSave(activity);
        PhotoEditorOpenTest.waitFor(() -> activity.fragmentCallback != null && activity.fragmentCallback.fileUri != null);
        assertNotNull(activity.fragmentCallback.fileUri);
        try (InputStream in = activity.getContentResolver().openInputStream(activity.fragmentCallback.fileUri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Lets the panel hand its picture on (a second after OK), waits for the step, and saves. */
    static Bitmap savedOnceClosed(PhotoEditorActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        PhotoEditorOpenTest.waitFor(() -> activity.loadBitmap(activity.imageUris.get(0)).getHistorySize() > 1);
        return save(activity);
    }

    /** Crop to 16:9 and mirror left-right; the frame holds when drawn, and the saved picture is the frame's share of the photo's own pixels with blue on the left. */
    @Test
    public void cropRatioAndMirror() throws Exception {
        PhotoEditorActivity activity = openHalves(1600, 1200);
        openTool(activity, 0x06);
        activity.findViewById(R.id.editor_cropPreset).performClick();
        RecyclerView ratios = activity.findViewById(R.id.editor_crop_recycler);
        ratios.measure(0, 0);
        ratios.layout(0, 0, 2000, 100);
        ratios.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.editor_ratio_icon).performClick();
        SplicingModeTest.draw(activity.cropView);
        activity.findViewById(R.id.editor_cropMirrorV).performClick();
        activity.findViewById(R.id.editor_cropOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = save(activity);
        // 900 within the rounding of the picture's height on the 296-pixel-wide screen
        assertEquals(1600, saved.getWidth());
        assertEquals(900, saved.getHeight(), 5);
        int left = saved.getPixel(2, saved.getHeight() / 2);
        int right = saved.getPixel(saved.getWidth() - 3, saved.getHeight() / 2);
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 50);
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 50);
    }

    private static CropActivity openCrop(PhotoEditorActivity activity) throws Exception {
        Intent start = new Intent(activity, CropActivity.class).setData(activity.imageUris.get(0));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        PhotoEditorOpenTest.waitFor(() -> crop.cropView.bitmap != null);
        return crop;
    }

    /** Drags the crop frame's right edge to the middle of the photo. */
    private static void dragRightEdgeToTheMiddle(CropActivity crop) {
        android.graphics.RectF frame = crop.cropView.cropOverlay.cropRect;
        float x = frame.right, y = frame.centerY(), middle = frame.centerX();
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, middle, y, 0));
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, middle, y, 0));
    }

    /** The crop screen's result (request 3): its mirror, dragged frame and straightening show on the photo; the frame keeps its place on the straightened photo, so the result, shown and saved, has no blank corner. */
    @Test
    public void cropScreenResultApplies() throws Exception {
        PhotoEditorActivity activity = openHalves(1600, 1200);
        CropActivity crop = openCrop(activity);
        // the mirror button steps through its modes: the second is left-right
        crop.findViewById(R.id.imgprocs_cropMirror).performClick();
        crop.findViewById(R.id.imgprocs_cropMirror).performClick();
        dragRightEdgeToTheMiddle(crop);
        SplicingModeTest.draw(crop.cropView);
        // then straightened on the dial, drawn after each turn
        crop.findViewById(R.id.imgprocs_cropStraight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CropAnglePicker dial = crop.cropAnglePicker;
        // from the pointer straight below the dial's centre
        for (double degrees : new double[] {0, 15, 8}) {
            double radians = Math.toRadians(degrees);
            float dx = (float) (dial.radius * Math.sin(radians)), dy = (float) (dial.radius * Math.cos(radians));
            dial.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, degrees == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, dial.centerX + dx, dial.centerY + dy, 0));
            SplicingModeTest.draw(crop.cropView);
        }
        assertEquals(8, Math.abs(crop.cropView.editState.straightenAngle), 1);
        crop.findViewById(R.id.imgprocs_cropOk).performClick();
        activity.onActivityResult(3, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        PhotoEditorOpenTest.waitFor(() -> Color.blue(activity.adjustDelegate.bitmap.getPixel(2, 2)) > 200);
        Bitmap shown = activity.adjustDelegate.bitmap, saved = save(activity);
        // the left half of the frame left on the straightened photo, mirrored as the screen showed it: no corner blank
        assertEquals(2 * saved.getHeight(), 3 * saved.getWidth(), 10);
        for (Bitmap result : new Bitmap[] {shown, saved}) {
            assertTrue(Color.blue(result.getPixel(2, result.getHeight() / 2)) > 200);
            for (int corner : new int[] {result.getPixel(2, 2), result.getPixel(result.getWidth() - 3, 2), result.getPixel(2, result.getHeight() - 3), result.getPixel(result.getWidth() - 3, result.getHeight() - 3)}) {
                assertTrue(Color.blue(corner) > 200 || Color.red(corner) > 200);
            }
        }
    }

    private static MotionEvent twoFingers(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** After two fingers, the frame follows the finger left on the screen, not the lifted one. */
    @Test
    public void cropFrameFollowsTheFingerLeftAfterTheFirstLifts() throws Exception {
        CropActivity crop = openCrop(openHalves(1600, 1200));
        dragRightEdgeToTheMiddle(crop);
        android.graphics.RectF frame = crop.cropView.cropOverlay.cropRect;
        float left = frame.left, inside = frame.centerX(), y = frame.centerY();
        // held inside the frame, a second finger 300 px to the right, the first lifts, the second moves 10 px
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, inside, y, 0));
        crop.cropView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), inside, inside + 300, y));
        crop.cropView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, inside, inside + 300, y));
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, inside + 310, y, 0));
        assertEquals(left + 10, crop.cropView.cropOverlay.cropRect.left, 1);
    }

    /** Cancel after choosing a ratio and mirroring leaves the saved picture as it was. */
    @Test
    public void cropCancelKeepsThePicture() throws Exception {
        PhotoEditorActivity activity = openHalves();
        openTool(activity, 0x06);
        activity.findViewById(R.id.editor_cropPreset).performClick();
        RecyclerView ratios = activity.findViewById(R.id.editor_crop_recycler);
        ratios.measure(0, 0);
        ratios.layout(0, 0, 2000, 100);
        ratios.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.editor_ratio_icon).performClick();
        activity.findViewById(R.id.editor_cropMirrorV).performClick();
        activity.findViewById(R.id.editor_cropCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = save(activity);
        assertEquals(80 * saved.getHeight(), 60 * saved.getWidth());
        int left = saved.getPixel(2, saved.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
    }

    /** A plain grey photo opened in Single mode. */
    static PhotoEditorActivity openGray() throws Exception {
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), GRAY);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        return activity;
    }

    static final int GRAY = Color.rgb(120, 120, 120);

    /** Lifting the middle of the RGB curve brightens the saved picture. */
    @Test
    public void curvesLiftTheMidtones() throws Exception {
        PhotoEditorActivity activity = openGray();
        openTool(activity, 0x10);
        android.view.View curve = activity.curveView;
        assertEquals(android.view.View.VISIBLE, curve.getVisibility());
        curve.measure(0, 0);
        curve.layout(0, 0, 400, 400);
        curve.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 200, 200, 0));
        curve.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 200, 60, 0));
        curve.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 200, 60, 0));
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) != GRAY);
        activity.findViewById(R.id.editor_curveOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = save(activity);
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)) > 160);
    }

    /** Exposure, OK, then hue, OK: the screen keeps the exposure under the hue, and the saved picture is what it shows. */
    @Test
    public void secondStepBuildsOnTheFirst() throws Exception {
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), Color.rgb(120, 90, 60));
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        for (int step = 1; step <= 2; step++) {
            openTool(activity, 0x09);
            RecyclerView tunes = activity.findViewById(R.id.editor_tuneMenuRecyclerView);
            tunes.measure(0, 0);
            tunes.layout(0, 0, 3000, 200);
            tunes.findViewHolderForAdapterPosition(4 + step).itemView.performClick();
            android.widget.SeekBar bar = activity.findViewById(R.id.editor_tuneSeekBar);
            Bitmap before = activity.adjustDelegate.bitmap;
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 150, true);
            PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap != before);
            activity.findViewById(R.id.editor_tuneMenuOk).performClick();
            int steps = step;
            PhotoEditorOpenTest.waitFor(() -> activity.loadBitmap(uri).getHistorySize() > steps);
            Thread.sleep(500); // the tool list drops a tap that comes within 500 ms (wall clock) of the last
        }
        int shown = activity.adjustDelegate.bitmap.getPixel(10, 10);
        int saved = save(activity).getPixel(5, 5);
        assertTrue(Math.abs(Color.red(shown) - Color.red(saved)) + Math.abs(Color.green(shown) - Color.green(saved))
                + Math.abs(Color.blue(shown) - Color.blue(saved)) < 12);
    }

    /** Picking a point of a warm photo as white makes the saved picture neutral grey. */
    @Test
    public void whiteBalanceByPickedPoint() throws Exception {
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), Color.rgb(200, 150, 100));
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        int before = activity.adjustDelegate.bitmap.getPixel(10, 10);
        openTool(activity, 0x12);
        activity.findViewById(R.id.editor_wbColorPicker).performClick();
        android.view.View canvas = activity.editorView;
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) != before);
        activity.findViewById(R.id.editor_wbOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int pixel = save(activity).getPixel(5, 5);
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 12);
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 12);
    }

    /** The vignette slider at its dark end darkens the corners of the saved picture, not its middle. */
    @Test
    public void vignetteDarkensTheCorners() throws Exception {
        PhotoEditorActivity activity = openGray();
        openTool(activity, 0x14);
        android.widget.SeekBar bar = activity.findViewById(R.id.editor_vignette_seek_bar);
        bar.setProgress(0);
        activity.findViewById(R.id.editor_vignetteOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = save(activity);
        int corner = Color.red(saved.getPixel(1, 1));
        int middle = Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(corner < 60);
        assertTrue(Math.abs(middle - Color.red(GRAY)) < 15);
    }

    /** Round focus at full level on a photo larger than the screen: OK keeps the blur, and the saved picture shows the red-blue edge blurred outside the round and sharp in its middle. */
    @Test
    public void focusBlursOutsideTheRound() throws Exception {
        PhotoEditorActivity activity = openHalves(800, 600);
        openTool(activity, 0x15);
        android.widget.SeekBar level = activity.findViewById(R.id.editor_focus_seek_bar);
        Bitmap shown = activity.adjustDelegate.bitmap;
        int edge = shown.getPixel(shown.getWidth() / 2 - 2, 1);
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 100, true);
        PhotoEditorOpenTest.waitFor(() -> {
            Bitmap b = activity.adjustDelegate.bitmap;
            return b != shown && b.getPixel(b.getWidth() / 2 - 2, 1) != edge;
        });
        activity.findViewById(R.id.editor_focusOk).performClick();
        Bitmap saved = savedOnceClosed(activity);
        int x = saved.getWidth() / 2 - saved.getWidth() / 80 - 1;
        assertTrue(Color.blue(saved.getPixel(x, saved.getHeight() / 30)) > 30);
        assertTrue(Color.blue(saved.getPixel(saved.getWidth() / 2 - 3, saved.getHeight() / 2)) < 30);
    }

    /** The whiten slider of skin beauty brightens the saved picture. */
    @Test
    public void skinWhitenBrightens() throws Exception {
        PhotoEditorActivity activity = openGray();
        openTool(activity, 0x16);
        android.widget.SeekBar whiten = activity.findViewById(R.id.editor_skin_whiten_seekBar);
        shadowOf(whiten).getOnSeekBarChangeListener().onProgressChanged(whiten, 100, true);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) != GRAY);
        activity.findViewById(R.id.editor_skinOk).performClick();
        Bitmap saved = savedOnceClosed(activity);
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)) > Color.red(GRAY) + 5);
    }

    /** A hand-painted blur at the level the bar starts with, across the low-contrast middle edge of a photo larger than the screen blurs the same share of the width on screen and in the saved picture, and nothing above the stroke. */
    @Test
    public void handBlurOnlyWherePainted() throws Exception {
        PhotoEditorActivity activity = openHalves(800, 600, GRAY, Color.rgb(150, 150, 150));
        openTool(activity, 0x15);
        activity.findViewById(R.id.editor_focus_hand).performClick();
        android.graphics.RectF shown = activity.adjustDelegate.displayRect;
        android.view.View view = activity.editorView;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, shown.left + 5, shown.centerY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, shown.right - 5, shown.centerY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, shown.right - 5, shown.centerY(), 0));
        activity.findViewById(R.id.editor_focusOk).performClick();
        PhotoEditorOpenTest.waitFor(() -> spread(activity.adjustDelegate.bitmap) > 0.02f);
        float onScreen = spread(activity.adjustDelegate.bitmap);
        Bitmap saved = savedOnceClosed(activity);
        assertEquals(onScreen, spread(saved), onScreen / 4);
        assertTrue(Math.abs(Color.red(saved.getPixel(saved.getWidth() / 2 - 1, 1)) - Color.red(GRAY)) < 3);
    }

    /** Two hand-blur strokes over the left half of the stripes, undone twice with the undo button: the button turns off, and the screen and the saved picture are sharp again. */
    @Test
    public void handBlurUndoneTwiceLeavesNoBlur() throws Exception {
        PhotoEditorActivity activity = openStripes();
        openTool(activity, 0x15);
        activity.findViewById(R.id.editor_focus_hand).performClick();
        paintLeftHalf(activity);
        paintLeftHalf(activity);
        android.view.View undo = activity.findViewById(R.id.editor_focus_last);
        undo.performClick();
        undo.performClick();
        assertFalse(undo.isEnabled());
        activity.findViewById(R.id.editor_focusOk).performClick();
        Bitmap saved = savedOnceClosed(activity);
        assertTrue(range(activity.adjustDelegate.bitmap, 1) >= 18);
        assertTrue(range(saved, 1) >= 18);
    }

    /** Skin beauty's manual brush over the left half of a striped photo smooths it on screen as it is painted, and in the saved picture, the right half kept sharp. */
    @Test
    public void skinManualBrushSmoothsWherePainted() throws Exception {
        PhotoEditorActivity activity = openStripes();
        openTool(activity, 0x16);
        activity.findViewById(R.id.editor_skin_white_hand).performClick();
        activity.findViewById(R.id.editor_skin_white_manual).performClick();
        paintLeftHalf(activity);
        activity.findViewById(R.id.editor_skinOk).performClick();
        PhotoEditorOpenTest.waitFor(() -> range(activity.adjustDelegate.bitmap, 1) < range(activity.adjustDelegate.bitmap, 3) * 3 / 4);
        Bitmap saved = savedOnceClosed(activity);
        assertTrue(range(saved, 1) < 15);
        assertTrue(range(saved, 3) >= 18);
    }

    /** Skin beauty's auto mode smooths the whole picture at the smoothing bar's level: both halves of the saved stripes are smooth. */
    @Test
    public void skinAutoSmoothsTheWholePicture() throws Exception {
        PhotoEditorActivity activity = openStripes();
        openTool(activity, 0x16);
        activity.findViewById(R.id.editor_skin_white_hand).performClick();
        PhotoEditorOpenTest.waitFor(() -> range(activity.adjustDelegate.bitmap, 1) < 15 && range(activity.adjustDelegate.bitmap, 3) < 15);
        activity.findViewById(R.id.editor_skinOk).performClick();
        Bitmap saved = savedOnceClosed(activity);
        assertTrue(range(saved, 1) < 15);
        assertTrue(range(saved, 3) < 15);
    }

    /** An 800x600 photo of grey stripes 4 pixels wide, opened in Single mode. */
    static PhotoEditorActivity openStripes() throws Exception {
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), GRAY);
        Bitmap stripes = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 800; x++) {
            for (int y = 0; y < 600; y++) stripes.setPixel(x, y, x % 8 < 4 ? GRAY : Color.rgb(140, 140, 140));
        }
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        return activity;
    }

    /** Drags a finger over the left half of the shown photo, and checks that the canvas shows that half smoothed before the finger lifts. */
    static void paintLeftHalf(PhotoEditorActivity activity) throws Exception {
        android.graphics.RectF shown = activity.adjustDelegate.displayRect;
        float y = shown.centerY();
        android.view.View view = activity.editorView;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, shown.left + 5, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, shown.centerX() - 25, y, 0));
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        PhotoEditorOpenTest.waitFor(() -> {
            view.draw(new Canvas(shot));
            return screenRange(shot, shown, 1) < screenRange(shot, shown, 3) * 3 / 4;
        });
        assertTrue(screenRange(shot, shown, 1) < screenRange(shot, shown, 3) * 3 / 4);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, shown.centerX() - 25, y, 0));
    }

    /** The spread of red over 8 pixels of the canvas, in the middle row of the shown rectangle at quarter q of its width. */
    static int screenRange(Bitmap shot, android.graphics.RectF shown, int q) {
        int x = (int) (shown.left + shown.width() * q / 4), min = 255, max = 0;
        for (int i = 0; i < 8; i++) {
            int red = Color.red(shot.getPixel(x + i, (int) shown.centerY()));
            min = Math.min(min, red);
            max = Math.max(max, red);
        }
        return max - min;
    }

    /** The share of the width, in the middle row, where red lies well between the two halves' 120 and 150. */
    static float spread(Bitmap bitmap) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int red = Color.red(bitmap.getPixel(x, bitmap.getHeight() / 2));
            if (red > 123 && red < 147) n++;
        }
        return n / (float) bitmap.getWidth();
    }

    /** The spread of red over 8 pixels in the middle row, at quarter q of the width. */
    static int range(Bitmap bitmap, int q) {
        return screenRange(bitmap, new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), q);
    }
}
