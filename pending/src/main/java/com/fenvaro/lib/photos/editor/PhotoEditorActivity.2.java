package com.fenvaro.lib.photos.editor;

import editor.layers.BackgroundLayer;
import editor.layers.ElementTouchListener;
import editor.layers.FreeBackgroundLayer;
import editor.layers.ImageController;
import editor.layers.LayerController;
import editor.layers.OverlayLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import editor.layers.SplicingBackgroundLayer;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.BaseTransformView;
import app.editor.layer.ElementBase;
import app.editor.layer.ScaleEndListener;
import app.editor.layer.ScaleUpdateListener;
import app.editor.layer.SingleImageElement;
import app.editor.layer.SplicingImageElement;
import app.editor.layer.StickerElement;
import app.editor.layer.TextElement;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import e5.LayoutTemplate;
import app.collage.layout.Layout2;
import app.editor.utils.EditorUtils;
import app.editor.utils.PageList;
import java.util.ArrayList;
import app.editor.ui.BrushFragment;
import app.editor.ui.CategoryFragment;
import app.editor.ui.CropFragment;
import app.editor.ui.FilterFragment;
import app.editor.ui.OperateFragment;
import app.editor.ui.OperatingFragment;
import app.editor.ui.PosterFragment;
import app.editor.ui.SplicingFragment;
import app.editor.ui.TextEditorFragment;
import app.editor.ui.TuneFragment;
import app.filter.FilterManager;
import app.pipeline.PipelineRequest;
import app.editor.EditorConfig;

import app.background.BackgroundLoader;
import app.background.BackgroundProvider;

import editor.AdjustListener;
import editor.BackgroundSettingListener;
import editor.CropListener;
import editor.EditorActionListener;
import editor.EditorCallback;
import editor.EditorStateCallback;
import editor.ImageProcessListener;
import editor.PosterTemplateListener;
import editor.SingleImageListener;
import editor.SplicingImageListener;
import editor.SplicingLayoutListener;

import x4.BackgroundTask;
import x4.LayoutPage;
import app.editor2.AdapterItem;
import z4.EditorViewListener;

public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundLoader.Listener,
        BackgroundProvider, View.OnClickListener, View.OnLayoutChangeListener, EditorStateCallback,
        ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    public Layout2 currentItem;
    public EditorConfig editorConfig;
    public FilterManager filterManager;
    public FreeBackgroundLayer shapeController;
    public ImageButton backButton;
    public OverlayLayer overlayLayer;
    public PosterLayer posterController;
    public LayerController splicingController;
    public SplicingBackgroundLayer blendController;
    public ImageButton applyButton;
    public ImageButton closeButton;
    public ImageController imageController;
    public int panelOffset;
    public AppCompatImageView previewImage;
    public ProcessingService processingService;
    public CropControllerView cropView;
    public AppCompatImageView compareImage;
    public AppCompatTextView titleView;
    public TextEditorFragment activeOverlay;
    public EditorScrollView scrollView;
    public CategoryFragment activePanel;
    public FrameLayout overlayContainer;
    public OperateFragment operateFragment;
    public BrushFragment brushFragment;
    public CropFragment cropFragment;
    public FrameLayout bottomContainer;
    public TextElement textElement;
    public FrameLayout borderContainer;
    public int contentHeight;
    public PosterFragment posterFragment;
    public Fragment currentFragment;
    public OperatingFragment defaultFragment;
    public SplicingFragment splicingFragment;
    public BackgroundLayer backgroundLayer;
    public ArrayList<Uri> imageUris;
    public int imageCount;
    public SharedPreferences preferences;
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    public SingleImageElement singleElement;
    public AppCompatImageView backImage;
    public SplicingImageElement splicingElement;
    public FragmentManager fragmentManager;
    public StickerElement stickerElement;
    public EditorView editorView;
    public float scaleFactor;
    public RecyclerView recyclerView;
    public PageList<AdapterItem> adapterItems;
    public ShapeView shapeView;
    public FrameLayout container;
    public PageList<LayoutPage> layoutPages;
    public BaseTransformView activeLayer;
    public boolean hasChanges = false;
    /**
     * Touch handling branches on this mode. It starts as None, so neither the Single nor the
     * Splicing rules apply until it is set.
     */
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;
    public int selectedIndex = -1;
    public boolean isAnimating = false;
    public long lastClickTime = -1L;
    public boolean isEdited = false;
    public boolean isSaved = false;
    public boolean isExiting = false;
    public boolean isShared = false;
    /**
     * Default output is JPEG at quality 100.
     */
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean isDirty = false;
    public boolean hasTouched = false;
    public float touchOffsetY = 0.0F;
    public int currentTab = 0;
    public boolean layoutChanged = false;
    public int currentIndex = 0;
    public boolean selectionLocked = false;
    public boolean fragmentChanged = false;
    public boolean singleSelectionLocked = false;
    public boolean suppressNextSelection = false;
    public EditorActionListener editorActionListener = new EditorActionListener() {};
    public ElementTouchListener elementTouchListener = new ElementTouchListener() {
        public void onElementTouch(MotionEvent event, ElementBase layer, boolean flag) {
            // Because && binds tighter than ||, this clears activeLayer in two cases: in Single
            // mode when the touched layer is already the active one and its state is not 8, or
            // whenever the touched layer is any TextElement, whatever the mode.
            if (layer != null && editMode == EditorCallback.CropMode.Single && layer == activeLayer
                    && ((BaseTransformView) layer).state != 8 || layer != null && layer instanceof TextElement) {
                activeLayer = null;
            }
            // A fragment change while a text overlay is open makes the next selection skip its
            // pulse.
            if (fragmentChanged && activeOverlay != null) {
                suppressNextSelection = true;
            }
            if (layer instanceof BaseTransformView && editMode == EditorCallback.CropMode.Splicing) {
                BaseTransformView baseTransformView = (BaseTransformView) layer;
                // In Splicing mode, scrolling is turned off only while a layer in state 8 is being
                // moved, rotated, flagged by the caller or showing guides. Every other combination
                // turns it back on.
                if ((baseTransformView.moving || baseTransformView.rotateHandlePressed || flag || baseTransformView.showGuides) && baseTransformView.state == 8) {
                    scrollView.setCanScroll(false);
                } else if (!baseTransformView.moving && !baseTransformView.rotateHandlePressed && baseTransformView.state == 8 && !flag) {
                    scrollView.setCanScroll(true);
                } else {
                    scrollView.setCanScroll(true);
                }
                // ACTION_UP always turns scrolling back on, so a gesture that ends mid-drag cannot
                // leave the scroll view locked.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setCanScroll(true);
                }
                autoScrollOnDrag(event);
            }
            if (layer != null) {
                BaseTransformView baseTransformView = (BaseTransformView) layer;
                // A layer becomes active only on the finger-up of a touch in state 8 with
                // selectMode 1 or 2. It must not be the active layer already, and it must not be
                // moving, rotating or showing guides.
                if (baseTransformView.state == 8 && event.getAction() == MotionEvent.ACTION_UP) {
                    int selectMode = baseTransformView.selectMode;
                    if (selectMode == 1 || selectMode == 2) {
                        if (baseTransformView != activeLayer && !baseTransformView.showGuides && !baseTransformView.moving
                                && !baseTransformView.rotateHandlePressed) {
                            activeLayer = baseTransformView;
                            // Briefly pulse the newly selected layer
                            if (!suppressNextSelection && !baseTransformView.animating) {
                                // The value runs 10 to 11 and back to 10, so the pulse ends at the
                                // value it started from. The overshoot interpolator makes it
                                // briefly pass 11.
                                baseTransformView.scaleAnimator = ValueAnimator.ofInt(10, 11, 10);
                                baseTransformView.scaleAnimator.setDuration(300L);
                                baseTransformView.scaleAnimator.setInterpolator(new OvershootInterpolator());
                                baseTransformView.scaleAnimator.addUpdateListener(new ScaleUpdateListener(baseTransformView));
                                baseTransformView.scaleAnimator.addListener(new ScaleEndListener(baseTransformView));
                                baseTransformView.scaleAnimator.start();
                            }
                            // The flag is cleared after any new selection, whether or not the
                            // pulse ran, so it suppresses exactly one selection.
                            suppressNextSelection = false;
                        }
                    }
                }
            }
        }
    };
    public AdjustListener adjustListener = new AdjustListener() {};
    public CropListener cropListener = new CropListener() {};
    public BackgroundSettingListener backgroundSettingListener = new BackgroundSettingListener() {

        public void onImageSelected(String uri, int mode) {
            PipelineRequest task = null;
            if (shapeController != null) {
                shapeController.setShowColor(false);
                shapeController.customImage = false;
                shapeController.uri = uri;
                shapeController.mode = mode;
                // A background task exists only when shapeController does. It is owned by that
                // controller before being handed to setCurrentFilter.
                task = new BackgroundTask(shapeController.context, uri, shapeController.radius, false);
                task.owner = shapeController;
            }
            if (task != null) {
                setCurrentFilter(task);
            }
        }

        public void onBlurChanged(int radius) {
            if (shapeController != null) {
                String path = shapeController.path;
                shapeController.setShowColor(false);
                shapeController.customImage = true;
                shapeController.radius = radius;
                PipelineRequest task;
                // With no stored path, the blur is rebuilt from the first picked image. imageUris
                // must be non-null and non-empty here or the call throws.
                if (TextUtils.isEmpty(path)) {
                    task = shapeController.createTaskFromUri(imageUris.get(0));
                } else {
                    task = shapeController.createTaskFromPath(shapeController.path);
                }
                setCurrentFilter(task);
            }
        }

        public void onColorSelected(int color, int pathMode) {
            if (shapeController != null) {
                shapeController.setShowColor(true);
                shapeController.customImage = false;
                shapeController.color = color;
                shapeController.refresh();
                shapeController.pathMode = pathMode;
            }
        }
    };
    public PosterTemplateListener posterTemplateListener = new PosterTemplateListener() {

        public void onClose(boolean dismissed) {
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            // The transaction is committed only when a poster panel is open. Nulling the field
            // makes a second close do nothing.
            if (posterFragment != null) {
                transaction.m(0, R.anim.editor_anim_category_float_exit);
                transaction.k(posterFragment);
                posterFragment = null;
                transaction.f();
            }
        }

        public void onTemplateSelected(LayoutTemplate template, String name, int index) {
            if (posterController != null) {
                currentIndex = index;
                int width = template.width;
                int height = template.height;
                if (editorView != null) {
                    // The view ratio is width over height, so a 1080 x 1920 template gives 0.5625.
                    // Float division means a zero height yields Infinity rather than an exception.
                    editorView.setRadio(width * 1.0F / height);
                }
                posterController.setTemplate(template);
                PhotoEditorActivity.openMosaicEditor(PhotoEditorActivity.this, name, width, height, template);
            }
        }
    };
    public OverlayLayer.Listener overlayListener = new OverlayLayer.Listener() {};
    public SplicingLayoutListener splicingLayoutListener = new SplicingLayoutListener() {

        public void onClose(boolean dismissed) {
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            // Same rule as the poster close: commit only when a panel is open, then null it so
            // repeat closes are ignored.
            if (splicingFragment != null) {
                transaction.m(0, R.anim.editor_anim_category_float_exit);
                transaction.k(splicingFragment);
                splicingFragment = null;
                transaction.f();
            }
        }

        public void onLayoutSelected(Layout2 layout, String filterName, int index, boolean scrollToTop) {
            // Layout picks are ignored while the splicing controller is hidden or absent.
            if (splicingController != null && !splicingController.hidden) {
                layoutChanged = true;
                if (scrollToTop) {
                    scrollView.setScrollY(0);
                }
                currentIndex = index;
                currentItem = layout;
                int width = layout.width;
                int height = layout.height;
                // Only fixed-ratio layouts reshape the editor view. Free layouts keep the current
                // ratio.
                if (editorView != null && layout.fixedRatio) {
                    editorView.setRadio(width * 1.0F / height);
                }
                splicingController.applyLayout(layout, true);
                if (blendController != null) {
                    String backgroundImage = layout.backgroundImage;
                    blendController.useTemplates = layout.fixedRatio;
                    blendController.paddingTop = splicingController.getPaddingTop();
                    RectF bounds = splicingController.bounds;
                    float bottomHeight;
                    // Spacing is stored in layout units and rescaled to the on-screen width. For
                    // example, bounds 540 wide on a canvas 1080 wide gives ratio 0.5, so spacing
                    // 20 becomes 10. Without both sizes the raw spacing is used.
                    if (bounds != null && splicingController.canvasSize != null) {
                        // Scale the spacing from layout units to view units
                        float ratio = bounds.width() / splicingController.canvasSize.width;
                        bottomHeight = splicingController.spacing * ratio;
                    } else {
                        bottomHeight = splicingController.spacing;
                    }
                    blendController.bottomHeight = bottomHeight;

                    if (!TextUtils.isEmpty(backgroundImage)) {
                        blendController.showColor = false;
                        String path = "editor_splicing/layouts2/" + layout.backgroundImage;
                        blendController.backgroundPath = path;
                        if (!TextUtils.isEmpty(path)) {
                            blendController.bitmap = EditorUtils.loadAssetBitmap(blendController.assets, path);
                        }
                        blendController.refresh();
                    } else {
                        blendController.showColor = true;
                        String backgroundColor = layout.backgroundColor;
                        blendController.customImage = false;
                        // backgroundColor must be a form Color.parseColor accepts, such as
                        // "#RRGGBB", "#AARRGGBB" or a named color. Anything else throws
                        // IllegalArgumentException.
                        blendController.color = Color.parseColor(backgroundColor);
                        blendController.refresh();
                    }
                }

                PhotoEditorActivity.openTextEditor(PhotoEditorActivity.this, filterName, width, height, layout);
            }
        }
    };
    public SingleImageListener singleImageListener = new SingleImageListener() {

        public void onElementSelected(SingleImageElement element, boolean selected) {
            activeLayer = null;
            singleElement = element;
            element.borderColor = getResources().getColor(R.color.editor_color_bolder);
            element.refreshBorder();
            scaleFactor = element.scale;
            // Panels open or close only when neither lock is set. Under a lock, a deselect still
            // tears the panel down.
            if (!selectionLocked && !singleSelectionLocked) {
                if (selected) {
                    if (activePanel != null) {
                        activePanel.clearSelection();
                    }
                    PhotoEditorActivity.hideOtherPanels(PhotoEditorActivity.this);
                    // The operate panel is built once per selection session. A deselect nulls it,
                    // so the next selection builds a fresh one.
                    if (operateFragment == null) {
                        operateFragment = new OperateFragment();
                        showPanel(operateFragment);
                    } else {
                        currentFragment = operateFragment;
                    }
                    if (imageController != null && imageController.swapPending) {
                        if (processingService != null && imageController.swapSelected(processingService.processor)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                    previewImage.setVisibility(View.GONE);
                } else {
                    // Deselecting hides the panel and clears every image's selection before
                    // dropping the reference.
                    if (operateFragment != null) {
                        showFragment(operateFragment);
                        if (imageController != null) {
                            imageController.deselectAll();
                        }
                        operateFragment = null;
                    }
                }
            } else {
                if (!selected) {
                    if (operateFragment != null) {
                        showFragment(operateFragment);
                        if (imageController != null) {
                            imageController.deselectAll();
                        }
                        operateFragment = null;
                    }
                }
                // With singleSelectionLocked, a selection is undone at once, so nothing stays
                // selected.
                if (singleSelectionLocked && selected) {
                    if (imageController != null) {
                        imageController.deselectAll();
                    }
                }
            }
        }

        public void onDragStart(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            hasTouched = true;
            // The floating drag copy is created only when none exists yet and hasChanges is false.
            // Later drag starts reuse or skip it.
            if (singleElement != null && shapeView == null && !hasChanges) {
                RectF bounds = singleElement.viewBounds;
                if (editorView != null) {
                    // distance is how far the touch sits above the element's bottom edge. When the
                    // touch is in the upper half, half the height is subtracted. For example,
                    // height 400 and distance 300 gives an offset of top + panelOffset + 100.
                    float distance = bounds.bottom - event.getY();
                    if (distance > bounds.height() / 2.0F) {
                        touchOffsetY = editorView.getTop() + panelOffset + distance - bounds.height() / 2.0F;
                    } else {
                        touchOffsetY = editorView.getTop() + panelOffset + distance;
                    }
                    // rawY - getY is the view's screen origin, so adding bounds.top puts the
                    // element into screen coordinates. The ShapeView is centred on the element's
                    // screen centre.
                    float top = rawY - event.getY() + bounds.top;
                    float centerY = bounds.height() / 2.0F + top;
                    float left = rawX - event.getX() + bounds.left;
                    float centerX = bounds.width() / 2.0F + left;
                    shapeView = new ShapeView(PhotoEditorActivity.this, bounds, centerX, centerY, panelOffset, 1.0F);
                    shapeView.setBitmap(singleElement.resource.bitmap);
                    shapeView.show();
                    shapeView.startAnimation();
                }
            }
        }
    };
    public SplicingImageListener splicingImageListener = new SplicingImageListener() {

        // Same teardown as the deselect branch of onElementSelected: hide the panel, clear poster
        // selections, drop the reference.
        public void onDeselected() {
            if (defaultFragment != null) {
                showFragment(defaultFragment);
                if (posterController != null) {
                    posterController.deselectAll();
                }
                defaultFragment = null;
            }
        }

        public void onElementSelected(SplicingImageElement element, boolean selected) {
            // An open poster panel is closed and the controls hidden before any new selection is
            // handled.
            if (posterFragment != null) {
                setControlsVisible(false);
                removeFragment(posterFragment);
                posterFragment = null;
            }
            splicingElement = element;
            element.borderColor = getResources().getColor(R.color.editor_color_bolder);
            element.refreshBorder();
            scaleFactor = element.scale;

            if (!selectionLocked) {
                if (activePanel != null) {
                    activePanel.clearSelection();
                }

                if (selected) {
                    Fragment fragment = currentFragment;
                    // Filter and tune panels are removed first so the operating panel is not
                    // stacked over them.
                    if (fragment instanceof FilterFragment || fragment instanceof TuneFragment) {
                        removeFragment(fragment);
                        currentFragment = null;
                    }

                    if (defaultFragment == null) {
                        defaultFragment = new OperatingFragment();
                        if (imageUris != null) {
                            Bundle args = new Bundle();
                            // The operating panel receives the number of picked images as
                            // "layoutSize".
                            args.putInt("layoutSize", imageUris.size());
                            defaultFragment.k1(args);
                        }
                        // A freshly created panel resets fragmentChanged, so the next touch does
                        // not suppress the selection pulse.
                        fragmentChanged = false;
                        showPanel(defaultFragment);
                    } else {
                        currentFragment = defaultFragment;
                    }

                    if (posterController != null && posterController.swapPending
                            && posterController.swapSelected(PhotoEditorActivity.this)) {
                        previewImage.setVisibility(View.VISIBLE);
                    }
                    previewImage.setVisibility(View.GONE);
                } else {
                    if (defaultFragment != null) {
                        showFragment(defaultFragment);
                        if (posterController != null) {
                            posterController.deselectAll();
                        }
                        defaultFragment = null;
                    }
                }
            } else {
                if (!selected) {
                    if (defaultFragment != null) {
                        showFragment(defaultFragment);
                        if (posterController != null) {
                            posterController.deselectAll();
                        }
                        defaultFragment = null;
                    }
                }

                // While selectionLocked is set, a selection is undone immediately instead of
                // opening a panel.
                if (selected) {
                    if (posterController != null) {
                        posterController.deselectAll();
                    }
                }
            }
        }

        public void onDragStart(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            hasTouched = true;
            if (splicingElement != null && shapeView == null && !hasChanges) {
                RectF bounds = splicingElement.viewBounds;
                if (editorView != null) {
                    float distance = bounds.bottom - event.getY();
                    if (distance > bounds.height() / 2.0F) {
                        touchOffsetY = editorView.getTop() + panelOffset + distance - bounds.height() / 2.0F;
                    } else {
                        touchOffsetY = editorView.getTop() + panelOffset + distance;
                    }
                    // Same screen-coordinate conversion as the single-image drag: view origin from
                    // raw minus local touch position, plus the element bounds.
                    float top = rawY - event.getY() + bounds.top;
                    float centerY = bounds.height() / 2.0F + top;
                    float left = rawX - event.getX() + bounds.left;
                    float centerX = bounds.width() / 2.0F + left;
                    shapeView = new ShapeView(PhotoEditorActivity.this, bounds, centerX, centerY, panelOffset, 1.0F);
                    shapeView.setBitmap(splicingElement.resource.bitmap);
                    shapeView.show();
                    shapeView.startAnimation();
                }
            }
        }
    };
}
