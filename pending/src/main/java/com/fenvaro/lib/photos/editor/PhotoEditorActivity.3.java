package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import app.background.ImageDrawableLoader;
import app.camera.preview.BrushElement;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.google.android.gms.ads.AdView;
import config.EditorConfig;
import data.EditorItem;
import editor.BackgroundCloseListener;
import editor.BrushListener;
import editor.EditorActionListener;
import editor.EditorCallback;
import editor.EditorDelegate;
import editor.ImageProcessListener;
import editor.LayerEventListener;
import editor.LayoutCallback;
import app.pipeline.ProgressListener;
import app.editor2.ShapeListener;
import editor.TextStyleListener;
import editorview.EditorViewListener;
import app.editor.layer.FontLoader;
import app.editor.layer.ImageLayer;
import app.editor.layer.ImageOverlay;
import app.editor.layer.MirrorImageLayer;
import app.editor.layer.TransformLayer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import editor.layers.BackgroundLayer;
import layer.BlendLayer;
import editor.layers.BrushLayer;
import editor.layers.CollageLayer;
import editor.layers.EditItem;
import editor.layers.FreeBackgroundLayer;
import editor.layers.PosterBackgroundLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import editor.layers.SplicingCoverLayer;
import layer.SplicingLayer;
import app.editor.utils.PageList;
import app.filter.EditLayer;
import app.filter.LayerStack;
import sticker.ui.StickerFragment;
import template.TemplateInfo;
import app.editor.ui.CategoryFragment;
import ui.CollageFragment;
import app.editor.ui.FilterFragment;
import ui.OperateFragment;
import app.editor.ui.RatioFragment;
import app.editor.ui.SaveFragment;
import app.editor.ui.TextEditorFragment;
import ui.ToolsFragment;
import app.editor.ui.TuneFragment;

/**
 * Editor screen that owns the layer stack, the editor view and the bottom panels, and serves as
 * the listener for layer, text, brush and background events. Most state is kept in public fields
 * that the listeners below read and change.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener, View.OnLayoutChangeListener, EditorActionListener, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    public static final int REQUEST_CODE;
    public EditorConfig editorConfig;
    public TemplateInfo currentItem;
    public LayerStack taskManager;
    public PosterLayer posterLayer;
    public TransformLayer transformLayer;
    public PosterBackgroundLayer posterBackgroundLayer;
    public FreeBackgroundLayer freeBackgroundLayer;
    public SplicingCoverLayer borderDelegate;
    public SplicingLayer splicingController;
    public BlendLayer blendController;
    public LayoutCallback layoutCallback;
    public ImageButton actionButton;
    public CollageLayer collageController;
    public int panelOffset;
    public AppCompatImageView originalComparisonView;
    public SingleImageLayer adjustDelegate;
    public CurveView curveView;
    public EditorDelegate editorDelegate;
    public SaveFragment saveFragment;
    public ImageView touchPointView;
    public Handler handler;
    public AppCompatImageView previewImage;
    public IndicatorSeekBar seekBar;
    public ConstraintLayout rootLayout;
    public TextEditorFragment textFragment;
    public EditorScrollView scrollView;
    public CategoryFragment activePanel;
    public FrameLayout bottomContainer;
    public RatioFragment ratioFragment;
    public AdView adView;
    public FrameLayout contentLayout;
    public FrameLayout adLayout;
    public FontLoader currentFontLoader;
    public Fragment currentFragment;
    public ToolsFragment defaultFragment;
    public CollageFragment collageFragment;
    public OperateFragment splicingFragment;
    public BackgroundLayer backgroundLayer;
    public ArrayList<Uri> imageUris;
    public int imageCount;
    public String sourcePath;
    public SharedPreferences preferences;
    public MirrorImageLayer mirrorLayer;
    public AppCompatImageView backgroundImage;
    public FragmentManager fragmentManager;
    public ImageLayer currentLayer;
    public EditorView editorView;
    public float scaleFactor;
    public ShapeView shapeView;
    public FrameLayout editorContainer;
    public PageList<EditorItem> pageList;
    public ImageOverlay activeLayer;
    public boolean hasChanges = false;
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;
    public EditorCallback.DisplayMode displayMode = EditorCallback.DisplayMode.DEFAULT;
    public String editorType = "photoEditor";
    public long timestamp = -1L;
    public boolean isFirstLoad = false;
    public boolean isSaved = false;
    public boolean isSaving = false;
    public int quality = 100;
    public boolean isEdited = false;
    public boolean hasTouched = false;
    public int selectedPosition = 0;
    public boolean isModified = false;
    public boolean isLoading = false;
    public int layerIndex = 0;
    public boolean isFullScreen = false;
    public boolean fragmentChanged = false;
    public boolean canShowPreview = false;
    public int backgroundColor = Color.BLACK;
    public LayerEventListener layerEventListener = new LayerEventListener() {
        @Override
        public void onLayerClosed() {
            if (splicingFragment != null) {
                scrollView.setCanScroll(true);
                showFragment(splicingFragment);
                if (splicingController != null) {
                    splicingController.clearSelection();
                }
                splicingFragment = null;
            }
        }

        @Override
        public void onLayerSelected(ImageLayer layer, boolean z) {
            activeLayer = null;
            if (collageFragment != null) {
                setControlsVisible(false);
                removeFragment(collageFragment);
                collageFragment = null;
            }
            currentLayer = layer;
            currentLayer.highlightColor = getResources().getColor(R.color.editor_color_bolder);
            currentLayer.invalidateHost();
            // scaleFactor follows the degree of the layer that was just selected.
            scaleFactor = layer.degree;
            if (!isLoading) {
                if (activePanel != null) {
                    activePanel.clearSelection();
                }
                if (z) {
                    Fragment fragment = currentFragment;
                    // Filter, tune, sticker and text panels are removed first, so the operate
                    // panel never opens on top of one of them.
                    if ((fragment instanceof FilterFragment) || (fragment instanceof TuneFragment) || (fragment instanceof StickerFragment) || (fragment instanceof TextEditorFragment)) {
                        removeFragment(fragment);
                        currentFragment = null;
                    }
                    // A second selection while the operate panel is open does not create another
                    // one. It only points currentFragment back at the default panel.
                    if (splicingFragment == null) {
                        splicingFragment = new OperateFragment();
                        // Arguments are attached only when imageUris is set. Without them the
                        // panel gets no layout size or template flag.
                        if (imageUris != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("layoutSize", imageUris.size());
                            bundle.putBoolean("isUseTemplates", currentItem.selected);
                            splicingFragment.setArguments(bundle);
                        }
                        fragmentChanged = false;
                        // Template layers lock scrolling while the panel is open. onLayerClosed
                        // and the deselect path turn it back on.
                        if (layer.usesTemplate) {
                            scrollView.setCanScroll(false);
                        }
                        showPanel(splicingFragment);
                    } else {
                        currentFragment = defaultFragment;
                    }
                    if (splicingController != null && splicingController.enabled && splicingController.isAttachedTo(PhotoEditorActivity.this)) {
                        originalComparisonView.setVisibility(View.VISIBLE);
                    }
                    originalComparisonView.setVisibility(View.GONE);
                    return;
                }
                // When z is false, this closes the open operate panel the same way onLayerClosed
                // does.
                if (splicingFragment != null) {
                    scrollView.setCanScroll(true);
                    showFragment(splicingFragment);
                    if (splicingController != null) {
                        splicingController.clearSelection();
                    }
                    splicingFragment = null;
                    return;
                }
                return;
            }
            scrollView.setCanScroll(true);
            if (!z && splicingFragment != null) {
                showFragment(splicingFragment);
                if (splicingController != null) {
                    splicingController.clearSelection();
                }
                splicingFragment = null;
            }
            if (z && splicingController != null) {
                splicingController.clearSelection();
            }
        }

        @Override
        public void onLayerTouch(MotionEvent motionEvent) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            hasTouched = true;
            scrollView.setCanScroll(false);
            if (currentLayer != null && shapeView == null && !hasChanges) {
                RectF clipBounds = currentLayer.clipBounds;
                if (editorView != null) {
                    // Layers outside a template drag a half-size shape around their centre
                    if (!currentLayer.usesTemplate) {
                        RectF bounds = new RectF();
                        Matrix matrix = new Matrix();
                        // The box is halved about its own centre. For example, a clip of
                        // (0,0,200,100) becomes (50,25,150,75) around centre (100,50).
                        matrix.setScale(0.5f, 0.5f, clipBounds.centerX(), clipBounds.centerY());
                        matrix.mapRect(bounds, clipBounds);
                        clipBounds = bounds;
                    }
                    // rawX and rawY are screen coordinates, not coordinates within the view, so
                    // the shape starts under the finger.
                    shapeView = new ShapeView(PhotoEditorActivity.this, clipBounds, rawX, rawY, panelOffset, 1.0f);
                    shapeView.setBitmap(currentLayer.bitmapSource.bitmap);
                    shapeView.setShapeViewListener(new ShapeView.ShapeViewListener() {
                        @Override
                        public void onRelease() {
                            scrollView.setCanScroll(true);
                            if (shapeView != null && shapeView.isShown()) {
                                shapeView.dismiss();
                            }
                        }
                    });
                    shapeView.show();
                    shapeView.reset();
                }
            }
        }

        @Override
        public void onRatioChanged(float f, float f2, List<ImageLayer> list) {
            if (editorView != null) {
                editorView.setRadio((f * 1.0f) / f2);
            }
            if (blendController != null && splicingController != null) {
                // Blend padding is synced only when both controllers exist. Otherwise it keeps its
                // previous value.
                blendController.paddingTop = splicingController.getPaddingTop();
            }
            if (borderDelegate != null) {
                borderDelegate.elements = list;
            }
        }
    };
    public SplicingCoverLayer.SplicingListener splicingListener = new SplicingCoverLayer.SplicingListener() {
    };
    /**
     * Each text-style change writes the same value to fontLoader.style and to the loader's own
     * field, then refreshes. Both copies are updated so they stay equal. Changes apply only when
     * the selected layer is an EditItem that has a font loader.
     */
    public TextStyleListener textStyleListener = new TextStyleListener() {
        @Override
        public void onStrokeColorChanged(int i) {
            EditLayer editLayer = taskManager.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.strokeColor = i;
                    fontLoader.strokeColor = i;
                    fontLoader.applyStrokeColor(i);
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onStrokeWidthChanged(int i) {
            EditLayer editLayer = taskManager.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.strokeWidth = i;
                    fontLoader.strokeWidth = i;
                    fontLoader.strokePaint.setStrokeWidth(fontLoader.strokeWidth);
                    // A width of 0 turns the stroke off, and any other width turns it back on.
                    if (fontLoader.strokeWidth == 0.0f) {
                        fontLoader.strokeEnabled = false;
                    } else {
                        fontLoader.strokeEnabled = true;
                    }
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onAlignmentChanged(Layout.Alignment alignment) {
            EditLayer editLayer = taskManager.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.alignment = alignment;
                    fontLoader.alignment = alignment;
                    // Any other alignment value leaves alignName as it was.
                    switch (alignment) {
                        case ALIGN_CENTER:
                            fontLoader.alignName = "center";
                            break;
                        case ALIGN_NORMAL:
                            fontLoader.alignName = "left";
                            break;
                        case ALIGN_OPPOSITE:
                            fontLoader.alignName = "right";
                            break;
                    }
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onTextColorChanged(int i) {
            EditLayer editLayer = taskManager.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.textColor = i;
                    fontLoader.textColor = i;
                    fontLoader.colorChanged.set(true);
                    fontLoader.styleChanged.set(true);
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onShadowXChanged(int i) {
            EditLayer editLayer = taskManager.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.shadowDx = i;
                    // Changing either offset always turns the shadow on, even when the value is 0.
                    // The style keeps the raw value while the paint uses double. For example, 5
                    // becomes an offset of 10.
                    fontLoader.shadowEnabled = true;
                    fontLoader.shadowDx = i * 2.0f;
                    // The shadow is rebuilt from all four current values, so the other offset, the
                    // radius and the colour are kept.
                    fontLoader.shadowPaint.setShadowLayer(fontLoader.shadowRadius, fontLoader.shadowDx, fontLoader.shadowDy, fontLoader.shadowColor);
                    fontLoader.updateShadow();
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onShadowYChanged(int i) {
            EditLayer editLayer = taskManager.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.shadowDy = i;
                    fontLoader.shadowEnabled = true;
                    fontLoader.shadowDy = i * 2.0f;
                    fontLoader.shadowPaint.setShadowLayer(fontLoader.shadowRadius, fontLoader.shadowDx, fontLoader.shadowDy, fontLoader.shadowColor);
                    fontLoader.updateShadow();
                    fontLoader.refresh();
                }
            }
        }
    };
    public BrushListener drawingListener = new BrushListener() {
        @Override
        public void onBrushChanged(int i, int i2, int i3) {
            EditLayer mSelectedLayer = taskManager.selected;
            if (mSelectedLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) mSelectedLayer;
                BrushElement currentElement = brushLayer.currentElement;
                if (currentElement != null) {
                    currentElement.setState(16);
                }
                for (BrushElement element : brushLayer.elements) {
                    // A null entry in the layer's elements throws NullPointerException here. That
                    // happens after the current element's state is set but before any restyling or
                    // adding.
                    Objects.requireNonNull(element);
                }
                if (currentElement != null) {
                    currentElement.shapeType = i2;
                    currentElement.setColor(i);
                    currentElement.setEraseMode(false);
                    currentElement.editing = true;
                    currentElement.setBrushSize(i3);
                } else {
                    brushLayer.nextIndex = layerIndex;
                    BrushElement brushElement = new BrushElement(brushLayer, brushLayer.nextIndex);
                    brushElement.shapeType = i2;
                    brushElement.setColor(i);
                    brushElement.setEraseMode(false);
                    brushElement.editing = true;
                    brushElement.setBrushSize(i3);
                    brushLayer.addElement(brushElement);
                }
            }
            // While the touch-point preview is visible, message 4 is posted 100 ms later. Repeated
            // changes queue repeated messages.
            if (touchPointView.getVisibility() == View.VISIBLE && handler != null) {
                handler.sendEmptyMessageDelayed(4, 100L);
            }
        }

        @Override
        public void onTextBrushChanged(String str, int i, int i2, int i3) {
            EditLayer mSelectedLayer = taskManager.selected;
            if (mSelectedLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) mSelectedLayer;
                BrushElement currentElement = brushLayer.currentElement;
                if (currentElement != null) {
                    currentElement.setState(16);
                }
                for (BrushElement element : brushLayer.elements) {
                    Objects.requireNonNull(element);
                }
                if (currentElement != null) {
                    currentElement.shapeType = i2;
                    currentElement.setColor(i);
                    currentElement.setEraseMode(false);
                    currentElement.setBrushSize(i3);
                    currentElement.text = str;
                    return;
                }
                brushLayer.nextIndex = layerIndex;
                BrushElement brushElement = new BrushElement(brushLayer, brushLayer.nextIndex);
                brushElement.shapeType = i2;
                brushElement.setColor(i);
                brushElement.setEraseMode(false);
                brushElement.setBrushSize(i3);
                brushElement.text = str;
                brushLayer.addElement(brushElement);
            }
        }

        @Override
        public void onBrushClosed() {
            EditLayer mSelectedLayer = taskManager.selected;
            if (mSelectedLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) mSelectedLayer;
                brushLayer.visibility = View.GONE;
                brushLayer.refresh(false);
                brushLayer.currentElement = null;
                if (collageController != null) {
                    taskManager.selectLayer(1);
                }
                for (BrushElement brushElement : brushLayer.elements) {
                    brushElement.setState(8);
                    brushElement.magicMode = true;
                    // An element whose first point is still 0 is recalculated before it is frozen.
                    if (brushElement.points[0] == 0.0f) {
                        brushElement.recalculate();
                    }
                    brushElement.editing = false;
                    brushElement.visitIfEditable(brushLayer);
                    brushElement.enabled = false;
                    brushElement.invalidate();
                }
            }
            // The comparison button appears only when more than two layers exist.
            if (taskManager.layers.size() > 2) {
                originalComparisonView.setVisibility(View.VISIBLE);
            }
            if (editMode == EditorCallback.CropMode.Splicing) {
                ScrollView view = scrollView;
                if (view != null) {
                    // This centres the view vertically. For example, an editor height of 2000 and
                    // a view height of 800 scroll to 1000 - 400 = 600.
                    view.setScrollY((editorView.getEditorHeight() / 2) - (scrollView.getHeight() / 2));
                }
            }
        }

        @Override
        public void onStrokesReset(boolean z) {
            EditLayer editLayer = taskManager.selected;
            if (editLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) editLayer;
                BrushElement currentElement = brushLayer.currentElement;
                if (currentElement != null) {
                    currentElement.setState(16);
                    if (z) {
                        if (currentElement.strokes.size() > 0) {
                            currentElement.strokes.clear();
                            currentElement.invalidate();
                        }
                    } else {
                        currentElement.strokes.clear();
                        if (currentElement.redoStrokes != null) {
                            for (int i = 0; i < currentElement.undoCount; i++) {
                                currentElement.strokes.add(currentElement.redoStrokes.get(i));
                            }
                        }
                        currentElement.invalidate();
                    }
                }
            }
        }

        @Override
        public void onBrushPreview(float f, boolean z) {
            if (!z) {
                touchPointView.setScaleX(f);
                touchPointView.setScaleY(f);
                return;
            }
            touchPointView.setVisibility(View.VISIBLE);
            touchPointView.setTranslationX(0.0f);
            touchPointView.setTranslationY(0.0f);
        }
    };
    public ShapeListener shapeListener = new ShapeListener() {
    };
    public BackgroundCloseListener toolClickListener = new BackgroundCloseListener() {
        @Override
        public void onBackground() {
            if (editorView != null) {
                ImageDrawableLoader editFilter;
                if (backgroundLayer != null) {
                    editFilter = backgroundLayer.getDrawableLoader();
                } else {
                    backgroundLayer = new BackgroundLayer(PhotoEditorActivity.this, editorConfig);
                    editFilter = backgroundLayer.getDrawableLoader();
                    backgroundLayer.backgroundType = 4;
                    taskManager.addLayer(backgroundLayer);
                    taskManager.refreshLayers(1);
                }

                setCurrentFilter(editFilter);
            }
            if (!canShowPreview) {
                originalComparisonView.setVisibility(View.GONE);
                canShowPreview = false;
            }
        }
    };
    public ProgressListener alphaListener = new ProgressListener() {
        @Override
        public void onProgressChanged(int value, boolean z) {
            // Progress is dropped while no adjust delegate is attached.
            if (adjustDelegate != null) {
                adjustDelegate.setVignetteProgress(value);
            }
        }
    };

}
