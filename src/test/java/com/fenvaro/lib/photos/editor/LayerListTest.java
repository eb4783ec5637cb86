/*
 * Unit tests for LayerStack and LayerHistoryAdapter that use a minimal EditLayer fake. The first
 * test uses the stack alone: how type orders the layers, which moves are refused, and that a
 * second type 1 layer is rejected. The other two tests attach a RecyclerView with the adapter to a
 * bare host activity. They lay it out by hand at 400 by 400 so the rows exist, then check how a
 * row click changes layer visibility, the stack's selection and the rows shown.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.filter.EditLayer;
import app.filter.LayerStack;

@RunWith(RobolectricTestRunner.class)
public class LayerListTest {

    /**
     * Fake layer. Its type decides its place in the stack, getState always returns 0 and setState
     * is ignored. visibility keeps the last value it was given and starts at -1, so a layer never
     * touched differs from any View visibility constant.
     */
    static class Layer implements EditLayer {
        final int type;
        final String name;
        int visibility = -1;

        Layer(int type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override public int getLayerType() { return type; }
        @Override public String getName() { return name; }
        @Override public int getState() { return 0; }
        @Override public void setState(int state) { }
        @Override public void setVisibility(int visibility) { this.visibility = visibility; }
    }

    /** The background stays under the image, which stays under the added layers; only added layers move. */
    @Test
    public void stackOrderAndMoves() {
        LayerStack stack = new LayerStack();
        Layer sticker = new Layer(3, "Sticker");
        Layer image = new Layer(2, "Image");
        Layer background = new Layer(1, "Background");
        Layer text = new Layer(3, "Text");
        // The layers are added out of order: sticker, image, background, text. The stack still
        // puts the type 1 background at 0 and the type 2 image at 1, so position follows type
        // rather than insertion order.
        stack.addLayer(sticker);
        stack.addLayer(image);
        stack.addLayer(background);
        stack.addLayer(text);
        assertSame(background, stack.getLayer(0));
        assertSame(image, stack.getLayer(1));
        // Moving the background from 0 to 2 is refused, while moving position 2 to 3 swaps the two
        // type 3 layers and leaves the sticker on top.
        assertFalse(stack.moveLayer(0, 2));
        assertTrue(stack.moveLayer(2, 3));
        assertSame(sticker, stack.getLayer(3));
        try {
            // A second type 1 layer must raise IllegalArgumentException; reaching the next line
            // means it was accepted.
            stack.addLayer(new Layer(1, "Second background"));
            throw new AssertionError("a second background was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Tapping a layer in the list shows the steps under it and hides the ones above. */
    @Test
    public void selectingLayerInList() {
        LayerStack stack = new LayerStack();
        Layer image = new Layer(2, "Image");
        Layer sticker = new Layer(3, "Sticker");
        Layer text = new Layer(3, "Text");
        stack.addLayer(image);
        stack.addLayer(sticker);
        stack.addLayer(text);
        // The list needs a real activity context and a parent; measuring and laying it out at
        // exactly 400 by 400 makes it bind all three rows.
        SavePanelTest.Host host = Robolectric.buildActivity(SavePanelTest.Host.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new LayerHistoryAdapter(host, stack));
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        assertEquals(3, list.getChildCount());

        // Row 1 holds the sticker. Clicking its text leaves the image below it VISIBLE, sets the
        // sticker itself to GONE and the text above it to INVISIBLE, and makes the sticker the
        // selected layer.
        list.getChildAt(1).findViewById(R.id.editor_layerHistoryItemText).performClick();
        assertEquals(View.VISIBLE, image.visibility);
        assertEquals(View.GONE, sticker.visibility);
        assertEquals(View.INVISIBLE, text.visibility);
        assertSame(sticker, stack.selected);
    }

    /** The list follows a drag (rows swap) and a selection (rows redrawn, none removed). */
    @Test
    public void listFollowsMoveAndSelection() {
        LayerStack stack = new LayerStack();
        stack.addLayer(new Layer(2, "Image"));
        stack.addLayer(new Layer(3, "Sticker"));
        stack.addLayer(new Layer(3, "Text"));
        SavePanelTest.Host host = Robolectric.buildActivity(SavePanelTest.Host.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new LayerHistoryAdapter(host, stack));
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(list);
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 400, 400);

        // Moving 2 to 1 swaps text and sticker; the list is measured and laid out again so it
        // rebinds before its rows are read.
        assertTrue(stack.moveLayer(2, 1));
        list.measure(size, size);
        list.layout(0, 0, 400, 400);
        assertEquals("Text", rowText(list, 1));
        assertEquals("Sticker", rowText(list, 2));

        // A click on row 2 must redraw the rows without dropping any: there are still three items
        // and three children, with the image in row 0.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.editor_layerHistoryItemText).performClick();
        list.measure(size, size);
        list.layout(0, 0, 400, 400);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        assertEquals("Image", rowText(list, 0));
    }

    /**
     * Reads the label of the row bound at the given position. findViewHolderForAdapterPosition
     * returns null for an unbound position, which makes this throw, so callers lay the list out
     * first.
     */
    static String rowText(RecyclerView list, int position) {
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.editor_layerHistoryItemText)).getText().toString();
    }
}
