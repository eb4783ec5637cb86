/*
 * Swaps what every editing controller on the activity displays while a finger is down. On
 * ACTION_DOWN each layer takes the bitmap from one holder (firstImage, pendingResource or
 * initialBitmapSource), copies its live transform fields into backup fields and recomputes its
 * geometry; the adjust delegate shows the last history entry of its image. On ACTION_UP or
 * ACTION_CANCEL layers load their current holder, and poster and splicing layers get the backed-up
 * transforms written back. Activity flags such as hasChanges, isRestartPending and layer
 * visibility are set on the press and reverted on release.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import app.editor.layer.ImageLayer;
import app.editor.layer.ImageOverlay;
import app.editor.layer.MirrorImageLayer;
import app.editor.layer.TransformLayer;

import editor.EditorCallback;

import image.pool.BitmapHolder;
import image.pool.ImageEffect;

public class EditorTouchListener implements View.OnTouchListener {
    public final PhotoEditorActivity activity;

    public EditorTouchListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }


    /**
     * Returns true for every event so the view keeps receiving the rest of the gesture; a listener
     * that returns false on ACTION_DOWN gets no later ACTION_UP or ACTION_CANCEL, and the state
     * switched on the press would stay.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only DOWN, UP and CANCEL are acted on. Every other action falls through to return true.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (activity.collageController != null) {
                    // Layers with no firstImage holder are left untouched; a holder whose bitmap
                    // is null still clears the layer's bitmap and notifies, but skips the
                    // transform copy.
                    for (ImageOverlay layer : activity.collageController.elements) {
                        BitmapHolder holder = layer.firstImage;
                        if (holder != null) {
                            Bitmap f = holder.bitmap;
                            layer.bitmap = f;
                            if (f != null) {
                                // Bounds are rebuilt from the new bitmap's pixel size, so a
                                // 1200x800 bitmap gives RectF(0, 0, 1200, 800) and later geometry
                                // matches the swapped bitmap.
                                layer.sourceRect =
                                        new RectF(0,
                                                0,
                                                layer.bitmap.getWidth(), layer.bitmap.getHeight());
                                // Backs up the live transform into the pivot, start, end and
                                // velocity fields, paired by position: rotation goes to pivotX and
                                // scaleY to velocity.
                                layer.pivotX = layer.rotation;
                                layer.pivotY = layer.translateX;
                                layer.startX = layer.translateY;
                                layer.startY = layer.flipX;
                                layer.endX = layer.flipY;
                                layer.endY = layer.scaleX;
                                layer.velocity = layer.scaleY;
                                layer.pendingTransformMode = layer.transformMode;
                                layer.fitImage();
                            }
                            layer.notifyChanged();
                        }
                    }
                }
                // Poster layers read pendingResource on the press and currentResource on release;
                // layers without a pending holder keep their bitmap and transform.
                if (activity.posterController != null) {
                    for (TransformLayer layer : activity.posterController.elements) {
                        BitmapHolder holder = layer.pendingResource;
                        if (holder != null) {
                            Bitmap f = holder.bitmap;
                            layer.bitmap = f;
                            if (f != null) {
                                layer.bitmapBounds =
                                        new RectF(0,
                                                0,
                                                layer.bitmap.getWidth(), layer.bitmap.getHeight());
                                // Same backup for poster layers; ACTION_UP copies these eight
                                // fields back in the reverse direction, so both blocks must list
                                // the same pairs, e.g. rotation to touchDownX and back.
                                layer.touchDownX = layer.rotation;
                                layer.touchDownY = layer.translateX;
                                layer.startDx = layer.translateY;
                                layer.startDy = layer.flipX;
                                layer.lastDx = layer.flipY;
                                layer.lastDy = layer.scaleXFactor;
                                layer.lastRotation = layer.scaleYFactor;
                                layer.lastFlipMode = layer.flipMode;
                                layer.updateMatrix();
                            }
                            layer.notifyHost();
                        }
                    }
                }
                if (activity.freeSplicingLayer != null) {
                    for (MirrorImageLayer layer : activity.freeSplicingLayer.layers) {
                        BitmapHolder holder = layer.pendingResource;
                        if (holder != null) {
                            Bitmap f = holder.bitmap;
                            layer.bitmap = f;
                            // Mirror layers only swap bitmaps; the border is turned off while
                            // pressed and back on at release, with no transform backup.
                            layer.borderEnabled = false;
                            layer.refreshView();
                        }
                    }
                }

                if (activity.splicingController != null) {
                    for (ImageLayer layer : activity.splicingController.elements) {
                        BitmapHolder holder = layer.initialBitmapSource;
                        if (holder != null) {
                            Bitmap result = holder.bitmap;
                            layer.bitmap = result;
                            if (result != null) {
                                layer.bitmapBounds =
                                        new RectF(0,
                                                0,
                                                layer.bitmap.getWidth(), layer.bitmap.getHeight());
                                // Copied back the other way on ACTION_UP. Here toolType holds the
                                // saved copy and flipMode the live one, unlike the other
                                // pairs.
                                layer.touchStartX = layer.degree;
                                layer.touchStartY = layer.translateX;
                                layer.pinchStartX = layer.translateY;
                                layer.rotationStart = layer.flipX;
                                layer.translateStartX = layer.flipY;
                                layer.translateStartY = layer.scaleX;
                                layer.scaleStart = layer.scaleY;
                                layer.toolType = layer.flipMode;
                                // resetTransform runs only after every field has been backed up,
                                // so the values held before the press are what ACTION_UP writes
                                // back.
                                layer.resetTransform();
                            }
                            layer.invalidateHost();
                        }
                    }
                }
                // isDirty and pendingLoad are raised before loading; ACTION_UP clears isDirty
                // before calling reloadBitmap.
                if (activity.adjustDelegate != null) {
                    activity.isDirty = true;
                    activity.adjustDelegate.pendingLoad = true;
                    // The loaded entry is cached in thumbItem, so loadBitmap runs only until a
                    // holder is found; with a history of 3 entries the holder at index 2, the
                    // last, is taken. An empty history leaves thumbItem null and the display
                    // unchanged.
                    if (activity.adjustDelegate.thumbItem == null) {
                        EditorCallback callback = activity.adjustDelegate.layerHost.editorCallback;
                        if (callback != null) {
                            ImageEffect fit = callback.loadBitmap(activity.adjustDelegate.imageUri);
                            if (fit != null) {
                                int count = fit.getHistorySize();
                                if (count > 0) {
                                    activity.adjustDelegate.thumbItem = fit.getBitmapHolder(count - 1);
                                }
                            }
                        }
                    }
                    BitmapHolder holder = activity.adjustDelegate.thumbItem;
                    if (holder != null) {
                        activity.adjustDelegate.bitmap = holder.bitmap;
                        activity.adjustDelegate.notifyChanged();
                    }
                }
                // Marks a press in progress: layers are hidden and isRestartPending is set until
                // the matching release.
                activity.hasChanges = true;
                activity.setLayersHidden(true);
                activity.isRestartPending = true;
                break;
            // UP and CANCEL share one path, so an interrupted gesture restores the same state as a
            // lifted finger.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activity.adjustDelegate != null) {
                    activity.isDirty = false;
                    activity.adjustDelegate.reloadBitmap();
                }

                // Mirror layers load currentResource here; a holder with a null bitmap still sets
                // the layer's bitmap to null.
                if (activity.freeSplicingLayer != null) {
                    for (MirrorImageLayer layer : activity.freeSplicingLayer.layers) {
                        BitmapHolder holder = layer.currentResource;
                        if (holder != null) {
                            Bitmap result = holder.bitmap;
                            layer.bitmap = result;
                            layer.borderEnabled = true;
                            layer.refreshView();
                        }
                    }
                }


                // Collage layers are not restored field by field here; refreshElements is the only
                // call made for them on release.
                if (activity.collageController != null) {
                    activity.collageController.refreshElements();
                }
                // Poster layers load currentResource and copy back the transform saved on
                // ACTION_DOWN; when that bitmap is null the saved values stay in the backup
                // fields.
                if (activity.posterController != null) {
                    for (TransformLayer layer : activity.posterController.elements) {
                        BitmapHolder holder = layer.currentResource;
                        if (holder != null) {
                            Bitmap f = holder.bitmap;
                            layer.bitmap = f;
                            if (f != null) {
                                layer.bitmapBounds =
                                        new RectF(0,
                                                0,
                                                layer.bitmap.getWidth(), layer.bitmap.getHeight());
                                layer.rotation = layer.touchDownX;
                                layer.translateX = layer.touchDownY;
                                layer.translateY = layer.startDx;
                                layer.flipX = layer.startDy;
                                layer.flipY = layer.lastDx;
                                layer.scaleXFactor = layer.lastDy;
                                layer.scaleYFactor = layer.lastRotation;
                                layer.flipMode = layer.lastFlipMode;
                                layer.updateMatrix();
                            }
                            layer.notifyHost();
                        }
                    }
                }

                if (activity.splicingController != null) {
                    for (ImageLayer layer : activity.splicingController.elements) {
                        // Splicing layers load bitmapSource here, not the initialBitmapSource used
                        // on the press.
                        BitmapHolder holder = layer.bitmapSource;
                        if (holder != null) {
                            Bitmap result = holder.bitmap;
                            layer.bitmap = result;
                            if (result != null) {
                                layer.bitmapBounds =
                                        new RectF(0,
                                                0,
                                                layer.bitmap.getWidth(), layer.bitmap.getHeight());
                                layer.degree = layer.touchStartX;
                                layer.translateX = layer.touchStartY;
                                layer.translateY = layer.pinchStartX;
                                layer.flipX = layer.rotationStart;
                                layer.flipY = layer.translateStartX;
                                layer.scaleX = layer.translateStartY;
                                layer.scaleY = layer.scaleStart;
                                layer.flipMode = layer.toolType;
                                layer.updateMatrix();
                            }
                            layer.invalidateHost();
                        }
                    }
                }

                // Visibility on release follows canEdit: with canEdit false the layers stay
                // hidden, as during the press.
                activity.hasChanges = false;
                if (activity.canEdit) {
                    activity.setLayersHidden(false);
                } else {
                    activity.setLayersHidden(true);
                }
                activity.isRestartPending = false;
                // The active layer selection is dropped on every release or cancel.
                if (activity.activeLayer != null) {
                    activity.activeLayer = null;
                }
                break;
        }
        return true;
    }
}
