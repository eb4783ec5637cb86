package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import color.ColorChangeListener;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;
import java.util.Iterator;
import java.util.List;

import editor.CropEditor;
import editor.EditorCallback;
import editor.EditorHostProvider;
import editor.EditorOperateHost;
import editor.EditorToolListener;
import editor.FilterListener;
import editor.ImageProcessListener;
import editor.MaskListener;
import editor.ShareCallback;
import elements.BackgroundElement;
import app.editor.layer.BaseTransformView;
import elements.EditElement;
import app.editor.layer.ElementBase;
import app.editor.layer.ImageLayer;
import app.editor.layer.ImageOverlay;
import app.editor.layer.TransformLayer;
import app.filter.EditLayer;
import app.filter.LayerStack;
import editor.layers.BackgroundLayer;
import editor.layers.BaseLayer;
import editor.layers.BaseTextLayer;
import editor.layers.BrushLayer;
import editor.layers.CollageLayer;
import editor.layers.EditItem;
import editor.layers.FreeSplicingLayer;
import editor.layers.LayerController;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import listeners.EditorViewListener;
import app.editor.EditorViewBase;
import app.editor.ProjectDocument;
import tabs.TabListener;
import app.editor.ui.BorderFragment;
import app.editor.ui.BrushFragment;
import ui.CropFragment;
import app.editor.ui.DetailPopup;
import app.editor.ui.FreeOperateFragment;
import app.editor.ui.OperateFragment;
import app.editor.ui.OperatingFragment;
import app.editor.ui.SplicingFragment;
import app.editor.ui.TextEditorFragment;

/**
 * Hosts the editor screen. editMode selects which controller (single image, collage, poster,
 * splicing or free layout) touch events drive, and which panel a tap closes.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener,
        View.OnLayoutChangeListener, EditorHostProvider, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    public static final int EDIT_REQUEST;
    public EditorViewBase editorConfig;
    public ProjectDocument bitmapHolder;
    public FreeSplicingLayer cropFragmentController;
    public LayerStack adContainerHolder;
    public BackgroundElement backgroundElement;
    public TabListener activeFragment;
    public PosterLayer posterController;
    public LayerController splicingController;
    public ColorChangeListener adjustmentHost;
    public CollageLayer collageController;
    public AppCompatImageView previewImage;
    public SingleImageLayer adjustDelegate;
    public ProcessingService processingService;
    public DetailPopup filterFragment;
    public CurveView curveView;
    public ShareCallback editorCallbacks;
    public CropControllerView cropView;
    public Handler handler;
    public EditText textInput;
    public LinearLayout bottomBar;
    public ElementBase pendingFragmentState;
    public TextEditorFragment activeOverlay;
    public LinearLayout bottomBar1;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public FrameLayout bottomContainer;
    public BorderFragment adjustFragment;
    public FrameLayout adContainer;
    public AdView adView;
    public CropFragment colorFragment;
    public OperateFragment collageFragment;
    public BrushFragment curveFragment;
    public FrameLayout container;
    public FrameLayout container2;
    public EditElement selectedElement;
    public FrameLayout container3;
    public FreeOperateFragment eraserPanel;
    public int contentHeight;
    public Fragment currentFragment;
    public OperatingFragment defaultFragment;
    public SplicingFragment splicingFragment;
    public BackgroundLayer brushController;
    public int imageCount;
    public String sourcePath;
    public SharedPreferences preferences;
    public Toolbar toolbar;
    public FragmentManager fragmentManager;
    public EditorView editorView;
    public RecyclerView recyclerView;
    public ShapeView shapeView;
    public FrameLayout overlayContainer;
    public String lastEditKey;
    public BaseTransformView activeLayer;
    public EditorGestureFrameLayout gestureLayout;
    public boolean hasChanges = false;
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;
    public EditorCallback.BackgroundMode editStyle = EditorCallback.BackgroundMode.DEFAULT;
    public long lastClickTime = -1L;
    public boolean fragmentIsLoaded = false;
    public boolean isGestureEnabled = false;
    public boolean isDirty = false;
    public boolean ambientHidden = false;
    /**
     * True while an element is being dragged for a swap. It is cleared on ACTION_UP.
     */
    public boolean hasTouched2 = false;
    /**
     * Subtracted from touch Y before hit-testing collage and poster elements.
     */
    public float touchOffsetY = 0.0F;
    public boolean isFirstLoad = false;
    public boolean isRestartPending = false;
    public boolean fragmentChanged = false;
    public boolean isGestureActive = false;
    public boolean isSaving = false;
    /**
     * The default background colour is black.
     */
    public int backgroundColor = Color.BLACK;
    public int screenTimeoutMs = 0;
    public boolean isTimeoutQueried = false;
    public boolean hasTouched = false;
    public boolean firstLaunch = true;
    public MaskListener maskListener = new MaskListener() {};
    public EditorOperateHost editorCallback = new EditorOperateHost() {};
    /**
     * Nulled in onDestroy.
     */
    public HostCallbackBridge bridge = new HostCallbackBridge(null);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the scroll view's pending auto-scroll callbacks
        EditorScrollView view = scrollView;
        Handler scrollHandler = view.autoScrollHandler;
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            view.autoScrollHandler = null;
        }

        // The connection must be bound by now; Android throws IllegalArgumentException when
        // unbinding a connection that is not bound.
        unbindService(processingConnection);
        if (adView != null) {
            // The listener is detached before destroy so no ad callback reaches the finished
            // activity.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (activeOverlay != null) {
            removeFragment(activeOverlay);
            activeOverlay = null;
        }
        if (curveFragment != null) {
            removeFragment(curveFragment);
            curveFragment = null;
        }
        if (colorFragment != null) {
            removeFragment(colorFragment);
            colorFragment = null;
        }
        if (defaultFragment != null) {
            removeFragment(defaultFragment);
            defaultFragment = null;
        }
        if (filterFragment != null) {
            // dismiss is called only while the popup is showing.
            if (filterFragment.isShowing()) {
                filterFragment.dismiss();
            }
        }
        if (editorCallbacks != null) {
            editorCallbacks = null;
        }
        if (fragmentManager != null) {
            // Unregisters callbacks registered on this same manager. The stored manager must be
            // the one they were added to.
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleListener);
        }
        SingleImageLayer singleLayer = adjustDelegate;
        if (singleLayer != null) {
            Handler layerHandler = singleLayer.handler;
            if (layerHandler != null) {
                // Drops the layer's queued messages so none runs after destroy. The nulled handler
                // makes a second pass skip this.
                layerHandler.removeCallbacksAndMessages(null);
                singleLayer.handler = null;
            }
            adjustDelegate = null;
        }
        if (adjustmentHost != null) {
            adjustmentHost = null;
        }
        if (activeFragment != null) {
            activeFragment = null;
        }
        if (brushListener != null) {
            brushListener = null;
        }
        if (seekListener != null) {
            seekListener = null;
        }
        EditorViewBase document = bitmapHolder;
        if (document != null) {
            if (document.listener != null) {
                document.listener = null;
            }
            bitmapHolder = null;
        }
        if (adjustFragment != null) {
            removeFragment(adjustFragment);
            adjustFragment = null;
        }
        if (bridge != null) {
            bridge = null;
        }
        if (filterListener != null) {
            filterListener = null;
        }
        if (defaultOverlay != null) {
            defaultOverlay = null;
        }
        if (cropFragmentController != null) {
            cropFragmentController = null;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Restore the old bounds and re-center the editor and curve views when the container moved above the top
        if (v.getId() == R.id.editor_container) {
            if (top < 0) {
                overlayContainer.setTop(oldTop);
                overlayContainer.setBottom(oldBottom);

                // oldHeight is half the old container height, the center line used to re-center
                // the editor. With old bounds 0 to 1000 and an editor 600 tall: center 500, top
                // 200, bottom 800.
                int oldHeight = (oldBottom - oldTop) / 2;
                int top1 = oldHeight - editorView.getHeight() / 2;
                int bottom1 = top1 + editorView.getHeight();
                editorView.setTop(top1);
                editorView.setBottom(bottom1);

                // Pins the curve view 10 px above the container's bottom. With a container height
                // of 1000 and a curve 120 tall, it spans 870 to 990.
                int i = overlayContainer.getHeight() - curveView.getHeight() - 10;
                int i1 = i + curveView.getHeight();
                curveView.setTop(i);
                curveView.setBottom(i1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reloads the bitmap and shows the layers again when there are unsaved adjustments.
        // isDirty is cleared only if the delegate exists.
        if (isDirty) {
            if (adjustDelegate != null) {
                isDirty = false;
                adjustDelegate.reloadBitmap();
            }
            setLayersHidden(false);
        }
        if (inputMethodManager != null && textInput != null) {
            // Hides the soft keyboard so it does not stay up over the paused screen.
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keep the screen on when the system screen-off timeout is shorter than three minutes
        if (!isTimeoutQueried) {
            isTimeoutQueried = true;
            int sleepTime = 0;
            try {
                // getInt throws when the setting is missing. sleepTime then stays 0, which is
                // under the limit, so the screen is kept on.
                sleepTime = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {
            }
            // Cleared right after the query, so every resume reads the setting again.
            isTimeoutQueried = false;
            // 180000 ms is three minutes. The assignment stores the queried timeout in
            // screenTimeoutMs before the comparison. lastClickTime records when keep-screen-on
            // started, and message 3 is rescheduled one second out.
            if ((this.screenTimeoutMs = sleepTime) < 180000L && handler != null) {
                lastClickTime = System.currentTimeMillis();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000L);
            }
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            Rect contentRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(contentRect);
            int i = contentRect.height();
            int height = this.contentHeight;
            // The first visible-frame height is only stored. Any later change becomes the bottom
            // bar's margin. For example, 2000 then 1200 gives a margin of 800. Growing from 1200
            // back to 2000 gives -800.
            if (height == 0) {
                this.contentHeight = i;
            } else if (height != i) {
                ConstraintLayout.LayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) bottomBar.getLayoutParams();
                int deltaHeight = contentHeight - i;
                this.contentHeight = i;
                marginLayoutParams.bottomMargin = deltaHeight;
                bottomBar.setLayoutParams(marginLayoutParams);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pending work after a restart: reload the single image, refresh collage elements, show
        // layers. The flags are cleared only after the work is done.
        if (isRestartPending) {

            if (adjustDelegate != null) {
                isDirty = false;
                adjustDelegate.reloadBitmap();
            }

            if (collageController != null) {
                collageController.refreshElements();
            }

            setLayersHidden(false);
            isRestartPending = false;
            hasChanges = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hasSelected;
        CollageLayer collage;
        PosterLayer poster;
        LayerController splicing;
        hasTouched = true;
        // In Single mode, with focus and straighten both off, gestures are blocked while an effect
        // layer exists. A gesture already running is cancelled first.
        if (editorConfig != null && editMode == EditorCallback.CropMode.Single && adjustDelegate != null && !adjustDelegate.focusEnabled && !adjustDelegate.straightenMode) {
            if (hasEffectLayer()) {
                gestureLayout.cancelGesture();
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        // Scrolling follows the splicing controller's lock only while a drag is in progress.
        if (splicingController != null && hasTouched2) {
            if (splicingController.scrollLocked) {
                scrollView.setCanScroll(false);
            } else {
                scrollView.setCanScroll(true);
            }
        }
        if (shapeView != null) {
            if (hasTouched2 && !hasChanges) {
                // While dragging, mark the element under the finger as the swap target
                if (editMode == EditorCallback.CropMode.Collage) {
                    if (collageFragment != null) {
                        collageFragment.busy = hasTouched2;
                    }
                    if (collageController != null && editorView != null) {
                        float x = event.getX();
                        float y = event.getY() - touchOffsetY;
                        collageController.hitSelected = false;
                        // The element under the finger gets state 8. Every other element except
                        // the active one gets state 32. The active element is never highlighted
                        // and keeps its state when it is not hit. hitSelected ends up true only if
                        // a non-active element is hit, and the last such element in list order
                        // becomes targetElement.
                        for (ImageOverlay imageOverlay : collageController.elements) {
                            if (imageOverlay.contains(x, y)) {
                                imageOverlay.state = 8;
                                if (imageOverlay == collageController.activeElement) {
                                    imageOverlay.updateBorderColor(false);
                                    continue;
                                }
                                collageController.hitSelected = true;
                                imageOverlay.updateBorderColor(true);
                                if (collageController.targetElement != imageOverlay) {
                                    collageController.targetElement = imageOverlay;
                                }
                                continue;
                            }
                            if (imageOverlay != collageController.activeElement) {
                                imageOverlay.state = 32;
                                imageOverlay.updateBorderColor(false);
                            }
                        }
                        // isFirstLoad carries "there is a swap target" from this move event to
                        // shapeView.handleTouch below and to the ACTION_UP checks.
                        isFirstLoad = collageController.hitSelected;
                    }
                } else if (editMode == EditorCallback.CropMode.Poster) {
                    if (posterController != null && editorView != null) {
                        if (defaultFragment != null) {
                            defaultFragment.busy = hasTouched2;
                        }
                        float x = event.getX();
                        float y = event.getY() - touchOffsetY;
                        posterController.hitSelected = false;
                        for (TransformLayer transform : posterController.elements) {
                            if (transform.contains(x, y)) {
                                transform.state = 8;
                                if (transform == posterController.selected) {
                                    transform.setSwapBorderColor(false);
                                    continue;
                                }
                                posterController.hitSelected = true;
                                transform.setSwapBorderColor(true);
                                if (posterController.targetElement != transform) {
                                    posterController.targetElement = transform;
                                }
                                continue;
                            }
                            if (transform != posterController.selected) {
                                transform.state = 32;
                                transform.setSwapBorderColor(false);
                            }
                        }
                        isFirstLoad = posterController.hitSelected;
                    }
                } else if (editMode == EditorCallback.CropMode.Splicing && splicingController != null && editorView != null) {
                    if (splicingFragment != null) {
                        splicingFragment.inputLocked = hasTouched2;
                    }
                    // Splicing elements live inside the scroll view, so the scroll offset is added
                    // to the touch Y. Collage and poster subtract touchOffsetY instead.
                    float y = event.getY() + scrollView.getScrollY();
                    float x = event.getX();
                    splicingController.hitSelected = false;
                    for (ImageLayer transform : splicingController.elements) {
                        if (transform.contains(x, y)) {
                            transform.state = 8;
                            if (transform == splicingController.activeElement) {
                                transform.setHighlight(false);
                                continue;
                            }
                            splicingController.hitSelected = true;
                            transform.setHighlight(true);
                            if (splicingController.targetElement != transform) {
                                splicingController.targetElement = transform;
                            }
                            continue;
                        }
                        if (transform != splicingController.activeElement) {
                            transform.state = 32;
                            transform.setHighlight(false);
                        }
                    }
                    isFirstLoad = splicingController.hitSelected;
                    handleAutoScroll(event);
                }
                // Only runs while a drag is in progress (hasTouched2) and hasChanges is false.
                shapeView.handleTouch(event, isFirstLoad);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasTouched2 && !hasChanges) {
                if (editMode == EditorCallback.CropMode.Collage) {
                    if (collageFragment != null) {
                        collageFragment.busy = false;
                    }
                    if (collageController != null && processingService != null) {
                        for (ImageOverlay imageOverlay : collageController.elements) {
                            if (imageOverlay == collageController.activeElement) {
                                imageOverlay.state = 8;
                                imageOverlay.updateBorderColor(false);
                                collageController.activeElement.notifyChanged();
                            } else {
                                imageOverlay.state = 32;
                                imageOverlay.updateBorderColor(false);
                            }

                        }
                        // The swap reads bitmaps from the processing service's cache, so it is
                        // attempted only when the service is present. A true result shows
                        // previewImage.
                        if (collageController.swapElements(processingService.bitmapCache)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == EditorCallback.CropMode.Poster) {
                    if (defaultFragment != null) {
                        defaultFragment.busy = false;
                    }
                    if (posterController != null) {
                        for (TransformLayer transform : posterController.elements) {
                            if (transform == posterController.selected) {
                                transform.state = 8;

                                transform.setSwapBorderColor(false);
                                posterController.selected.notifyHost();
                            } else {
                                transform.state = 32;

                                transform.setSwapBorderColor(false);
                            }
                        }

                        if (posterController.swapSelected(this)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }


                    }
                } else if (editMode == EditorCallback.CropMode.Splicing) {
                    if (splicingFragment != null) {
                        splicingFragment.inputLocked = false;
                    }
                    if (splicingController != null) {
                        for (ImageLayer transform : splicingController.elements) {
                            if (transform == splicingController.activeElement) {
                                transform.state = 8;
                                transform.setHighlight(false);
                                splicingController.activeElement.invalidateHost();
                            } else {
                                transform.state = 32;

                                transform.setHighlight(false);
                            }
                        }
                        if (splicingController.swapSelected(this)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Ends the drag: the flag is cleared and shapeView is dropped, so the drag branch
                // above stays off until both are set again.
                hasTouched2 = false;
                shapeView = null;
            } else if (bottomContainer != null && editorView != null) {
                // A tap outside the editor area closes the open panels
                float rawY = event.getRawY();
                int bottomHeight = bottomContainer.getHeight();
                int totalHeight = getWindow().getDecorView().getHeight();
                // rawY is a screen coordinate, and the editor bounds are shifted down by the
                // bottom container's height before the comparison. A tap closes the panels when it
                // lands between the shifted editor bottom and the top of the container strip at
                // the screen bottom, or above the shifted editor top. With the editor at 200 to
                // 1400, bottomHeight 100, a 2000 px window and a 300 px container: a tap at 1600
                // closes them because 1600 > 1500 and 1600 < 1700, and so does a tap at 250
                // because 250 < 300.
                if ((rawY > ((float) editorView.getBottom()) + bottomHeight && rawY < ((float) (totalHeight - container.getHeight())))
                        || rawY < ((float) editorView.getTop()) + bottomHeight) {
                    if (editMode == EditorCallback.CropMode.Poster) {
                        if (defaultFragment != null) {
                            showFragment(defaultFragment);
                            defaultFragment = null;
                        }
                        if (posterController != null) {
                            posterController.deselectAll();
                        }
                    } else {
                        if (collageFragment != null) {
                            showFragment(collageFragment);
                            collageFragment = null;
                        }
                        if (collageController != null) {
                            collageController.clearSelection();
                        }
                        // Text, EditItem and brush layers that hold an element get state 16, and
                        // activeLayer is cleared.
                        for (EditLayer layer : adContainerHolder.layers) {
                            if (((layer instanceof BaseTextLayer) || (layer instanceof EditItem) || (layer instanceof BrushLayer)) && ((BaseLayer) layer).element != null) {
                                activeLayer = null;
                                ((BaseLayer) layer).element.setState(16);
                            }
                        }
                        // The text panel closes only when fragmentChanged is set. In splicing
                        // mode, scrolling is re-enabled along with it.
                        if (activeOverlay != null && fragmentChanged) {
                            showFragment(activeOverlay);
                            activeOverlay = null;
                            fragmentChanged = false;
                            pendingFragmentState = null;
                            if (editMode == EditorCallback.CropMode.Splicing) {
                                scrollView.setCanScroll(true);
                            }
                        }
                    }
                }
            }
            // After a plain tap (no drag, no changes, no swap target), the collage panel closes
            // only if some element has state 8 and no element is dirty. A null element list counts
            // as no selection, so the panel stays.
            if (collageFragment != null && (collage = collageController) != null && !hasTouched2 && !hasChanges && !isFirstLoad) {
                List<ImageOverlay> elements = collage.elements;
                boolean hasSelected1 = false;
                if (elements != null) {
                    Iterator<ImageOverlay> it = elements.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().state == 8) {
                            hasSelected1 = true;
                            break;
                        }
                    }
                }
                if (hasSelected1) {
                    List<ImageOverlay> elements2 = collageController.elements;
                    boolean hasDirty = false;
                    if (elements2 != null) {
                        Iterator<ImageOverlay> it2 = elements2.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            } else if (it2.next().dirty) {
                                hasDirty = true;
                                break;
                            }
                        }
                    }
                    if (!hasDirty) {
                        List<ImageOverlay> elements3 = collageController.elements;
                        if (elements3 != null) {
                            for (ImageOverlay imageOverlay2 : elements3) {
                                imageOverlay2.dirty = false;
                            }
                        }
                        showFragment(collageFragment);
                        collageFragment = null;
                    }
                }
            }
            if (defaultFragment != null && (poster = posterController) != null && !hasTouched2 && !hasChanges && !isFirstLoad) {
                List<TransformLayer> elements4 = poster.elements;
                boolean hasSelected2 = false;
                if (elements4 != null) {
                    Iterator<TransformLayer> it3 = elements4.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        } else if (it3.next().state == 8) {
                            hasSelected2 = true;
                            break;
                        }
                    }
                }
                if (hasSelected2) {
                    List<TransformLayer> elements5 = posterController.elements;
                    boolean hasDirty2 = false;
                    if (elements5 != null) {
                        Iterator<TransformLayer> it4 = elements5.iterator();
                        while (true) {
                            if (!it4.hasNext()) {
                                break;
                            } else if (it4.next().dirty) {
                                hasDirty2 = true;
                                break;
                            }
                        }
                    }
                    if (!hasDirty2) {
                        List<TransformLayer> elements6 = posterController.elements;
                        if (elements6 != null) {
                            for (TransformLayer transform2 : elements6) {
                                transform2.dirty = false;
                            }
                        }
                        showFragment(defaultFragment);
                        defaultFragment = null;
                    }
                }
            }
            // The splicing variant also resets every element to state 32, clears the active
            // element and re-enables scrolling before closing its panel.
            if (splicingFragment != null && (splicing = splicingController) != null && !hasTouched2 && !hasChanges && !isFirstLoad) {
                List<ImageLayer> elements7 = splicing.elements;
                boolean hasSelected3 = false;
                if (elements7 != null) {
                    Iterator<ImageLayer> it5 = elements7.iterator();
                    while (true) {
                        if (!it5.hasNext()) {
                            break;
                        } else if (it5.next().state == 8) {
                            hasSelected3 = true;
                            break;
                        }
                    }
                }
                if (hasSelected3) {
                    List<ImageLayer> elements8 = splicingController.elements;
                    boolean hasTransformed = false;
                    if (elements8 != null) {
                        Iterator<ImageLayer> it6 = elements8.iterator();
                        while (true) {
                            if (!it6.hasNext()) {
                                break;
                            } else if (it6.next().transformDirty) {
                                hasTransformed = true;
                                break;
                            }
                        }
                    }
                    if (!hasTransformed) {
                        LayerController poster2 = splicingController;
                        List<ImageLayer> elements9 = poster2.elements;
                        if (elements9 != null) {
                            for (ImageLayer transform3 : elements9) {
                                transform3.state = 32;
                                transform3.transformDirty = false;
                                transform3.setHighlight(false);
                            }
                            if (poster2.activeElement != null) {
                                poster2.activeElement = null;
                            }
                        }
                        scrollView.setCanScroll(true);
                        showFragment(splicingFragment);
                        splicingFragment = null;
                    }
                }
            }
            // Reset on every ACTION_UP so the next gesture starts without a swap target, after all
            // three panel checks have read it.
            isFirstLoad = false;
            // In the free layout, the controller takes state 8 as soon as any of its elements has
            // state 8.
            if (eraserPanel != null && backgroundElement != null) {
                BaseLayer freeLayer = cropFragmentController;
                if (freeLayer != null) {
                    List elements10 = freeLayer.elements;
                    hasSelected = false;
                    if (elements10 != null) {
                        Iterator it7 = elements10.iterator();
                        while (it7.hasNext()) {
                            if (((ElementBase) it7.next()).getState() == 8) {
                                hasSelected = true;
                                break;
                            }
                        }
                    }
                    if (hasSelected) {
                        cropFragmentController.state = 8;
                    }
                }
            }
        }
        // The event is always passed on, whatever was handled above.
        return super.onTouchEvent(event);
    }

    @Override
    public EditorOperateHost getRotateParams() {
        return editorCallback;
    }

    @Override
    public MaskListener getFlipState() {
        return maskListener;
    }

    @Override
    public void setFlipped(boolean flipped) {
        if (editorView != null) {
            editorView.setWBalanceMode(flipped);
        }
        // Flipping on cancels any active gesture and blocks new ones.
        if (flipped) {
            if (gestureLayout.active) {
                gestureLayout.cancelGesture();
                gestureLayout.setCanOperate(false);
            }
        }
        // previewImage is hidden while flipped, and ambientHidden records that it was, so turning
        // the flip off shows it again.
        if (flipped && previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.GONE);
            ambientHidden = true;
        } else if (ambientHidden) {
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCanvasSize(int width, int height) {
        // Nothing happens without editorConfig. Without a brush controller, a text layer is added
        // instead of resizing.
        if (editorConfig != null) {
            if (brushController != null) {
                brushController.resized = true;
                brushController.pending = false;
                brushController.canvasWidth = width;
                brushController.refresh();
                brushController.canvasHeight = height;
            } else {
                addTextLayer();
            }
        }
    }

    @Override
    public CropEditor getMosaicParams() {
        return cropView;
    }

    @Override
    public EditorCallback.BackgroundMode getBackgroundMode() {
        return editStyle;
    }

    @Override
    public FilterListener getSplicingParams() {
        return filterListener;
    }

    @Override
    public EditorToolListener getCollageParams() {
        return categoryPanelListener;
    }

    @Override
    public void onUpdate() {

    }

}
