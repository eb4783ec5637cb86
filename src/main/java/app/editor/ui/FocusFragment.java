/*
 * Fragment for the focus panel: the user picks a round, rectangular or hand-drawn focus, a
 * strength on a seek bar and a brush size on a point seek bar, and each choice goes to a
 * FocusCallback taken from the host activity. In round and rectangular modes each strength change
 * builds a focus filter task through the host's filter source and makes it the current filter. In
 * hand mode, strength and brush size reach the callback only when a drag ends. Undo, redo and
 * reset return a navigation state, and updateNavButtons turns that state into enabled buttons.
 * Leaving without cancel or OK restores the preview templates. OK applies the focus, and one
 * second later FocusHandler sets stickers and calls showFragment.
 */
package app.editor.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.PointSeekBar;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFocus;

import editor.BlurListener;
import editor.EditorCallback;
import editor.FocusCallback;
import editor.ImageFilterSource;
import editor.layers.SingleImageLayer;
import app.filter.PresetTask;
import image.pool.BitmapHolder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class FocusFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BlurListener, PointSeekBar.OnPointSelectListener {
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public AppCompatImageView roundShapeView;
    public AppCompatImageView rectShapeView;
    public AppCompatSeekBar strengthSeekBar;
    public AppCompatTextView strengthText;
    public AppCompatTextView strengthLabel;
    public ConstraintLayout mainLayout;
    public AppCompatImageView handView;
    public RelativeLayout operateLayout;
    public AppCompatImageButton lastButton;
    public AppCompatImageButton nextButton;
    public AppCompatImageView resetView;
    public AppCompatImageView reverseView;
    public PointSeekBar sizeSeekBar;
    public FocusCallback callback;
    /**
     * Created in onViewCreated and cleared in onDestroy. It carries the delayed message 1 that OK
     * posts.
     */
    public FocusHandler timeoutHandler;
    /**
     * Comes from undo, redo, clearStrokes or onBlurRadiusChanged, and updateNavButtons reads it:
     * 1, 2 and 3 are special cases, and any other value enables both buttons.
     */
    public int navState;
    public EditorCallback editorHost;
    /**
     * Cancel and OK set this to true, so onDestroyView repeats the cancel cleanup only when the
     * fragment is left without either button.
     */
    public boolean applied = false;
    /**
     * True only for the first tap on hand mode; it is passed to onBlurSelected and then cleared.
     */
    public boolean firstHandUse = true;
    public ImageFilterFocus.Parameter focusFilter = new ImageFilterFocus.Parameter();
    public ImageFilterBlurry.Parameter blurryFilter = new ImageFilterBlurry.Parameter();
    public EditorCallback.BackgroundMode themeMode = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * These defaults apply unless the host reports WHITE mode. Other non-default modes still tint,
     * using black and white.
     */
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    /**
     * 0 means round, 1 rectangle, 2 hand. Mode 2 sends strength to updateHandFocus instead of
     * building filter tasks, and it is the only mode that passes true to applyFocus.
     */
    public int focusMode = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // If the activity does not implement EditorCallback, editorHost stays null and themeMode
        // stays DEFAULT, so no tinting happens and most actions do nothing.
        if (activity instanceof EditorCallback) {
            editorHost = (EditorCallback) activity;
        }
        if (editorHost != null) {
            themeMode = editorHost.getBackgroundMode();
        }
        if (themeMode == EditorCallback.BackgroundMode.WHITE) {
            tintColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_focus, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_focusCancel);
        okButton = view.findViewById(R.id.editor_focusOk);
        roundShapeView = view.findViewById(R.id.editor_focus_round);
        rectShapeView = view.findViewById(R.id.editor_focus_rect);
        strengthSeekBar = view.findViewById(R.id.editor_focus_seek_bar);
        strengthText = view.findViewById(R.id.editor_focus_strength);
        strengthLabel = view.findViewById(R.id.editor_focus_strength_text);
        mainLayout = view.findViewById(R.id.editor_focus_main);
        handView = view.findViewById(R.id.editor_focus_hand);
        operateLayout = view.findViewById(R.id.editor_focus_operate);
        lastButton = view.findViewById(R.id.editor_focus_last);
        nextButton = view.findViewById(R.id.editor_focus_next);
        resetView = view.findViewById(R.id.editor_focus_reset);
        reverseView = view.findViewById(R.id.editor_focus_reverse);
        sizeSeekBar = view.findViewById(R.id.editor_focus_paint_size);
        sizeSeekBar.setPointSeekBar(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        roundShapeView.setOnClickListener(this);
        rectShapeView.setOnClickListener(this);
        strengthSeekBar.setOnSeekBarChangeListener(this);
        handView.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        resetView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        reverseView.setOnClickListener(this);

        if (editorHost != null) {
            // getSplicingParams must return a FocusCallback, or the cast throws
            // ClassCastException.
            callback = (FocusCallback) editorHost.getSplicingParams();
        }

        if (callback != null) {
            // Reports the default focus parameter, which matches the round shape marked selected
            // below.
            callback.onShapeSelected(focusFilter);
        }
        // Sets the initial paint size directly to 37.5 rather than through onPointSelected.
        sizeSeekBar.setSelectPosition(2);
        if (callback != null) {
            callback.setPaintSize(37.5f);
        }

        // The strength listener is already registered, so setProgress triggers onProgressChanged
        // when the value changes. A missing key gives 0, which builds no filter.
        if (getArguments() != null) {
            int progress = getArguments().getInt("focusProgress");
            strengthSeekBar.setProgress(progress);
            strengthText.setText(progress + "");
        }
        roundShapeView.setSelected(true);

        // Created after the views, and before any OK click can post to it.
        timeoutHandler = new FocusHandler(this);
        if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            mainLayout.setBackgroundColor(backgroundColor);
            strengthLabel.setTextColor(tintColor);
            strengthText.setTextColor(tintColor);
            roundShapeView.setColorFilter(tintColor);
            rectShapeView.setColorFilter(tintColor);
            handView.setColorFilter(tintColor);
            resetView.setColorFilter(tintColor);
            Drawable d = strengthSeekBar.getThumb();
            if (d != null) {
                d.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            d = strengthSeekBar.getProgressDrawable();
            if (d != null) {
                d.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            // Marks the preselected round shape with the theme color, because setSelected alone
            // does not tint.
            tintImageView(roundShapeView, true);
            sizeSeekBar.setSelectColor(tintColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Setting applied first keeps onDestroyView from running this cleanup a second time.
        // resetFilters restores the preview templates before showFragment is called.
        if (id == R.id.editor_focusCancel) {
            applied = true;
            if (editorHost != null) {
                resetFilters();
                editorHost.showFragment(this);
                if (callback != null) {
                    callback.onFocusClosed();
                }
            }
        } else if (id == R.id.editor_focusOk) {
            // The delayed message 1 is handled by FocusHandler on the main looper about 1000 ms
            // later, unless onDestroy removes it first.
            applied = true;
            if (callback != null) {
                callback.applyFocus(focusMode == 2);
            }
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else if (id == R.id.editor_focus_round) {
            roundShapeView.setSelected(true);
            rectShapeView.setSelected(false);
            handView.setSelected(false);
            tintImageView(roundShapeView, true);
            tintImageView(rectShapeView, false);
            tintImageView(handView, false);
            operateLayout.setVisibility(View.GONE);
            if (callback != null) {
                focusFilter.type = 0;
                focusMode = 0;
                callback.onShapeSelected(focusFilter);
            }
        } else if (id == R.id.editor_focus_rect) {
            roundShapeView.setSelected(false);
            rectShapeView.setSelected(true);
            handView.setSelected(false);
            tintImageView(roundShapeView, false);
            tintImageView(rectShapeView, true);
            tintImageView(handView, false);
            operateLayout.setVisibility(View.GONE);
            if (callback != null) {
                focusFilter.type = 1;
                focusMode = 1;
                callback.onShapeSelected(focusFilter);
            }
        } else if (id == R.id.editor_focus_hand) {
            roundShapeView.setSelected(false);
            rectShapeView.setSelected(false);
            handView.setSelected(true);
            operateLayout.setVisibility(View.VISIBLE);
            tintImageView(roundShapeView, false);
            tintImageView(rectShapeView, false);
            tintImageView(handView, true);
            focusMode = 2;
            resetFilters();
            if (callback != null) {
                blurryFilter.strength = 50;
                callback.onBlurSelected(blurryFilter, 0, firstHandUse);
                callback.updateHandFocus(strengthSeekBar.getProgress(), sizeSeekBar.getSelectPosition());
            }
            firstHandUse = false;
        } else if (id == R.id.editor_focus_last) {
            if (callback != null) {
                navState = callback.undo();
            }
            updateNavButtons();
        } else if (id == R.id.editor_focus_next) {
            if (callback != null) {
                navState = callback.redo();
            }
            updateNavButtons();
        } else if (id == R.id.editor_focus_reset) {
            if (callback != null) {
                SingleImageLayer imageLayer = ((PhotoEditorActivity.EditorListenerImpl) callback).activity.adjustDelegate;
                navState = imageLayer != null ? imageLayer.clearStrokes() : 0;
            }
            updateNavButtons();
        } else if (id == R.id.editor_focus_reverse) {
            if (callback != null) {
                SingleImageLayer imageLayer = ((PhotoEditorActivity.EditorListenerImpl) callback).activity.adjustDelegate;
                if (imageLayer != null) {
                    imageLayer.blurMasked = !imageLayer.blurMasked;
                    imageLayer.blurEnabled = true;
                    imageLayer.applyBlurry();
                    imageLayer.blurEnabled = false;
                    imageLayer.notifyChanged();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The layer's focusProgress follows the bar in every mode, before the mode check below.
        if (callback != null) {
            SingleImageLayer imageLayer = ((PhotoEditorActivity.EditorListenerImpl) callback).activity.adjustDelegate;
            if (imageLayer != null) {
                imageLayer.focusProgress = progress;
            }
        }
        strengthText.setText(progress + "");
        // Only round and rectangle modes rebuild the filter live. For example, progress 40 sets
        // strength 40, builds one task from one pair, and makes tasks.get(0) current. Progress 0
        // leaves the previous filter in place. Any exception, such as an empty task list, is
        // swallowed.
        if (focusMode != 2) {
            try {
                if (editorHost != null) {
                    if (progress > 0) {
                        focusFilter.strength = progress;
                        List<PresetTask> tasks = editorHost.getCropParams().buildFilterItems(
                            Collections.singletonList(
                                new androidx.core.util.Pair<>(ImageFilterFocus.class, focusFilter)), false);
                        editorHost.setCurrentFilter(tasks.get(0));
                    }
                }
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // In hand mode, strength and brush position go out once per drag, at release.
        if (focusMode == 2 && callback != null) {
            int sProgress = seekBar.getProgress();
            int kProgress = sizeSeekBar.getSelectPosition();
            callback.updateHandFocus(sProgress, kProgress);
        }
    }

    @Override
    public void onPointSelected(int position) {
        // Maps the point index to a paint size, for example position 4 gives 6.0.
        float value = position * 1.5f;
        if (callback != null) {
            callback.setPaintSize(value);
        }
    }

    /**
     * Does nothing in DEFAULT mode. Selected views get the theme color; others get tintColor.
     */
    public final void tintImageView(AppCompatImageView view, boolean isSelect) {
        if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
            if (isSelect) {
                view.setColorFilter(getResources().getColor(R.color.editor_theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                view.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Does nothing in DEFAULT mode. Disabled buttons get the seek-bar point color so they look
     * greyed out.
     */
    public final void tintButton(AppCompatImageButton button, boolean isEnable) {
        if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
            if (isEnable) {
                button.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(getResources().getColor(R.color.editor_point_seek_bar_point_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The focus overlay is hidden each time the view goes. Without a prior cancel or OK, the
        // same cleanup as cancel runs.
        super.onDestroyView();
        if (callback != null) {
            callback.setFocusVisible(false);
        }
        if (!applied) {
            if (editorHost != null) {
                resetFilters();
                editorHost.showFragment(this);
                if (callback != null) {
                    callback.onFocusClosed();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message, so a delayed OK cannot reach a destroyed
        // fragment.
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the focus overlay on each resume; onDestroyView hides it again.
        if (callback != null) {
            callback.setFocusVisible(true);
        }
    }

    @Override
    public void onBlurRadiusChanged(int enableReset) {
        this.navState = enableReset;
        updateNavButtons();
    }

    @Override
    public void onBlurChanged(ImageFilterBlurry.Parameter blurry) {
        // The parameter is stored even when null. A task is built only for a positive radius, and
        // exceptions here are not caught.
        this.blurryFilter = blurry;
        if (blurry != null && editorHost != null && blurry.radius > 0) {
            List<PresetTask> tasks = editorHost.getCropParams().buildFilterItems(
                Collections.singletonList(
                    new androidx.core.util.Pair<>(ImageFilterBlurry.class, this.blurryFilter)), false);
            editorHost.setCurrentFilter(tasks.get(0));
        }
    }

    /**
     * State 2 enables only undo (last), 1 enables only redo (next), and 3 disables both. Anything
     * else, including 0, enables both.
     */
    public final void updateNavButtons() {
        if (navState == 2) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
            tintButton(nextButton, false);
            tintButton(lastButton, true);
        } else if (navState == 1) {
            nextButton.setEnabled(true);
            lastButton.setEnabled(false);
            tintButton(nextButton, true);
            tintButton(lastButton, false);
        } else if (navState == 3) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            tintButton(lastButton, false);
            tintButton(nextButton, false);
        } else {
            lastButton.setEnabled(true);
            nextButton.setEnabled(true);
            tintButton(lastButton, true);
            tintButton(nextButton, true);
        }
    }

    /**
     * Replaces the templates with the filter source's preview items. It does nothing when the host
     * or the source is null.
     */
    public final void resetFilters() {
        if (editorHost != null) {
            ImageFilterSource cropParams = editorHost.getCropParams();
            if (cropParams != null) {
                List<BitmapHolder> list = cropParams.getPreviewItems();
                editorHost.setTemplates(list);
            }
        }
    }

    /**
     * Bound to the main looper, and it holds the fragment weakly so a pending message does not
     * keep the fragment alive.
     */
    public static class FocusHandler extends Handler {
        public final WeakReference<FocusFragment> fragmentRef;

        public FocusHandler(FocusFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The fragment may already have been collected. Messages other than 1 are ignored.
            FocusFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.what == 1) {
                    if (fragment.editorHost != null) {
                        ImageFilterSource cropParams = fragment.editorHost.getCropParams();
                        if (cropParams != null) {
                            List<BitmapHolder> list = cropParams.getPreviewItems();
                            // The preview items go to setStickers, not setTemplates as in cancel,
                            // and then the fragment is passed to showFragment.
                            fragment.editorHost.setStickers(list);
                        }
                        fragment.editorHost.showFragment(fragment);
                    }
                }
            }
        }
    }
}
