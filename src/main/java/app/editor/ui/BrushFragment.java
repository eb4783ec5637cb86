/*
 * Runs the brush panel of the photo editor. When attached, it builds the shape/size, color and
 * magic-sticker lists. When created, it picks up the host's theme and brush listener, and
 * onViewCreated wires the toolbar to them. Each user choice is forwarded to the BrushListener as a
 * color, type code and size. Click handlers, seek bar callbacks and adapters all share the mutable
 * fields currentTab, currentType, sizeMode, brushSize, textSize and brushColor. Undo/redo, erase,
 * clean and magic brushes cast the host to PhotoEditorActivity and edit the selected BrushLayer's
 * elements directly.
 */
package app.editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.editor.adapter.BrushColorAdapter;
import app.editor.adapter.BrushSizeAdapter;
import app.editor.adapter.MagicBrushAdapter;
import app.camera.preview.BrushElement;
import app.brush.BrushStroke;
import app.brush.MagicItem;
import app.filter.EditLayer;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import editor.BrushListener;
import editor.EditorCallback;
import editor.layers.BrushLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * One object acts as click, color, size, magic, seek bar and global-layout listener, so every
 * callback reads and writes the same fields below. Adapters are created in onAttach and only bound
 * to views in onViewCreated, so that order must hold.
 */
public class BrushFragment extends Fragment implements View.OnClickListener, BrushColorAdapter.ColorChangeListener, BrushSizeAdapter.BrushSizeListener, MagicBrushAdapter.MagicBrushListener, SeekBar.OnSeekBarChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public AppCompatImageButton drawButton;
    public AppCompatImageButton colorButton;
    public AppCompatImageButton sizeButton;
    public AppCompatImageButton eraserButton;
    public AppCompatImageButton magicButton;
    public RecyclerView mainRecycler;
    public RecyclerView colorRecycler;
    public ImageView cleanButton;
    public EditText textInput;
    public ImageView originalImage;
    public LinearLayout inputLayout;
    public LinearLayout rootLayout;
    /**
     * Undo and redo buttons. Both start disabled, and each one re-enables the other after it runs.
     */
    public AppCompatImageButton lastButton;
    public AppCompatImageButton nextButton;
    public BrushSizeAdapter sizeAdapter;
    public BrushColorAdapter colorAdapter;
    /**
     * Five shape options, in order, with shape indexes 0 to 4. They are handed to sizeAdapter at
     * attach time.
     */
    public List<BrushOption> brushOptions;
    /**
     * Set only when the activity implements EditorCallback, otherwise null. Undo, redo, erase and
     * magic also cast it to PhotoEditorActivity.
     */
    public EditorCallback editorHost;
    /**
     * The host's main params object, used as the sink for every brush change. Most handlers do
     * nothing when it is null.
     */
    public BrushListener toolListener;
    /**
     * Read from the "isContainEraser" argument. When false, the eraser button is hidden but keeps
     * its click listener.
     */
    public boolean containsEraser = false;
    /**
     * Tab last chosen: 0 draw, 1 color, 2 size, 3 eraser, 9 magic. toggleMainRecycler compares
     * against it, so it must be updated after that call.
     */
    public int currentTab;
    /**
     * Type code sent to the listener. The draw tab copies drawMode, the eraser sets 12, and
     * applyTool sets 5, 6, 7, 10, 9 or 11 depending on the magic position.
     */
    public int currentType = 0;
    /**
     * Brush size equals size seek bar progress plus 5, so the default of 10 starts the bar at
     * progress 5.
     */
    public int brushSize = 10;
    /**
     * Replaced in onAttach by the primary text color, so RED only lasts until attach.
     */
    public int brushColor = Color.RED;
    //魔法笔刷
    public MagicBrushAdapter magicAdapter;
    /**
     * One MagicItem per entry of magicIcons, built in onAttach and shown by magicAdapter.
     */
    public List<MagicItem> brushItems = new ArrayList<>();
    /**
     * Sticker frames per magic position. Rows 0 to 4 are empty because those positions are handled
     * as plain tools in applyTool.
     */
    public Drawable[][] magicDrawables;
    /**
     * Icons for the magic list. Its length sets how many MagicItems are built, so magicDrawables
     * needs at least that many rows.
     */
    public int[] magicIcons = new int[]{
            R.mipmap.ic_magic_1, R.mipmap.ic_magic_2,
            R.mipmap.ic_magic_3, R.mipmap.ic_magic_8,
            R.mipmap.ic_magic_7, R.mipmap.ic_magic_5,
            R.mipmap.ic_magic_6, R.mipmap.ic_magic_9,
            R.mipmap.ic_magic_10, R.mipmap.ic_magic_11,
            R.mipmap.ic_magic_12};
    /**
     * Read by index in onAttach. Type 2 makes setColorRecyclerVisible show the color list, and 0
     * or 1 hide it.
     */
    public int[] magicTypes = new int[]{
            2,
            2,
            2,
            2,
            2,
            0,
            0,
            0,
            0,
            0,
            0,
            0
    };

    /**
     * In the shown code it is -1 (no magic tool) or 0. The magic tab turns -1 into 0, and draw or
     * eraser turn 0 back to -1. While 0, sizes go to textSize and the text seek bar. It is also
     * the brushItems index used by the magic tab.
     */
    public int sizeMode = -1;
    /**
     * Type restored into currentType each time the draw tab is pressed.
     */
    public int drawMode = 0;
    public SeekBar sizeSeekBar;
    public SeekBar textSizeSeekBar;
    /**
     * Text size equals text seek bar progress plus 20, so 35 starts the bar at progress 15.
     */
    public int textSize = 35;
    /**
     * Last text sent to the text brush. Empty input is replaced by the default string.
     */
    public String text = "";
    /**
     * Selection restored in sizeAdapter whenever the draw tab is pressed.
     */
    public int defaultSizeProgress = 0;
    /**
     * Passed as the flags argument to hideSoftInputFromWindow.
     */
    public static final int defaultFlag = 0;
    /**
     * Set by cancel and confirm, so onDestroyView skips its layer reset after an explicit close.
     */
    public boolean finished = false;
    /**
     * Bottom margin currently given to inputLayout above the soft keyboard; 0 when none.
     */
    public int keyboardHeight = 0;
    /**
     * Preview scale used while sizeMode is 0. It stays 0 until a seek bar moves or onViewCreated
     * computes it.
     */
    public float drawScale = 0;
    /**
     * Preview scale used outside text mode. It is set by onViewCreated and seek bar changes.
     */
    public float otherScale = 0;

    // 主题
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Tint for icons, text and seek bars. It is only changed from black in WHITE mode.
     */
    public int themeColor = Color.BLACK;
    public int themeBackground = Color.WHITE;
    /**
     * Tracks whether mainRecycler is shown, so a repeat tap on the same tab can toggle it.
     */
    public boolean recyclerVisible = true;


    /**
     * Builds all data that does not need views: shape options, the color and size adapters, the
     * default color and text, and the magic items. It then reads the eraser flag from the
     * arguments. Runs before onCreate, so editorHost and the theme are not known yet.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        brushOptions = new ArrayList<>();
        // 创建画笔选项并添加
        BrushOption option1 = new BrushOption(R.drawable.editor_ic_brush_curve, R.drawable.editor_ic_brush_size1, 0, 1);
        BrushOption option2 = new BrushOption(R.drawable.editor_ic_brush_arrowhead, R.drawable.editor_ic_brush_size2, 1, 5);
        BrushOption option3 = new BrushOption(R.drawable.editor_ic_brush_straight, R.drawable.editor_ic_brush_size3, 2, 10);
        BrushOption option4 = new BrushOption(R.drawable.editor_ic_brush_square, R.drawable.editor_ic_brush_size4, 3, 15);
        BrushOption option5 = new BrushOption(R.drawable.editor_ic_brush_circle, R.drawable.editor_ic_brush_size5, 4, 20);
        brushOptions.add(option1);
        brushOptions.add(option2);
        brushOptions.add(option3);
        brushOptions.add(option4);
        brushOptions.add(option5);
        sizeAdapter = new BrushSizeAdapter(context, brushOptions);
        sizeAdapter.listener = this;
        colorAdapter = new BrushColorAdapter(context);
        Resources resources = context.getResources();
        // Resource values overwrite the field defaults, so brushColor and text depend on the
        // context's resources.
        brushColor = resources.getColor(R.color.editor_colorPrimaryText);
        text = resources.getString(R.string.editor_brush_default_text);
        colorAdapter.listener = this;
        //初始化魔法笔刷
        Drawable[][] drawables = new Drawable[11][];
        drawables[0] = new Drawable[]{};
        drawables[1] = new Drawable[]{};
        drawables[2] = new Drawable[]{};
        drawables[3] = new Drawable[]{};
        drawables[4] = new Drawable[]{};
        //红心
        drawables[5] = new Drawable[]{
                resources.getDrawable(R.mipmap.love5),
                resources.getDrawable(R.mipmap.start),
                resources.getDrawable(R.mipmap.love4),
                resources.getDrawable(R.mipmap.start),
                resources.getDrawable(R.mipmap.love2),
                resources.getDrawable(R.mipmap.start)
        };
        //爱心
        drawables[6] = new Drawable[]{
                resources.getDrawable(R.mipmap.love5),
                resources.getDrawable(R.mipmap.love2),
                resources.getDrawable(R.mipmap.love6),
                resources.getDrawable(R.mipmap.love7),
                resources.getDrawable(R.mipmap.love8),
                resources.getDrawable(R.mipmap.love9),
                resources.getDrawable(R.mipmap.love10),
                resources.getDrawable(R.mipmap.love11),
                resources.getDrawable(R.mipmap.love12)
        };
        //水彩
        drawables[7] = new Drawable[]{
                resources.getDrawable(R.mipmap.watercolor_love1),
                resources.getDrawable(R.mipmap.watercolor_love2),
                resources.getDrawable(R.mipmap.watercolor_love3),
                resources.getDrawable(R.mipmap.watercolor_love4),
                resources.getDrawable(R.mipmap.watercolor_love5)
        };
        // 口红印
        drawables[8] = new Drawable[]{
                resources.getDrawable(R.mipmap.red_lips1),
                resources.getDrawable(R.mipmap.red_lips2),
                resources.getDrawable(R.mipmap.red_lips3)
        };
        //闪光
        drawables[9] = new Drawable[]{
                resources.getDrawable(R.mipmap.start1),
                resources.getDrawable(R.mipmap.start2),
                resources.getDrawable(R.mipmap.start3),
                resources.getDrawable(R.mipmap.start4)
        };
        //发光
        drawables[10] = new Drawable[]{
                resources.getDrawable(R.mipmap.love_flare1),
                resources.getDrawable(R.mipmap.love_flare2),
                resources.getDrawable(R.mipmap.love_flare3),
                resources.getDrawable(R.mipmap.love_flare4),
                resources.getDrawable(R.mipmap.love_flare5),
                resources.getDrawable(R.mipmap.love_flare6),
                resources.getDrawable(R.mipmap.love_flare7),
                resources.getDrawable(R.mipmap.love_flare8),
                resources.getDrawable(R.mipmap.love_flare9)
        };
        magicDrawables = drawables;
        // Item i takes its icon, frames and type from index i of the three arrays, so the arrays
        // must stay aligned.
        for (int i = 0; i < magicIcons.length; i++) {
            MagicItem item = new MagicItem();
            item.iconRes = magicIcons[i];
            item.frames = magicDrawables[i];
            item.type = magicTypes[i];
            brushItems.add(item);
        }
        magicAdapter = new MagicBrushAdapter(context, brushItems);
        magicAdapter.listener = this;
        // Without arguments, containsEraser keeps false and the eraser is hidden.
        Bundle arguments = getArguments();
        if (null != arguments) {
            containsEraser = arguments.getBoolean("isContainEraser");
        }
    }

    /**
     * Binds the host callback and brush listener and resolves theme colors before any view is
     * built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            editorHost = (EditorCallback) activity;
            // The cast requires the host's main params to implement BrushListener.
            toolListener = (BrushListener) editorHost.getMainParams();
        }
        if (null != editorHost) {
            theme = editorHost.getBackgroundMode();
        }
        // Only WHITE changes the colors. Other non-default modes keep black on white but still
        // trigger the theming in onViewCreated.
        if (theme == EditorCallback.BackgroundMode.WHITE) {
            themeColor = getResources().getColor(R.color.editor_white_mode_color);
            themeBackground = getResources().getColor(R.color.editor_white);
        }
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_brush, container, false);
    }

    /**
     * When the panel goes away without cancel or confirm, this puts the selected BrushLayer into
     * mode 8 and stops its drawing. Each element is set to state 8, refreshed as disabled and
     * non-editable, and the current element is cleared. The layout listener is removed in every
     * case.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != toolListener && !finished) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editorHost;
            EditLayer layer = activity.editLayerStack.selected;
            if (layer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) layer;
                brushLayer.mode = 8;
                brushLayer.setDrawing(false);
                brushLayer.currentElement = null;
                // With a collage controller present, layer index 1 becomes the selected layer.
                if (activity.collageController != null) {
                    activity.editLayerStack.selectLayer(1);
                }
                for (BrushElement element : brushLayer.elements) {
                    element.setState(8);
                    element.enabled = false;
                    // Handles are refreshed only when the first corner coordinate is still 0.
                    if (element.cornerPoints[0] == 0.0F) {
                        element.updateHandles();
                    }
                    element.visitIfEditable(brushLayer);
                    element.editable = false;
                    element.editing = false;
                    element.refreshView();
                }
            }
            // The preview image is shown again only when the stack holds more than two layers.
            if (activity.editLayerStack.layers.size() > 2) {
                activity.previewImage.setVisibility(View.VISIBLE);
            }
        }
        // textInput is null if the view was never created, so removal is guarded.
        if (null != textInput) {
            textInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * The second color argument is ignored. The size sent is textSize while sizeMode is 0, else
     * brushSize. brushColor is only stored when a listener exists.
     */
    @Override
    public void onColorSelected(int color, int color2) {
        if (null != toolListener) {
            brushColor = color;
            if (sizeMode == 0) {
                toolListener.onBrushChanged(color, currentType, textSize);
            } else {
                toolListener.onBrushChanged(color, currentType, brushSize);
            }
        }
    }

    /**
     * Looks up and wires every control, seeds both seek bars from the current sizes, binds the
     * adapters, and sets the initial preview scale. It also applies non-default theme colors.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_brush_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.editor_brush_confirm);
        confirmButton.setOnClickListener(this);
        drawButton = view.findViewById(R.id.editor_brush_draw);
        drawButton.setOnClickListener(this);
        // The draw tab starts selected, matching currentTab 0 and currentType 0.
        drawButton.setSelected(true);
        colorButton = view.findViewById(R.id.editor_brush_color);
        colorButton.setOnClickListener(this);
        sizeButton = view.findViewById(R.id.editor_brush_size);
        sizeButton.setOnClickListener(this);
        eraserButton = view.findViewById(R.id.editor_brush_eraser);
        magicButton = view.findViewById(R.id.editor_brush_magic);
        magicButton.setOnClickListener(this);
        cleanButton = view.findViewById(R.id.editor_brush_clean);
        cleanButton.setOnClickListener(this);
        sizeSeekBar = view.findViewById(R.id.editor_brush_seekBar);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        textInput = view.findViewById(R.id.editor_brush_input_text);
        lastButton = view.findViewById(R.id.editor_brush_last);
        nextButton = view.findViewById(R.id.editor_brush_next);
        originalImage = view.findViewById(R.id.editor_brush_original);
        LinearLayout bottomTab = view.findViewById(R.id.editor_brush_bottom_tab);
        inputLayout = view.findViewById(R.id.editor_brush_layout);
        textSizeSeekBar = view.findViewById(R.id.editor_brush_text_seekBar);
        rootLayout = view.findViewById(R.id.ll_editor_brush);
        textSizeSeekBar.setOnSeekBarChangeListener(this);
        nextButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        originalImage.setOnClickListener(this);
        // Inverse of the +5 and +20 offsets in onStopTrackingTouch: brushSize 10 gives progress 5
        // and textSize 35 gives progress 15.
        sizeSeekBar.setProgress(brushSize - 5);
        textSizeSeekBar.setProgress(textSize - 20);
        colorRecycler = view.findViewById(R.id.editor_brush_color_recycler);
        requireContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.setAdapter(colorAdapter);
        // The listener is also set in onAttach; this assignment repeats it.
        colorAdapter.listener = this;
        if (!containsEraser) {
            eraserButton.setVisibility(View.GONE);
        }
        eraserButton.setOnClickListener(this);
        mainRecycler = view.findViewById(R.id.editor_brush_recycler);
        requireContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mainRecycler.setLayoutManager(linearLayoutManager);
        // Turns off change animations so notifyDataSetChanged rebinds without them. The cast
        // relies on the RecyclerView's default animator, which is a SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mainRecycler.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        sizeAdapter.colorMode = theme;
        sizeAdapter.unselectedColor = themeColor;
        mainRecycler.setAdapter(sizeAdapter);
        magicAdapter.mode = theme;
        magicAdapter.colorFilterColor = themeColor;
        // Every edit is pushed immediately to the text brush with the current color, type and text
        // size.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                text = s.toString();
                // An empty field falls back to the default text, so the brush always receives some
                // text.
                if (TextUtils.isEmpty(text)) {
                    text = getContext().getString(R.string.editor_brush_default_text);
                }
                toolListener.onTextBrushChanged(text, brushColor, currentType, textSize);
            }
        });
        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // The Done action or the Enter key (IME_NULL) closes the keyboard. Returning true
                // consumes every editor action.
                if (keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_NULL) {
                    hideKeyboard();
                }
                return true;
            }
        });
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
        // Holding the original-image button sends onStrokesReset(true) and releasing it sends
        // false. Returning false lets the view's click handling run. Because a click listener
        // makes it clickable, the view keeps receiving UP and CANCEL after DOWN.
        originalImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (toolListener != null) {
                            toolListener.onStrokesReset(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (toolListener != null) {
                            toolListener.onStrokesReset(false);
                        }
                        break;
                }
                return false;
            }
        });
        // onGlobalLayout removes itself after its first run, so the keyboard margin is measured
        // once per registration.
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Nothing to undo or redo when the panel opens. The undo and redo handlers enable and
        // disable these buttons.
        lastButton.setEnabled(false);
        nextButton.setEnabled(false);
        // Initial preview is 1.2 times the current size over the bar's max. With sizeMode -1 and a
        // max of 40, that is 10 * 1.2 / 40 = 0.3.
        if (toolListener != null) {
            if (sizeMode == 0) {
                drawScale = (textSize * 1.2f) / textSizeSeekBar.getMax();
                toolListener.onBrushPreview(drawScale, false);
            } else {
                otherScale = (brushSize * 1.2f) / sizeSeekBar.getMax();
                toolListener.onBrushPreview(otherScale, false);
            }
        }
        // The DEFAULT theme keeps the layout's own colors. Any other mode repaints backgrounds,
        // icon tints, the text field and the seek bars.
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            rootLayout.setBackgroundColor(themeBackground);
            mainRecycler.setBackgroundColor(themeBackground);
            confirmButton.setColorFilter(themeColor);
            cancelButton.setColorFilter(themeColor);
            drawButton.setColorFilter(themeColor);
            magicButton.setColorFilter(themeColor);
            cleanButton.setColorFilter(themeColor);
            eraserButton.setColorFilter(themeColor);
            originalImage.setImageResource(R.mipmap.ic_contrast_white);
            lastButton.setImageResource(R.drawable.editor_btn_undo_white);
            nextButton.setImageResource(R.drawable.editor_btn_redo_white);
            inputLayout.setBackgroundColor(themeBackground);
            textInput.setTextColor(themeColor);
            textInput.setHintTextColor(themeColor);
            tintSeekBar(sizeSeekBar);
            tintSeekBar(textSizeSeekBar);
            tintButton(drawButton, true);
        }

    }

    /**
     * Dispatches the toolbar buttons. Each tab updates currentTab, button selection, tints and the
     * recycler contents, then tells the listener the new brush state.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel and confirm behave the same. Setting finished first stops onDestroyView from
        // resetting the layer when the fragment is removed.
        if (viewId == R.id.editor_brush_cancel) {
            finished = true;
            if (null != editorHost) {
                editorHost.removeFragment(this);
            }
            if (null != toolListener) {
                toolListener.onBrushClosed();
            }
        } else if (viewId == R.id.editor_brush_confirm) {
            finished = true;
            if (null != editorHost) {
                editorHost.removeFragment(this);
            }
            if (null != toolListener) {
                toolListener.onBrushClosed();
            }
        } else if (viewId == R.id.editor_brush_draw) {
            colorRecycler.setVisibility(View.VISIBLE);
            mainRecycler.setAdapter(sizeAdapter);
            mainRecycler.setVisibility(View.VISIBLE);
            textInput.setVisibility(View.INVISIBLE);
            currentTab = 0;
            currentType = drawMode;
            sizeAdapter.mode = 0;
            sizeAdapter.selectedPosition = sizeAdapter.selectedSizeIndex;
            sizeAdapter.notifyDataSetChanged();
            drawButton.setSelected(true);
            colorButton.setSelected(false);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            magicButton.setSelected(false);
            tintButton(drawButton, true);
            tintButton(magicButton, false);
            tintButton(eraserButton, false);
            if (null != toolListener) {
                toolListener.onBrushChanged(brushColor, currentType, brushSize);
            }
            textSizeSeekBar.setVisibility(View.GONE);
            sizeSeekBar.setVisibility(View.VISIBLE);
            // The final selection comes from defaultSizeProgress, replacing the selectedSizeIndex
            // value set just above.
            sizeAdapter.previousSelected = sizeAdapter.selectedPosition = defaultSizeProgress;
            sizeAdapter.notifyDataSetChanged();
            // Leaving text mode sends later size changes to brushSize, and the preview uses
            // otherScale.
            if (sizeMode == 0) {
                sizeMode = -1;
            }
            applyBrushScale(false);

        } else if (viewId == R.id.editor_brush_color) {
            // Called before currentTab changes, so a second tap on the color tab hides the list
            // and a third shows it.
            toggleMainRecycler(1);
            currentTab = 1;
            mainRecycler.setAdapter(colorAdapter);
            drawButton.setSelected(false);
            colorButton.setSelected(true);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            magicButton.setSelected(false);
            if (null != toolListener) {
                toolListener.onBrushChanged(brushColor, currentType, brushSize);
            }

        } else if (viewId == R.id.editor_brush_size) {
            // The adapter is set before toggling, so a repeat tap only changes visibility. The
            // size button's selected state follows whether the list ended up shown.
            mainRecycler.setAdapter(sizeAdapter);
            toggleMainRecycler(2);
            currentTab = 2;
            sizeAdapter.mode = 2;
            sizeAdapter.selectedPosition = sizeAdapter.secondSelectedIndex;
            sizeAdapter.notifyDataSetChanged();
            drawButton.setSelected(false);
            colorButton.setSelected(false);
            if (mainRecycler.getVisibility() == View.GONE) {
                sizeButton.setSelected(false);
            } else {
                sizeButton.setSelected(true);
            }
            eraserButton.setSelected(false);
            magicButton.setSelected(false);
            if (null != toolListener) {
                toolListener.onBrushChanged(brushColor, currentType, brushSize);
            }
        } else if (viewId == R.id.editor_brush_eraser) {
            // The eraser converts every element of the selected BrushLayer to shape type 12 with
            // the current brush size and state 32. It also clears the magic and size selections to
            // -1.
            currentTab = 3;
            currentType = 12;
            if (null != toolListener) {
                EditLayer layer = ((PhotoEditorActivity) editorHost).editLayerStack.selected;
                if (layer instanceof BrushLayer) {
                    for (BrushElement element : ((BrushLayer) layer).elements) {
                        element.pristine = false;
                        element.shapeType = 12;
                        element.setBrushSize(brushSize);
                        element.setState(32);
                    }
                }
            }
            eraserButton.setSelected(true);
            tintButton(eraserButton, true);
            magicAdapter.selectedPosition = -1;
            magicAdapter.previousSelected = -1;
            magicAdapter.notifyDataSetChanged();
            sizeAdapter.selectedPosition = -1;
            sizeAdapter.previousSelected = -1;
            sizeAdapter.notifyDataSetChanged();
            textSizeSeekBar.setVisibility(View.GONE);
            sizeSeekBar.setVisibility(View.VISIBLE);
            if (sizeMode == 0) {
                sizeMode = -1;
            }
            applyBrushScale(false);

        } else if (viewId == R.id.editor_brush_magic) {
            // The list is forced visible, and toggleMainRecycler runs only when arriving from
            // another tab. A repeat tap therefore keeps it shown and the magic button selected.
            mainRecycler.setAdapter(magicAdapter);
            mainRecycler.setVisibility(View.VISIBLE);
            if (currentTab != 9) {
                toggleMainRecycler(9);
            }
            currentTab = 9;
            drawButton.setSelected(false);
            colorButton.setSelected(false);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            tintButton(eraserButton, false);
            tintButton(drawButton, false);
            tintButton(magicButton, true);
            if (mainRecycler.getVisibility() == View.GONE){
                magicButton.setSelected(false);
            }else {
                magicButton.setSelected(true);
            }
            // The first visit picks magic position 0, the text brush. Its type 2 then shows the
            // color list.
            if (sizeMode == -1) {
                sizeMode = 0;
            }
            if (sizeMode == 0) {
                textSizeSeekBar.setVisibility(View.VISIBLE);
                sizeSeekBar.setVisibility(View.GONE);
            } else {
                textSizeSeekBar.setVisibility(View.GONE);
                sizeSeekBar.setVisibility(View.VISIBLE);
            }
            applyBrushScale(sizeMode == 0);
            // Applies the tool at sizeMode and mirrors it as the adapter's current and previous
            // selection.
            applyTool(sizeMode);
            setColorRecyclerVisible(brushItems.get(sizeMode).type);
            magicAdapter.previousSelected = magicAdapter.selectedPosition = sizeMode;
            magicAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.editor_brush_clean) {
            // Marks the current element of the selected BrushLayer pristine with state 16. Nothing
            // happens when there is no current element.
            cleanButton.setSelected(true);
            if (null != toolListener) {
                EditLayer layer = ((PhotoEditorActivity) editorHost).editLayerStack.selected;
                if (layer instanceof BrushLayer) {
                    BrushLayer brushLayer = (BrushLayer) layer;
                    BrushElement element = brushLayer.currentElement;
                    if (element != null) {
                        element.setState(16);
                        element.pristine = true;
                    }
                }
            }
        } else if (viewId == R.id.editor_brush_last) {
            // Undo keeps the first undoCount entries of redoStrokes as the visible strokes. For
            // example, with 3 recorded strokes and undoCount 3, undo leaves count 2 and the first
            // two strokes. The count never goes below 0.
            if (null != toolListener) {
                EditLayer layer = ((PhotoEditorActivity) editorHost).editLayerStack.selected;
                if (layer instanceof BrushLayer) {
                    BrushLayer brushLayer = (BrushLayer) layer;
                    BrushElement element = brushLayer.currentElement;
                    if (element != null) {
                        element.setState(16);
                        if (--element.undoCount <= 0) {
                            element.undoCount = 0;
                        }
                        element.strokes.clear();
                        for (int i = 0; i < element.undoCount; i++) {
                            element.strokes.add(element.redoStrokes.get(i));
                        }
                        // With no strokes left, the element returns to pristine with empty bounds.
                        if (element.strokes.size() == 0) {
                            element.pristine = true;
                            element.minY = element.initialBounds.bottom;
                            element.minX = element.initialBounds.right;
                            element.maxY = 0;
                            element.maxX = 0;
                        }
                        // recompute the drawn bounds from the remaining strokes
                        element.minY = element.initialBounds.bottom;
                        element.minX = element.initialBounds.right;
                        element.maxY = 0;
                        element.maxX = 0;
                        for (BrushStroke stroke : element.strokes) {
                            if (!stroke.isEraser()) {
                                element.minX = Math.min(stroke.getLeftMin(), element.minX);
                                element.minY = Math.min(stroke.getTopMin(), element.minY);
                                element.maxY = Math.max(stroke.getBottomMax(), element.maxY);
                                element.maxX = Math.max(stroke.getRightMax(), element.maxX);
                            }
                        }
                        element.refreshView();
                        int currentUndoState = element.currentUndoState();
                        // An undo state of 1 turns off undo. Redo is enabled after any undo while
                        // a listener exists.
                        if (currentUndoState == 1) {
                            lastButton.setEnabled(false);
                        }
                    }
                }
                nextButton.setEnabled(true);
            }
        } else if (viewId == R.id.editor_brush_next) {
            // Redo raises undoCount, capped at the number of recorded strokes. With 3 recorded and
            // a count of 3, it stays 3. Strokes are then rebuilt from redoStrokes.
            if (null != toolListener) {
                int currentUndoState = -1;
                EditLayer layer = ((PhotoEditorActivity) editorHost).editLayerStack.selected;
                if (layer instanceof BrushLayer) {
                    BrushLayer brushLayer = (BrushLayer) layer;
                    BrushElement element = brushLayer.currentElement;
                    if (element != null) {
                        element.setState(16);
                        if (++element.undoCount >= element.redoStrokes.size()) {
                            element.undoCount = element.redoStrokes.size();
                        }
                        element.strokes.clear();
                        for (int i = 0; i < element.undoCount; i++) {
                            element.strokes.add(element.redoStrokes.get(i));
                        }

                        // Bounds are only widened from their current values here, with no reset
                        // first.
                        for (BrushStroke stroke : element.strokes) {
                            if (!stroke.isEraser()) {
                                element.minX = Math.min(stroke.getLeftMin(), element.minX);
                                element.minY = Math.min(stroke.getTopMin(), element.minY);
                                element.maxY = Math.max(stroke.getBottomMax(), element.maxY);
                                element.maxX = Math.max(stroke.getRightMax(), element.maxX);
                            }
                        }
                        element.refreshView();
                        // An undo state of 2 disables redo. The value stays -1 when there is no
                        // current element, leaving redo enabled. Undo is always re-enabled.
                        currentUndoState = element.currentUndoState();
                    }
                }
                lastButton.setEnabled(true);
                if (currentUndoState == 2) {
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the text field's window. Nothing happens once the fragment is
     * detached from its activity.
     */
    public final void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), defaultFlag);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (getActivity() != null) {
            int windowHeight = getActivity().getWindow().getDecorView().getHeight();
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            boolean isKeyboardShown = windowHeight * 2 / 3 > rect.bottom;
            int heightDiff = windowHeight - rect.bottom;
            if (isKeyboardShown) {
                // Lifts the input only by the part of the covered height that exceeds the panel's
                // own height.
                if (heightDiff > rootLayout.getHeight()) {
                    keyboardHeight = heightDiff - rootLayout.getHeight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 10, 0, keyboardHeight);
                    inputLayout.setLayoutParams(layoutParams);
                }
            } else {
                if (keyboardHeight != 0) {
                    keyboardHeight = 0;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 10, 0, keyboardHeight);
                    inputLayout.setLayoutParams(layoutParams);
                }
            }
            // Runs once: the listener unregisters itself after the first measured layout.
            textInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Type 0 or 1 hides the color list and 2 shows it. Any other value leaves it as it is.
     */
    public final void setColorRecyclerVisible(int type) {
        if (type == 0 || type == 1) {
            colorRecycler.setVisibility(View.GONE);
        } else if (type == 2) {
            colorRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same tab: flips the list's visibility and recyclerVisible. Different tab: always shows it.
     */
    public final void toggleMainRecycler(int tab) {
        if (currentTab == tab) {
            if (recyclerVisible) {
                recyclerVisible = false;
                mainRecycler.setVisibility(View.GONE);
            } else {
                recyclerVisible = true;
                mainRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerVisible = true;
            mainRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Magic positions 0 to 4 are plain tools sent with type codes 5, 6, 7, 10 and 9. Position 0 is
     * the text brush and shows the text field. Higher positions are sticker brushes with type 11
     * that use brushItems frames.
     */
    public final void applyTool(int position) {
        textInput.setVisibility(View.INVISIBLE);
        if (position < 5) {
            switch (position) {
                case 0:
                    if (null != toolListener) {
                        textInput.setVisibility(View.VISIBLE);
                        currentType = 5;
                        text = textInput.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            text = getContext().getString(R.string.editor_brush_default_text);
                        }
                        toolListener.onTextBrushChanged(text, brushColor, currentType, textSize);
                    }
                    break;
                case 1:
                    if (null != toolListener) {
                        currentType = 6;
                        toolListener.onBrushChanged(brushColor, currentType, brushSize);
                    }
                    break;
                case 2:
                    if (null != toolListener) {
                        currentType = 7;
                        toolListener.onBrushChanged(brushColor, currentType, brushSize);
                    }
                    break;
                case 3:
                    if (null != toolListener) {
                        currentType = 10;
                        toolListener.onBrushChanged(brushColor, currentType, brushSize);
                    }
                    break;
                case 4:
                    if (null != toolListener) {
                        currentType = 9;
                        toolListener.onBrushChanged(brushColor, currentType, brushSize);
                    }
                    break;
                case 5:
                    if (null != toolListener) {
                        currentType = 8;
                        toolListener.onBrushChanged(brushColor, currentType, brushSize);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A sticker brush reconfigures the current element of the selected BrushLayer. If
            // there is none, it creates an element indexed by the activity's layerIndex, which is
            // also stored as nextIndex, and adds it to the layer.
            if (null != toolListener) {
                currentType = 11;
                Drawable[] drawables = brushItems.get(position).frames;
                PhotoEditorActivity activity = (PhotoEditorActivity) editorHost;
                EditLayer layer = activity.editLayerStack.selected;
                if (layer instanceof BrushLayer) {
                    BrushLayer brushLayer = (BrushLayer) layer;
                    BrushElement element = brushLayer.currentElement;
                    if (element != null) {
                        element.setState(16);
                        element.shapeType = 11;
                        element.setBrushSize(brushSize);
                        element.setStickers(drawables);
                        element.pristine = false;
                        element.magicPosition = position;
                        element.setColor2(brushColor);
                    } else {
                        int index = brushLayer.nextIndex = activity.layerIndex;
                        BrushElement newElement = new BrushElement(brushLayer, index);
                        newElement.shapeType = 11;
                        newElement.setBrushSize(brushSize);
                        newElement.setStickers(drawables);
                        newElement.pristine = false;
                        newElement.setColor2(brushColor);
                        newElement.magicPosition = position;
                        brushLayer.addElement(newElement);
                    }
                }
            }
        }
    }

    /**
     * Preview scale is (progress + 10) * 0.8 / max. For example, progress 15 with max 100 gives 25
     * * 0.8 / 100 = 0.2. The result is stored in drawScale or otherScale depending on sizeMode.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (null != toolListener) {
            int max = seekBar.getMax();
            float progress1 = progress;
            float baseScale = 0.8f;
            float increment = 10;
            float progress2 = ((progress1 + increment) * baseScale) / max;
            if (sizeMode == 0) {
                drawScale = progress2;
            } else {
                otherScale = progress2;
            }
            toolListener.onBrushPreview(progress2, false);
        }
    }

    /**
     * Sends scale 0 with the flag true when a drag starts on either seek bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (null != toolListener) {
            toolListener.onBrushPreview(0, true);
        }
    }

    /**
     * The size is committed only on release. Progress 15 gives textSize 35 or brushSize 20. Which
     * one changes depends on sizeMode, not on which bar was dragged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != toolListener) {
            if (sizeMode == 0) {
                textSize = seekBar.getProgress() + 20;
                toolListener.onBrushChanged(brushColor, currentType, textSize);
            } else {
                brushSize = seekBar.getProgress() + 5;
                toolListener.onBrushChanged(brushColor, currentType, brushSize);
            }
        }
    }

    /**
     * Re-sends the stored scale for the chosen mode, so switching tabs restores that mode's last
     * preview.
     */
    public final void applyBrushScale(boolean isText) {
        if (toolListener != null) {
            if (isText) {

                toolListener.onBrushPreview(drawScale, false);
            } else {

                toolListener.onBrushPreview(otherScale, false);
            }
        }
    }

    /**
     * SRC_ATOP tints the thumb and track with themeColor while keeping their shapes.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Only used in non-default themes. The selected button takes the theme accent color and the
     * others take themeColor.
     */
    public final void tintButton(AppCompatImageButton button, boolean selected) {
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            if (selected) {
                button.setColorFilter(getResources().getColor(R.color.editor_theme_color));
            } else {
                button.setColorFilter(themeColor);
            }
        }
    }

    /**
     * Inner holder for one entry of the shape/size list. Each instance keeps both icons and its
     * shape index.
     */
    public class BrushOption {
        public int iconRes;
        public int sizeIconRes;
        public int shapeIndex;

        public BrushOption(int iconRes, int sizeIconRes, int shape, int sizeIndex) {
            this.iconRes = iconRes;
            this.sizeIconRes = sizeIconRes;
            this.shapeIndex = shape;
        }
    }

}
