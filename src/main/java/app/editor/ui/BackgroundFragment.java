/*
 * Runs the background picker panel: a solid color from a color list, a pattern item from a group
 * tab list, or a custom image with a blur radius. Saved choices arrive as fragment arguments in
 * onViewCreated, and each pick is pushed to the hosting activity through EditorCallback
 * (setCanvasSize for colors, setImageSize for group and item positions, setSelectedIndex for the
 * blur radius). Group tabs come from Room LiveData on the BackgroundGroup table, while per-group
 * item lists live in groups. Confirm copies the BackgroundLayer's live values into its saved
 * fields; cancel, or losing the view unfinished, closes without that copy.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import java.util.ArrayList;
import java.util.List;

import app.background.Background;
import app.background.BackgroundGroup;
import app.background.BackgroundProvider;
import app.background.db.BackgroundDaoImpl;
import app.background.db.BackgroundGroupQueryCallable;
import app.background.db.BackgroundViewModel;
import app.editor.adapter.BrushColorAdapter;
import app.editor.adapter.CollageBackgroundAdapter;
import app.editor.adapter.BackgroundGroupAdapter;
import androidx.room.RoomSQLiteQuery;
import app.request.StickerRequestOptions;
import app.brush.PhotoGroup;
import editor.BackgroundCloseListener;
import editor.EditorCallback;
import editor.EnabledListener;
import editor.layers.BackgroundLayer;

public class BackgroundFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BackgroundGroupAdapter.Callback, CollageBackgroundAdapter.CollageListener, EnabledListener, BrushColorAdapter.ColorChangeListener {
    /**
     * Set by the cancel and confirm buttons, so onDestroyView runs the host's close steps only
     * when the panel was left some other way.
     */
    public boolean finished = false;
    public EditorCallback host;
    /**
     * isCustomImage marks custom-image (blur) mode and isShowColor marks solid-color mode; both
     * are restored from arguments and changed by the buttons, setEnabled and onColorSelected.
     */
    public boolean isCustomImage = false, isShowColor = false;
    /**
     * Blur radius shown on the seek bar and its label; it is 5 unless the arguments give another
     * value, and it reaches the host through setSelectedIndex.
     */
    public int blurRadius = 5;
    /**
     * Label of the group whose item index setGroupPosition rewrites and that
     * BackgroundGroupObserver compares with; while it is null, setGroupPosition matches no group.
     */
    public String groupKey;

    public AppCompatSeekBar blurSeekBar;
    public BrushColorAdapter colorAdapter;
    /**
     * One Glide drawable request with the sticker default options, shared by the pattern and tab
     * adapters.
     */
    public com.bumptech.glide.RequestBuilder glideManager;
    /**
     * One PhotoGroup per label, added or replaced in place by BackgroundGroupObserver; its index
     * holds that group's selected item or -1.
     */
    public List<PhotoGroup> groups = new ArrayList<>();
    public List<BackgroundGroup> backgroundItems;
    public CollageBackgroundAdapter patternAdapter;
    public BackgroundGroupAdapter tabAdapter;
    public BackgroundProvider photoListener;

    /**
     * selectPosition is the selected tab (-1 for none), pageSelectPosition the selected item
     * inside the group (-1 for none), colorPosition the selected color row and selectColor the
     * chosen color value; all four are overwritten from the arguments when a bundle is present.
     */
    public int selectPosition = 0,
            pageSelectPosition = -1,
            colorPosition = 1,
            selectColor = -1;
    public AppCompatTextView titleText, textLabel, valueText;
    public RelativeLayout mainLayout;
    public ImageView cancelButton, confirmButton;
    public RecyclerView tabRecycler, patternRecycler, colorRecycler;
    public LinearLayout blurLayout;
    public AppCompatImageView customButton, blurButton;
    public BorderImageView colorPreview;
    /**
     * DEFAULT keeps the layout's own colors; any other mode recolors the panel with tintColor on
     * backgroundColor, and only WHITE replaces the black-on-white defaults with resource colors in
     * onCreate.
     */
    public EditorCallback.BackgroundMode themeMode = EditorCallback.BackgroundMode.DEFAULT;
    public int tintColor = Color.BLACK, backgroundColor = Color.WHITE;
    public BackgroundViewModel viewModel;

    /**
     * A picker result carries paths under "key-select-paths"; only the first path is used, wrapped
     * as a Background of type "photo" with id 0 and that path passed twice, then handed to the
     * activity's BackgroundProvider. A cancelled result, missing data or an empty list does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectPaths = data.getStringArrayListExtra("key-select-paths");
            if (selectPaths != null && !selectPaths.isEmpty()) {
                String path = selectPaths.get(0);
                Background background = new Background(0, path, null, null, null, "photo", path);
                if (photoListener != null)
                    photoListener.loadBackgrounds(background);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Host and provider are taken from the activity only when it implements each interface, so
     * either can stay null. The theme mode is read here, before any view exists, because
     * onViewCreated uses the resulting colors.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = getActivity();
        if (activity instanceof EditorCallback) {
            host = (EditorCallback) activity;
        }
        if (activity instanceof BackgroundProvider) {
            photoListener = (BackgroundProvider) activity;
        }
        PreferenceManager.getDefaultSharedPreferences(activity);
        if (host != null) {
            themeMode = host.getBackgroundMode();
        }
        if (themeMode == EditorCallback.BackgroundMode.WHITE) {
            tintColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_background, container, false);
    }

    /**
     * Leaving without cancel or confirm (finished still false) runs the same close steps as
     * cancel: showFragment(this), then onBackground on the close callback, without copying layer
     * values into their saved fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!finished) {
            if (host != null) {
                host.showFragment(this);
                BackgroundCloseListener backgroundCloseListener = host.getCanvasParams();
                if (backgroundCloseListener != null) {
                    ((PhotoEditorActivity.BackgroundCloseCallback) backgroundCloseListener).onBackground();
                }
            }
        }
    }

    /**
     * Called by the color adapter with the color and its row; it leaves custom-image mode,
     * forwards both values to host.setCanvasSize and clears the current group's item index with
     * -1.
     */
    @Override
    public void onColorSelected(int color, int position) {
        colorPosition = position;
        selectColor = color;
        isCustomImage = false;
        if (host != null) {
            host.setCanvasSize(color, position);
        }
        setGroupPosition(-1);
    }

    /**
     * Order matters here: views and listeners are bound first, arguments then overwrite the field
     * defaults, the three horizontal lists get their adapters, the table observer starts, and only
     * then are mode visibility and theme colors applied, since those steps use the adapters and
     * the restored fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_bg_cancel);
        confirmButton = view.findViewById(R.id.editor_bg_confirm);
        colorPreview = view.findViewById(R.id.editor_background_color);
        tabRecycler = view.findViewById(R.id.editor_backgroundTab);
        patternRecycler = view.findViewById(R.id.editor_background_recycler);
        colorRecycler = view.findViewById(R.id.editor_background_color_recycler);
        customButton = view.findViewById(R.id.editor_background_custom);
        mainLayout = view.findViewById(R.id.editor_collage_background_main);
        titleText = view.findViewById(R.id.editor_collage_background_title);
        blurSeekBar = view.findViewById(R.id.editor_background_seekBar);
        valueText = view.findViewById(R.id.editor_background_value);
        blurLayout = view.findViewById(R.id.ll_background_blur);
        textLabel = view.findViewById(R.id.editor_background_text);
        blurButton = view.findViewById(R.id.editor_background_blur);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        colorPreview.setOnClickListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        blurButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults when a key is missing: radius 5, selectPosition -1, pageSelectPosition -1,
            // colorPosition 1, selectColor -1. With no bundle at all, selectPosition keeps its
            // field value 0, so tab 0 is passed to setSelectedPosition below.
            blurRadius = bundle.getInt("blurRadius", 5);
            isCustomImage = bundle.getBoolean("isCustomImage");
            selectPosition = bundle.getInt("selectPosition", -1);
            isShowColor = bundle.getBoolean("isShowColor");
            pageSelectPosition = bundle.getInt("pageSelectPosition", -1);
            colorPosition = bundle.getInt("colorPosition", 1);
            selectColor = bundle.getInt("selectColor", -1);
        }
        // The ViewModel is scoped to this fragment, so the second provider lookup for the DAO
        // below returns this same instance.
        viewModel = new ViewModelProvider(this).get(BackgroundViewModel.class);


        // The seek-bar listener is already attached, so setProgress may call onProgressChanged,
        // which writes the same radius back and refreshes the label.
        blurSeekBar.setProgress(blurRadius);
        valueText.setText(blurRadius + "");

        glideManager = com.bumptech.glide.Glide.with(getActivity()).asDrawable().apply(StickerRequestOptions.getDefaultOptions());
        colorAdapter = new BrushColorAdapter(getActivity());
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);

        ((SimpleItemAnimator) colorRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.listener = this;
        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        patternAdapter = new CollageBackgroundAdapter(getActivity(), glideManager);

        patternRecycler.setLayoutManager(patternLayoutManager);
        patternRecycler.setAdapter(patternAdapter);
        patternAdapter.listener = this;
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        tabAdapter = new BackgroundGroupAdapter(getActivity(), glideManager);

        tabRecycler.setLayoutManager(tabLayoutManager);
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.listener = this;
        // The DAO is cast to its Room implementation to reach its database, whose invalidation
        // tracker builds the LiveData below.
        BackgroundDaoImpl backgroundDao = (BackgroundDaoImpl) new ViewModelProvider(this).get(BackgroundViewModel.class).getDao();
        // The query takes no bind arguments (count 0); createLiveData with inTransaction false
        // re-runs BackgroundGroupQueryCallable whenever the BackgroundGroup table is invalidated,
        // and results reach BackgroundListObserver only while the view's lifecycle is active.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BackgroundGroup", 0);
        // observe the BackgroundGroup table
        backgroundDao.database.getInvalidationTracker().createLiveData(new String[]{"BackgroundGroup"}, false, new BackgroundGroupQueryCallable(backgroundDao, query))
                .observe(getViewLifecycleOwner(), new BackgroundListObserver(this));
        // The pattern adapter reports item picks to the activity only when the activity implements
        // BackgroundProvider.
        Activity activity = getActivity();
        if (activity instanceof BackgroundProvider) {
            patternAdapter.backgroundProvider = (BackgroundProvider) activity;
        }

        // Custom-image mode shows the blur row and hides the pattern and color lists; otherwise
        // the pattern list shows and the blur row hides. Both branches restore the tab selection.
        if (isCustomImage) {
            patternRecycler.setVisibility(View.GONE);
            blurLayout.setVisibility(View.VISIBLE);
            blurButton.setSelected(true);
            tabAdapter.setSelectedPosition(selectPosition);
            patternAdapter.setSelectedPosition(pageSelectPosition);
            colorRecycler.setVisibility(View.GONE);
        } else {
            tabAdapter.setSelectedPosition(selectPosition);
            patternRecycler.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            blurButton.setSelected(false);
        }
        // Color mode flips the color list with toggleVisibility rather than forcing it visible, so
        // the result depends on the visibility it had in the layout.
        if (isShowColor) {
            toggleVisibility(colorRecycler);
            patternRecycler.setVisibility(View.GONE);
            colorPreview.setShowBorder(true);
            colorAdapter.setSelectedPosition(colorPosition);
        }

        // Only non-default themes recolor: texts, buttons, the seek-bar thumb and track, and the
        // custom icon are tinted with tintColor, while the panel and color list take
        // backgroundColor.
        if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(tintColor);
            confirmButton.setColorFilter(tintColor);
            titleText.setTextColor(tintColor);
            colorRecycler.setBackgroundColor(backgroundColor);
            textLabel.setTextColor(tintColor);
            valueText.setTextColor(tintColor);
            Drawable thumbDrawable = blurSeekBar.getThumb();
            if (thumbDrawable != null) {
                thumbDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = blurSeekBar.getProgressDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            // The blur icon takes the theme color when custom mode is on, else tintColor.
            updateIconTint(blurButton, isCustomImage);
            Drawable customDrawable = getResources().getDrawable(R.mipmap.ic_origin);
            if (customDrawable != null) {
                customDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                customButton.setImageDrawable(customDrawable);
            }
        }
    }

    /**
     * Worked cases: enabled true sets custom mode; enabled false with custom mode off keeps it
     * off; enabled false with custom mode on leaves it on, so false never clears custom mode.
     * Custom mode then drops color mode and clears the tab and item selection; otherwise the color
     * or pattern view is restored from the stored positions.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled || !isCustomImage) {
            isCustomImage = enabled;
        }
        if (isCustomImage) {
            isShowColor = false;
            blurLayout.setVisibility(View.VISIBLE);
            blurButton.setSelected(true);
            selectPosition = -1;
            if (tabAdapter != null) {
                tabAdapter.setSelectedPosition(selectPosition);
            }
            setGroupPosition(-1);
        } else {
            if (isShowColor) {
                toggleVisibility(colorRecycler);
                patternRecycler.setVisibility(View.GONE);
                colorPreview.setShowBorder(true);
                colorAdapter.setSelectedPosition(colorPosition);
            } else {
                patternAdapter.setSelectedPosition(pageSelectPosition);
                patternRecycler.setVisibility(View.VISIBLE);
                tabAdapter.setSelectedPosition(selectPosition);
            }
            blurLayout.setVisibility(View.GONE);
            blurButton.setSelected(false);
        }
    }

    /**
     * Five ids are handled (cancel, confirm, color preview, custom, blur); a click on any other
     * view does nothing.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Cancel closes through the host and the close callback, and the layer's saved fields keep
        // their earlier values.
        if (id == R.id.editor_bg_cancel) {
            finished = true;
            if (host != null) {
                host.showFragment(this);
                BackgroundCloseListener backgroundCloseListener = host.getCanvasParams();
                if (backgroundCloseListener != null) {
                    ((PhotoEditorActivity.BackgroundCloseCallback) backgroundCloseListener).onBackground();
                }
            }
        } else if (id == R.id.editor_bg_confirm) {
            // Confirm closes the same way but first commits the layer's current type, color,
            // image, blur and positions as its saved values.
            finished = true;
            if (host != null) {
                host.showFragment(this);
                BackgroundCloseListener backgroundCloseListener = host.getCanvasParams();
                if (backgroundCloseListener != null) {
                    PhotoEditorActivity.BackgroundCloseCallback closeCallback = (PhotoEditorActivity.BackgroundCloseCallback) backgroundCloseListener;
                    PhotoEditorActivity activity = closeCallback.activity;
                    BackgroundLayer backgroundLayer = activity.backgroundLayer;
                    // keep the edited background values as the saved ones
                    if (backgroundLayer != null) {
                        backgroundLayer.savedType = backgroundLayer.imageType;
                        backgroundLayer.savedUseColor = backgroundLayer.useColor;
                        backgroundLayer.savedColor = backgroundLayer.color;
                        backgroundLayer.savedImage = backgroundLayer.path;
                        backgroundLayer.savedImagePath = backgroundLayer.imagePath;
                        // Blur is saved only while in use: useBlur false with blurLevel 8 saves 0.
                        backgroundLayer.savedBlur = backgroundLayer.useBlur ? backgroundLayer.blurLevel : 0;
                        backgroundLayer.savedColorPosition = backgroundLayer.colorPosition;
                        backgroundLayer.savedGroupPosition = backgroundLayer.selectedPosition;
                        backgroundLayer.savedItemPosition = backgroundLayer.pageSelectPosition;
                    }
                    // The preview is hidden only when canShowPreview is false.
                    if (!activity.canShowPreview) {
                        activity.previewImage.setVisibility(View.GONE);
                        closeCallback.activity.canShowPreview = false;
                    }
                }
            }
        } else if (id == R.id.editor_background_color) {
            // A color preview tap switches to color mode: blur panel hidden, color list toggled,
            // tab selection cleared, the host told no group is selected (-1) and then given the
            // stored color and row, and the group's item index cleared.
            isShowColor = true;
            isCustomImage = false;
            resetPanels(true);
            selectPosition = -1;
            if (host != null) {
                host.setImageSize(-1, pageSelectPosition);
            }
            tabAdapter.setSelectedPosition(selectPosition);
            host.setCanvasSize(selectColor, colorPosition);
            setGroupPosition(-1);
        } else if (id == R.id.editor_background_custom) {
            // A custom tap hides both lists, clears the color selection with -1, marks the blur
            // button active and sends the current tab and item positions to the host.
            if (host != null) {
                host.hideLoading();
            }
            patternRecycler.setVisibility(View.GONE);
            colorRecycler.setVisibility(View.GONE);
            if (colorAdapter != null) {
                colorAdapter.setSelectedPosition(-1);
            }
            blurButton.setSelected(true);
            updateIconTint(blurButton, true);
            colorPreview.setShowBorder(false);
            if (host != null) {
                host.setImageSize(selectPosition, pageSelectPosition);
            }
        } else if (id == R.id.editor_background_blur) {
            // A blur tap toggles the blur row by the button's selected state; either way color
            // mode ends, the tab selection is cleared, the host gets the positions and the radius,
            // and custom mode is set.
            isShowColor = false;
            selectPosition = -1;
            if (blurButton.isSelected()) {
                blurButton.setSelected(false);
                blurLayout.setVisibility(View.GONE);
                updateIconTint(blurButton, false);
            } else {
                blurButton.setSelected(true);
                blurLayout.setVisibility(View.VISIBLE);
                patternRecycler.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
                colorPreview.setShowBorder(false);
                updateIconTint(blurButton, true);
            }
            if (host != null) {
                host.setImageSize(selectPosition, pageSelectPosition);
                host.setSelectedIndex(blurRadius);
            }
            tabAdapter.setSelectedPosition(selectPosition);
            isCustomImage = true;
            setGroupPosition(-1);
        }
    }

    /**
     * Every change, from a drag or from setProgress, updates the radius and its label; the host
     * hears about it only when tracking stops.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurRadius = progress;
        valueText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the thumb sends the final radius once, e.g. a drag from 5 to 12 produces a single
     * setSelectedIndex(12).
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (host != null) {
            host.setSelectedIndex(blurRadius);
        }
    }

    /**
     * VISIBLE becomes GONE; INVISIBLE or GONE becomes VISIBLE.
     */
    public final void toggleVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the index into every group whose label equals groupKey; callers here pass -1 to clear
     * the item selection. Labels must be non-null for the equals call.
     */
    public final void setGroupPosition(int pageSelectPosition) {
        for (PhotoGroup group : groups) {
            if (group.label.equals(groupKey)) {
                group.index = pageSelectPosition;
            }
        }
    }

    /**
     * Always hides the blur row and deactivates its button; true switches to color mode (color
     * list toggled, patterns hidden, preview bordered, color row restored), false shows the
     * patterns with the color list hidden.
     */
    public final void resetPanels(boolean showColor) {
        blurLayout.setVisibility(View.GONE);
        blurButton.setSelected(false);
        updateIconTint(blurButton, false);
        if (showColor) {
            toggleVisibility(colorRecycler);
            patternRecycler.setVisibility(View.GONE);
            colorPreview.setShowBorder(true);
            colorAdapter.setSelectedPosition(colorPosition);
        } else {
            colorRecycler.setVisibility(View.GONE);
            patternRecycler.setVisibility(View.VISIBLE);
            colorPreview.setShowBorder(false);
        }
    }

    /**
     * Does nothing in DEFAULT mode; otherwise an active icon takes the editor theme color and an
     * inactive one takes tintColor.
     */
    public final void updateIconTint(AppCompatImageView imageView, boolean active) {
        if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
            if (active) {
                imageView.setColorFilter(getResources().getColor(R.color.editor_theme_color),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(tintColor,
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
