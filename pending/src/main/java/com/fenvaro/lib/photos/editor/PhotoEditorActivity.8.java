package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EditorAdapter;
import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;
import editor.EditorCallback;
import editor.EditorCallback4;
import editor.ImageFilterSource;
import editor.ImageProcessListener;
import app.filter.EditLayer;
import app.filter.LayerStack;
import app.filter.ResultCallback;
import java.util.ArrayList;
import java.util.List;
import app.editor.layer.FontLoader;
import app.editor.layer.ImageLayer;
import app.editor.layer.ImageOverlay;
import app.editor.layer.TransformLayer;
import editor.layers.CollageLayer;
import editor.layers.EditItem;
import editor.layers.FreeSplicingLayer;
import editor.layers.LayerController;
import editor.layers.PosterBackgroundLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import editor.layers.SplicingCoverLayer;
import listener.EditorViewListener;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import app.pipeline.PipelineRequest;
import image.pool.BitmapHolder;
import image.pool.ImageCache;
import image.pool.ImageEffect;
import sticker.ui.StickerFragment;
import text.TextStyle;
import app.editor.ui.BorderFragment;
import app.editor.ui.CategoryFragment;
import ui.CollageFragment;
import app.editor.ui.EditorLayoutFragment;
import app.editor.ui.FreeOperateFragment;
import app.editor.ui.LayoutPageFragment;
import app.editor.ui.OperateFragment2;
import app.editor.ui.OperatingFragment;
import app.editor.ui.PosterFragment;
import app.editor.ui.RatioFragment;
import app.editor.ui.SaveFragment;
import app.editor.ui.SplicingFragment;
import app.editor.ui.TextEditorFragment;
import app.editor.ui.TuneFragment;
import app.editor.ui.TypeSwitchDialog;
import app.media.worker.AdCallback;

/**
 * main activity of the photo editor.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener, View.OnLayoutChangeListener, EditorCallback4, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {

    public static final int REQUEST_CODE;
    public FreeSplicingLayer cropFragmentController;
    public LayerStack taskManager;
    public ImageButton backButton;
    public PosterBackgroundLayer cropDelegate;
    public PosterLayer posterController;
    public SplicingCoverLayer borderDelegate;
    public LayerController splicingController;
    public EditorAdapter editorAdapter;
    public ImageButton applyButton;
    public ImageButton backButton2;
    public CollageLayer collageController;
    public AppCompatImageView previewImage;
    public ProcessingService processingService;
    public CurveView curveView;
    public CropControllerView cropView;
    public SaveFragment fragmentCallback;
    public Handler handler;
    public EditText textInput;
    public AppCompatImageView backgroundImage;
    public ConstraintLayout rootLayout;
    public TextEditorFragment activeOverlay;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public CategoryFragment activePanel;
    public RatioFragment borderFragment;
    public FrameLayout borderContainer;
    public BorderFragment adjustFragment;
    public FrameLayout adContainer;
    public LayoutPageFragment adjustTool;
    public AdView adView;
    public CollageFragment collageFragment;
    public EditorLayoutFragment adjustFragment2;
    public FrameLayout bottomContainer;
    public FrameLayout container;
    public FreeOperateFragment eraserPanel;
    public PosterFragment adjustFragment3;
    public Fragment currentFragment;
    public OperatingFragment defaultFragment;
    public SplicingFragment collageFragment2;
    public OperateFragment2 splicingFragment;
    public String initialText;
    public ArrayList<Uri> imageUris;
    public String sourcePath;
    public SharedPreferences preferences;
    public String lastPath;
    public String cacheName;
    public Toolbar toolbar;
    public String imagePath;
    public ImageOverlay currentSticker;
    public AppCompatImageView backgroundImage2;
    public String cachePath;
    public TransformLayer bottomTabs;
    public FragmentManager fragmentManager;
    public ImageLayer currentLayer;
    public RecyclerView recyclerView;
    public Fragment activeFragment2 = null;
    /**
     * Starts with no crop mode. Poster and Splicing change how confirmed text is applied.
     */
    public CropMode editMode = CropMode.None;
    public BackgroundMode editStyle = BackgroundMode.DEFAULT;
    public String logTag = "photoEditor";
    public int selectedIndex = -1;
    public boolean isAnimating = false;
    public boolean cropMode = false;
    public int scrollValue = 0;
    public boolean isLoading = false;
    /**
     * Number of undo steps taken back from the latest state. Undo raises it, redo lowers it, and 0
     * means nothing is left to redo.
     */
    public int historyIndex = 0;
    public boolean hasFilters = false;
    public boolean fragmentChanged = false;
    public boolean editingText = false;
    public boolean hasChanges2 = false;
    public int mBackgroundColor = Color.BLACK;
    public boolean isLocked2 = false;
    public boolean hasTouched = false;
    public boolean canScroll = true;

    /**
     * Each back press closes only the topmost open layer, checked in this order: save screen, text
     * input, eraser, poster, splicing panels, current tool panel, layout panels, collage, then
     * exit. Moving a branch changes which layer closes first.
     */
    @Override
    public void onBackPressed() {
        TextStyle textStyle2;
        // The save screen is removed without animation and the field cleared, so the next press
        // reaches the next layer.
        if (fragmentCallback != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragmentCallback);
            fragmentTransaction.commit();
            fragmentCallback = null;
        } else if (rootLayout.getVisibility() == View.VISIBLE) {
            // The ad container is shown again whenever the text input closes.
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            rootLayout.setAlpha(0);
            rootLayout.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
            textStyle2 = null;
            // When an existing text item was being edited, go back to the text panel and keep its
            // style. A panel created here gets no style, since the style is only read from a panel
            // that already existed.
            if (editingText) {
                if (activeOverlay != null && editingText) {
                    textStyle2 = activeOverlay.getTextStyle();
                }
                if (activeOverlay == null) {
                    activeOverlay = new TextEditorFragment();
                    showPanel(activeOverlay);
                }
                if (textStyle2 != null) {
                    activeOverlay.applyTextStyle(textStyle2);
                }
                fragmentChanged = true;
                editingText = false;
            } else {
                if (taskManager != null) {
                    EditLayer editLayer = taskManager.selected;
                    if (editLayer instanceof EditItem) {
                        EditItem editItem = (EditItem) editLayer;
                        // Re-applies the item's own loader and refreshes it. Nothing from the
                        // input field is written to the item.
                        FontLoader fontLoader = editItem.getFontLoader();
                        editItem.setFontLoader(fontLoader);
                        editItem.refresh();
                    }
                }
                setControlsVisible(false);
            }
            isAnimating = false;
            hasChanges2 = false;

        } else if (eraserPanel != null) {
            // Cancels the pending edit of the free-splicing layer and drops the sticker reference
            // together with the panel.
            removeFragmentAnimated(eraserPanel);
            if (cropFragmentController != null) {
                cropFragmentController.cancel();
            }
            currentSticker = null;
            eraserPanel = null;
        } else if (defaultFragment != null) {
            removeFragmentAnimated(defaultFragment);
            if (posterController != null) {
                posterController.cancel();
            }
            defaultFragment = null;
            bottomTabs = null;
        } else if (splicingFragment != null) {
            removeFragmentAnimated(splicingFragment);
            if (splicingController != null) {
                splicingController.cancel();
            }
            splicingFragment = null;
            currentLayer = null;
            // Scrolling is turned back on once the splicing panel is gone.
            scrollView.setCanScroll(true);
        } else if (currentFragment != null && !(currentFragment instanceof CategoryFragment)) {
            fragmentChanged = false;
            if (currentFragment instanceof StickerFragment) {
                // Sticker and tune panels close through their own paths. A tune panel cancels its
                // edit itself rather than being removed here.
                closeFragment(currentFragment);
            } else if (currentFragment instanceof TuneFragment) {
                ((TuneFragment) currentFragment).cancelEdit();
            } else {
                removeFragmentAnimated(currentFragment);
                // The collage edit is cancelled here only when the collage panel is also open, and
                // that panel is then treated as closed.
                if (collageController != null && collageFragment != null) {
                    collageController.cancel();
                    collageFragment = null;
                }
            }
        } else if (adjustTool != null || adjustFragment != null || borderFragment != null || adjustFragment2 != null || adjustFragment3 != null || collageFragment2 != null) {
            if (adjustTool != null) {
                removeFragmentWithAnimation(adjustTool);
                adjustTool = null;
            }

            if (adjustFragment != null) {
                removeFragmentWithAnimation(adjustFragment);
                adjustFragment = null;
            }
            if (borderFragment != null) {
                removeFragmentWithAnimation(borderFragment);
                borderFragment = null;
            }
            if (adjustFragment2 != null) {
                removeFragmentWithAnimation(adjustFragment2);
                adjustFragment2 = null;
            }
            if (adjustFragment3 != null) {
                setControlsVisible(false);
                removeFragmentWithAnimation(adjustFragment3);
                adjustFragment3 = null;

            }
            if (collageFragment2 != null) {
                setControlsVisible(false);
                removeFragmentWithAnimation(collageFragment2);
                collageFragment2 = null;
            }

        } else if (collageFragment != null) {
            removeFragmentAnimated(collageFragment);
            if (collageController != null) {
                collageController.cancel();
            }
            collageFragment = null;
        } else {
            // exit only when no ad was shown for the exit
            if (!AdsHelper.getInstance().showExitAd(new AdCallback(this))) {
                exitEditor();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A selected expand button means the history list is hidden; each click flips both.
        if (id == R.id.editor_historyExpandBtn) {
            if (backButton.isSelected()) {
                backButton.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                backButton.setSelected(true);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (id == R.id.editor_historyUndoBtn) {

            ImageFilterSource uris = getCropParams();
            if (uris != null) {
                if (processingService != null) {
                    List<Uri> list = uris.getUris();
                    ImageCache collection = processingService.bitmapCache;
                    if (collection != null) {
                        int historySize = 0, size = 0;
                        // All images step back together, but historySize and size end up holding
                        // the values of the last uri in the list, and only those decide the
                        // buttons.
                        for (Uri uri : list) {
                            ImageEffect undoEffect = collection.entryFor(uri);
                            undoEffect.undo();
                            historySize = undoEffect.getHistorySize();
                            size = undoEffect.position;
                        }

                        // historyIndex only grows while it is below historySize - 1, then is
                        // clamped to historySize. With historySize 3, repeated undos give 1, 2, 2.
                        // With an empty uri list both counts stay 0, so the index drops to 0 and
                        // the undo control is disabled.
                        if (historyIndex < historySize - 1) {
                            historyIndex++;
                        }
                        if (historyIndex > historySize) {
                            historyIndex = historySize;
                        }
                        backButton2.setEnabled(true);

                        // applyButton acts as the undo control here. It is disabled once the
                        // position reaches the last history entry, for example position 2 of a
                        // size-3 history.
                        if (size >= historySize - 1) {
                            applyButton.setEnabled(false);
                        }
                    }
                }
            }
        } else if (id == R.id.editor_historyRedoBtn) {
            ImageFilterSource redoeffect = getCropParams();
            if (redoeffect != null) {
                List<Uri> list = redoeffect.getUris();
                ImageCache collection = processingService.bitmapCache;
                if (collection != null) {

                    for (Uri uri : list) {
                        ImageEffect redoEffect = collection.entryFor(uri);
                        // Redo moves each image one position toward the front of its history,
                        // never below 0. It then re-delivers that entry to its request's result
                        // callback so the image shows that state.
                        redoEffect.position--;
                        if (redoEffect.position < 0) {
                            redoEffect.position = 0;
                        }
                        BitmapHolder bitmapHolder = redoEffect.getCurrent();
                        if (bitmapHolder != null) {
                            PipelineRequest pipelineRequest = bitmapHolder.source;
                            if (pipelineRequest != null) {
                                ResultCallback result = pipelineRequest.result;
                                if (result != null) {
                                    result.onResult(bitmapHolder);
                                }
                            }
                        }

                    }
                    if (--historyIndex < 0) {
                        historyIndex = 0;
                    }

                    // Redo stays enabled only while undo steps remain, and undo is always possible
                    // again after a redo.
                    backButton2.setEnabled(historyIndex != 0);
                    applyButton.setEnabled(true);
                }
            }

        } else if (id == R.id.iv_text_clear) {
            textInput.setText("");
        } else if (id == R.id.iv_text_keyboard_ok) {
            adContainer.setVisibility(View.VISIBLE);
            rootLayout.setAlpha(0);
            rootLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            Editable editableText = textInput.getText();
            TextStyle textStyle2 = null;
            // Poster and splicing modes put the text on their background or cover layer and empty
            // the field. Splicing does so only when not animating and not editing an existing
            // item; otherwise it falls through to the general text path.
            if (editMode == EditorCallback.CropMode.Poster) {
                PosterBackgroundLayer posterDelegate = cropDelegate;
                if (posterDelegate != null) {
                    posterDelegate.setText(editableText.toString());
                }
                textInput.setText("");
            } else if (editMode == EditorCallback.CropMode.Splicing && !isAnimating && !editingText) {
                SplicingCoverLayer coverLayer = borderDelegate;
                if (coverLayer != null) {
                    coverLayer.setText(editableText.toString());
                }
                textInput.setText("");
            } else {
                hasFilters = true;
                previewImage.setVisibility(View.VISIBLE);
                if (activeOverlay != null) {
                    if (editingText) {
                        textStyle2 = activeOverlay.getTextStyle();
                    }
                }

                // activeFragment2 holds the panel as it was before this press. Only when it is
                // null is a new text panel created and shown.
                activeFragment2 = activeOverlay;
                fragmentChanged = true;
                if (activeFragment2 == null) {
                    activeOverlay = new TextEditorFragment();
                    showPanel(activeOverlay);
                }
                // Blank or whitespace-only input is replaced by a placeholder string resource, so
                // the text item is not given blank text.
                if (TextUtils.isEmpty(editableText.toString().trim())) {
                    editableText = new SpannableStringBuilder(getResources().getString(R.string.fenvaro_type_something));
                }
                EditLayer editLayer = taskManager.selected;
                if (editLayer instanceof EditItem) {
                    EditItem editItem = (EditItem) editLayer;
                    FontLoader fontLoader = editItem.getFontLoader();
                    editItem.setOverlay(defaultOverlay);
                    if (fontLoader != null) {
                        // Only loaders of type 8 have their text replaced; others keep their
                        // content. hasCollage records whether a collage controller exists at this
                        // moment.
                        if (fontLoader.type == 8) {
                            fontLoader.hasCollage = collageController != null;
                            fontLoader.clear();
                            if (!TextUtils.isEmpty(editableText)) {
                                fontLoader.append(editableText);
                            }
                        }
                    }
                }
                if (textStyle2 != null) {
                    activeOverlay.applyTextStyle(textStyle2);
                }
                fragmentChanged = true;
                editingText = false;
            }

            isAnimating = false;

        } else if (id == R.id.iv_text_keyboard_cancel) {
            isAnimating = false;
            adContainer.setVisibility(View.VISIBLE);
            rootLayout.setAlpha(0);
            rootLayout.setVisibility(View.GONE);

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            }
            TextStyle textStyle2 = null;
            if (editingText) {
                if (activeOverlay != null && editingText) {
                    textStyle2 = activeOverlay.getTextStyle();
                }
                if (activeOverlay == null) {
                    activeOverlay = new TextEditorFragment();
                    showPanel(activeOverlay);
                }
                if (textStyle2 != null) {
                    activeOverlay.applyTextStyle(textStyle2);
                }
                fragmentChanged = true;
                editingText = false;
            } else {
                // Cancelling a new text returns to the category panel and leaves the selected
                // item's text unchanged.
                if (activePanel != null) {
                    showPanel(activePanel);
                }

                currentFragment = null;
                if (taskManager != null) {
                    EditLayer editLayer = taskManager.selected;
                    if (editLayer instanceof EditItem) {
                        EditItem editItem = (EditItem) editLayer;
                        if (editItem != null) {
                            FontLoader fontLoader = editItem.getFontLoader();
                            if (fontLoader != null) {
                                editItem.setFontLoader(fontLoader);
                                editItem.refresh();
                            }
                        }
                    }
                }
            }
        } else if (id == R.id.editor_toolbar_title || id == R.id.editor_toolbar) {
            hasTouched = true;
            TypeSwitchDialog typeSwitchDialog = new TypeSwitchDialog(this, imageUris, editMode, backgroundImage2, editStyle, logTag, sourcePath, lastPath, cacheName, imagePath, cachePath, selectedIndex, initialText, isLocked2);
            typeSwitchDialog.show();
            // The listener is set after show(), so any callback made during show() would not reach
            // it.
            typeSwitchDialog.listener = new TypeSwitchDialog.ActionCallback() {
                @Override
                public void onTypeChanged() {
                    backButton2.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    previewImage.setVisibility(View.GONE);

                    // drop the edit history of every image
                    if (processingService != null) {
                        // The history buttons are hidden before each image's pool is cleared, so
                        // they are not left active on a cleared history.
                        ImageCache collection = processingService.bitmapCache;
                        for (Uri uri : imageUris) {

                            List<BitmapHolder> pool = collection.entryFor(uri).pool;
                            if (pool != null) {

                                pool.clear();
                            }
                        }
                    }
                }
            };
            backgroundImage2.setRotation(180);

        }
    }
}
