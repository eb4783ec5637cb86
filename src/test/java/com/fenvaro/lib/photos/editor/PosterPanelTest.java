/*
 * Robolectric tests for the editor's Poster mode. Each test opens a red and a blue photo with
 * openPoster, then drives the cover strip, the poster's title text, the poster shop and the
 * per-cell operations through the real views. It checks poster ids, the background layer's uri,
 * cell bitmaps and pixels of the saved picture. A ContentServerRule is active for every test, and
 * setup and teardown go through PhotoEditorOpenTest. The local tap helper clears the controller's
 * last tap time, so two taps in one test are not taken as a double tap.
 */
package com.fenvaro.lib.photos.editor;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.editor.ui.OperatingFragment;
import app.sticker.dao.StickerDaoImpl;
import com.fenvaro.lib.photos.stickershop.ShopTestSupport;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;
import http.ContentServerRule;
import lantelix.PosterStickerState;

/** The poster panel, its texts, its shop and its cell operations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterPanelTest {
    /**
     * Runs a local content server for each test; the shop test relies on the poster config the app
     * reads from it at start-up.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    /**
     * The same colours as the collage tests, so CollageModeTest's checks can find them.
     */
    static final int RED = CollageModeTest.RED, BLUE = CollageModeTest.BLUE;

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    /** Two photos in Poster mode, with their cells, the poster behind them and the panel's covers loaded. */
    static PhotoEditorActivity openPoster() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Poster");
        // Waits until every cell has a bitmap, the poster background is decoded and the panel's
        // adapter lists more than one cover. The tests click cover 1 and tap cells, and both need
        // all of this in place.
        PhotoEditorOpenTest.waitFor(() -> activity.posterController != null
                && activity.posterController.elements.stream().allMatch(e -> e.bitmap != null)
                && activity.posterBackgroundLayer != null && activity.posterBackgroundLayer.background != null
                && activity.posterFragment != null && activity.posterFragment.adapter != null
                && activity.posterFragment.adapter.getItemCount() > 1);
        // A first draw is run and its bitmap discarded, so each test starts from a view that has
        // painted once.
        shot(activity);
        return activity;
    }

    static Bitmap shot(PhotoEditorActivity activity) {
        View view = activity.editorView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /**
     * The same down and up pair as the free-mode tap, 50 ms apart, followed by an idle of the main
     * looper so posted work runs before assertions.
     */
    static void tap(PhotoEditorActivity activity, float x, float y) {
        View view = activity.editorView;
        // a second tap within 300 ms counts as a double tap
        activity.posterController.lastTapTime = 0;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only when both the red and the blue photo appear somewhere in the picture.
     */
    static boolean holdsBoth(Bitmap picture) {
        return CollageModeTest.RectCheck.anywhere(picture, RED) && CollageModeTest.RectCheck.anywhere(picture, BLUE);
    }

    /** A second cover lays the photos out side by side on its own poster; the saved picture holds both on it. */
    @Test
    public void pickingACoverChangesThePoster() throws Exception {
        PhotoEditorActivity activity = openPoster();
        // The first cover is poster 1. Clicking row 1 loads poster_2_2.webp, and the wait needs
        // both the new uri and its decoded background before the id is checked.
        assertEquals(1, activity.posterController.poster.id);
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_poster_recycler), 1);
        PhotoEditorOpenTest.waitFor(() -> activity.posterBackgroundLayer.uri.endsWith("poster_2_2.webp")
                && activity.posterBackgroundLayer.background != null);
        assertEquals(2, activity.posterController.poster.id);
        Bitmap saved = CollageModeTest.save(activity);
        CollageModeTest.RectCheck.assertHolds(saved, RED, BLUE);
        // the second poster's colour frames them
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, Color.rgb(221, 235, 247)));
    }

    /** A tap on the poster's title opens the text bar with it; what is typed is drawn in its place. */
    @Test
    public void posterTextIsTypedOver() throws Exception {
        PhotoEditorActivity activity = openPoster();
        // Hit box 0 is the title; a tap at its centre opens the text bar, with rootLayout visible
        // and filled with the poster's current text.
        RectF title = activity.posterBackgroundLayer.hitBoxes.get(0).bounds;
        Bitmap before = shot(activity);
        tap(activity, title.centerX(), title.centerY());
        assertEquals(View.VISIBLE, activity.rootLayout.getVisibility());
        assertEquals("My Story", activity.textInput.getText().toString());

        activity.textInput.setText("Hi");
        // The keyboard OK button commits the typed text into the poster's text 0 and hides the
        // bar. The redraw must differ from the earlier shot and still hold both photos.
        activity.findViewById(R.id.iv_text_keyboard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.rootLayout.getVisibility());
        assertEquals("Hi", activity.posterBackgroundLayer.poster.texts.get(0).text);
        Bitmap after = shot(activity);
        assertTrue(!before.sameAs(after));
        assertTrue(holdsBoth(after));
    }

    /** The shop button opens the poster shop; a poster downloaded there comes back and is applied. */
    @Test
    public void downloadedPosterFromTheShopIsApplied() throws Exception {
        StickerDaoImpl dao = ShopTestSupport.start(RuntimeEnvironment.getApplication());
        PhotoEditorActivity activity = openPoster();
        // the app's start-up has read the poster config from the content server: its posters wait to be downloaded
        await("poster config", () -> dao.getPosterSticker(601) != null);
        // Before the download the record's type is 1; after the download click it must become 2,
        // which the test polls for.
        assertEquals(1, io(() -> dao.getPosterSticker(601)).type);

        // The shop must be opened for the group "posterCollage2", and it is then built from that
        // same intent.
        activity.findViewById(R.id.editor_poster_shop).performClick();
        Intent shopIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PosterShopActivity.class.getName(), shopIntent.getComponent().getClassName());
        assertEquals("posterCollage2", shopIntent.getStringExtra("groupName"));

        PosterShopActivity shop = Robolectric.buildActivity(PosterShopActivity.class, shopIntent).setup().get();
        RecyclerView grid = shop.findViewById(R.id.poster_shop_recycler);
        // The grid must list five posters. It is measured and laid out at 1080 by 1920 so that row
        // 2 has a view holder whose download button can be clicked.
        await("shop grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_poster_shop_download).performClick();
        await("poster download", () -> dao.getPosterSticker(601).type == 2);
        String downloaded = io(() -> dao.getPosterSticker(601)).previewPath;
        // The layout is repeated inside the poll, so row 2 is rebound and its item shows type 2
        // before the row itself is clicked to choose it.
        await("row shows the download", () -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            return ((PosterStickerState) ((app.sticker.shop.PosterStickerAdapter) grid.getAdapter()).items.get(2)).type == 2;
        });
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());

        // The shop's result goes back to the editor, which must load the downloaded preview path
        // as the background and switch to poster 3.
        shadowOf(activity).receiveResult(shopIntent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        PhotoEditorOpenTest.waitFor(() -> downloaded.equals(activity.posterBackgroundLayer.uri) && activity.posterBackgroundLayer.background != null
                && activity.posterController.poster.id == 3);
        assertEquals(downloaded, activity.posterBackgroundLayer.uri);
        assertEquals(3, activity.posterController.poster.id);
        Bitmap saved = CollageModeTest.save(activity);
        assertTrue(holdsBoth(saved));
        // the downloaded poster's colour
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, Color.rgb(255, 243, 214)));
    }

    /** A tap on a cell opens its operations; swap and a tap on the other cell trade the photos, and the save keeps both. */
    @Test
    public void cellOperationSwapsThePhotos() throws Exception {
        PhotoEditorActivity activity = openPoster();
        // Copies of the cells' view bounds are taken, so the tap points stay fixed even if the
        // cells' own rectangles change after the swap.
        RectF top = new RectF(activity.posterController.elements.get(0).viewBounds);
        RectF bottom = new RectF(activity.posterController.elements.get(1).viewBounds);
        tap(activity, top.centerX(), top.centerY());
        assertTrue(activity.posterOperatingFragment instanceof OperatingFragment);
        assertEquals(activity.posterController.elements.get(0), activity.selectedPosterCell);
        RecyclerView operations = activity.findViewById(R.id.editor_operate_listView);
        assertNotNull(operations);
        // Operation 2 flips the selected cell and sets flipX to -1; operation 1 starts a swap,
        // which the following tap on the bottom cell completes.
        CollageModeTest.clickItem(operations, 2);
        assertEquals(-1f, activity.posterController.elements.get(0).flipX, 0);
        CollageModeTest.clickItem(operations, 1);
        tap(activity, bottom.centerX(), bottom.centerY());
        // Pixel (5,5) of each cell bitmap shows which photo the cell now holds: blue on top and
        // red below.
        PhotoEditorOpenTest.waitFor(() -> activity.posterController.elements.get(0).bitmap.getPixel(5, 5) == BLUE);
        assertEquals(BLUE, activity.posterController.elements.get(0).bitmap.getPixel(5, 5));
        assertEquals(RED, activity.posterController.elements.get(1).bitmap.getPixel(5, 5));
        Bitmap saved = CollageModeTest.save(activity);
        assertTrue(holdsBoth(saved));
        // the top cell of the saved poster now shows the blue photo
        int y = saved.getHeight() * 400 / 1920;
        assertTrue(CollageModeTest.RectCheck.near(saved.getPixel(saved.getWidth() / 2, y), BLUE));
    }

    /** Replace in a cell's operations opens the picker (request 10); the picked photo takes the cell's place. */
    @Test
    public void cellPhotoIsReplaced() throws Exception {
        PhotoEditorActivity activity = openPoster();
        RectF top = new RectF(activity.posterController.elements.get(0).viewBounds);
        tap(activity, top.centerX(), top.centerY());
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_operate_listView), 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Replace must ask for request code 10, and the answer carries the green photo under
        // "key-select-uris".
        assertEquals(10, picker.requestCode);
        int green = Color.rgb(30, 200, 30);
        Uri greenPhoto = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), green);
        Intent picked = new Intent().putParcelableArrayListExtra("key-select-uris", new java.util.ArrayList<>(Arrays.asList(greenPhoto)));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        PhotoEditorOpenTest.waitFor(() -> activity.posterController.elements.get(0).bitmap.getPixel(5, 5) == green);
        assertEquals(green, activity.posterController.elements.get(0).bitmap.getPixel(5, 5));
        // Besides the bitmap, the controller's uri list must record the new photo for cell 0.
        assertEquals(greenPhoto, activity.posterController.imageUris.get(0));
    }
}
