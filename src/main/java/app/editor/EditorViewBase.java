/*
 * Abstract editor host that remembers the last source, destination and target rects and forwards a
 * change to subclasses through applyRects; subclasses also supply applyLayout. The crop mode comes
 * from the callback's getPosterState and stays null without a callback.
 */
package app.editor;

import android.content.Context;
import android.graphics.RectF;

import app.filter.EditorHost;

import editor.EditorCallback;
import editor.crop.CropOverlay;

public abstract class EditorViewBase extends EditorHost {
    public boolean changed;

    public EditorCallback.CropMode mode;
    public EditorCallback model;

    /**
     * Each rect is a new copy of UNIT_RECT, so the set calls in updateRects never alter the shared
     * constant.
     */
    public RectF boundsRect = new RectF(CropOverlay.UNIT_RECT);
    public RectF originRect = new RectF(CropOverlay.UNIT_RECT);
    public RectF targetRect = new RectF(CropOverlay.UNIT_RECT);

    public EditorViewBase(Context paramContext, EditorCallback model) {
        super(paramContext);
        this.model = model;
        this.editorCallback = model;
        this.changed = false;
        if (model != null) {
            this.mode = model.getPosterState();
        }
    }

    @Override
    public void updateRects(RectF srcRect, RectF destRect, RectF originRect, boolean animated) {

        // Only srcRect and originRect are compared; a call where only destRect differs does
        // nothing, and changed is never cleared here.
        boolean b = !this.boundsRect.equals(srcRect) || !this.targetRect.equals(originRect);
        if (b) {
            this.changed = true;
            this.boundsRect.set(srcRect);
            this.originRect.set(destRect);
            this.targetRect.set(originRect);
            applyRects(srcRect, destRect, originRect, animated);
        }
    }

    public abstract void applyRects(RectF srcRect, RectF destRect, RectF originRect, boolean animated);
    public abstract void applyLayout(float width, float height, float scale, float mirrorMode, boolean send);
}
