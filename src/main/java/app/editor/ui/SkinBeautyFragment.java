/*
 * Drives a skin-retouching panel inside the photo editor, with a beauty tab for whiten and rosy
 * sliders and a hand tab for automatic or manual smoothing. In onCreate the fragment takes its
 * host and theme colours. In onViewCreated it binds the views and fetches the filter source and
 * paint listener from that host. Slider callbacks store each filter parameter in filterList,
 * rebuild preset tasks from the whole list and push them to the host, so every active filter is
 * reapplied together. Cancel, confirm or leaving the view without confirming all end in the host's
 * showFragment call; confirm does so one second later through MainHandler.
 */
package app.editor.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.PointSeekBar;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterRosy;
import com.fenvaro.photos.imagefilters.ImageFilterSkinWhiten;

import app.filter.PresetTask;
import editor.BlurListener;
import editor.EditorCallback;
import editor.EditorCallback.BackgroundMode;
import editor.EditorListener;
import editor.ImageFilterSource;
import image.pool.BitmapHolder;
import com.fenvaro.lib.photos.editor.EditorViewListener;
import z4.IntensityEvent;
import androidx.core.util.Pair;
import params.FilterParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both seek bars, the point seek bar, every button click and the host's
 * blur callbacks. All state therefore lives in public fields that these callbacks read and
 * overwrite in place.
 */
public class SkinBeautyFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, EditorViewListener, View.OnClickListener, PointSeekBar.OnPointSelectListener, BlurListener {

    //美白值

    public float whitenValue = 0f;

    //是否已点击取消或确定
    public boolean confirmed = false;

    //滤镜参数
    public ImageFilterSource filterManager;
    //编辑界面回调
    public EditorCallback editorHost;
    //主页回调
    public EditorListener editorListener;
    //主线程Handler
    public MainHandler handler;

    //主view
    public ConstraintLayout mainLayout;
    //美白seekBar
    public AppCompatSeekBar whitenSeekBar;
    //自动手动切换view
    public LinearLayout autoHandLayout;
    //选择点seekBar
    public PointSeekBar paintSizeBar;
    //ROSY文字
    public AppCompatTextView rosyText;
    //美白text
    public AppCompatTextView whitenText;
    //美颜text
    public AppCompatTextView whitenRosyText;
    //皮肤Text
    public AppCompatTextView skinText;
    //美白滤镜textView
    public AppCompatTextView whiteFilterText;
    //滤镜seekbar
    public AppCompatSeekBar whiteFilterSeekBar;
    //上一个点按钮
    public AppCompatImageButton lastButton;
    //下一个点按钮
    public AppCompatImageButton nextButton;
    //平滑值text
    public AppCompatTextView whitenFilterText;
    //美颜按钮
    public AppCompatImageView beautyButton;
    //美手按钮
    public AppCompatImageView handButton;
    //自动
    public AppCompatImageView autoButton;
    //手动
    public AppCompatImageView manualButton;
    //滤镜布局
    public LinearLayout filterLayout;
    //美颜seekBar布局
    public LinearLayout rosyLayout;
    //美白seekBar布局
    public LinearLayout whiteLayout;
    //手绘布局
    public LinearLayout handLayout;

    //美白值
    public AppCompatTextView whitenValueText;
    //取消按钮
    public AppCompatImageButton cancelButton;
    //确定按钮
    public AppCompatImageButton okButton;

    /**
     * 皮肤滤镜参数对象，包含具体色彩值
     */
    public ImageFilterRosy.RosyParameter rosyFilter = new ImageFilterRosy.RosyParameter();
    /**
     * Like rosyFilter, this single instance is mutated on every slider move and reused as the
     * second member of its filterList pair.
     */
    public ImageFilterSkinWhiten.SkinWhitenParameter whitenFilter = new ImageFilterSkinWhiten.SkinWhitenParameter();
    /**
     * Replaced by onBlurChanged and passed to setBlurMode when the hand mode changes; the manual
     * branch of onClick overwrites its radius with 50.
     */
    public ImageFilterBlurry.Parameter blurryFilter = new ImageFilterBlurry.Parameter();

    /**
     * 正在使用中的滤镜参数集合，该集合为所有正在使用中的滤镜参数的备份，
     * 当使用新的滤镜时需要更新该集合
     */
    public List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filterList = new ArrayList<>();

    /**
     * Position of the current point within the host's point sequence: 1 disables the previous
     * button, 2 disables the next button, 3 disables both, and any other value enables both (see
     * updatePointModeButton).
     */
    public int pointMode;

    /**
     * Left as DEFAULT when there is no EditorCallback host; any other value selects the white
     * layout and turns on every tint helper.
     */
    public BackgroundMode themeMode = BackgroundMode.DEFAULT;

    //主题色
    public int themeColor = Color.BLACK;
    /**
     * Applied to mainLayout only in non-default theme mode; it is replaced in onCreate only for
     * WHITE.
     */
    public int backgroundColor = Color.WHITE;

    //模式:Auto/Manual
    public int modeIndex = 0;
    /**
     * Passed to setBlurMode on mode changes; the first automatic entry via the hand tab passes
     * true and then clears it, so later calls pass false.
     */
    public boolean keepBlurry = true;

    //平滑值
    public float smoothValue = 80f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be read here, before onCreateView, because the theme it reports decides
        // which layout is inflated.
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Any activity that is not an EditorCallback leaves editorHost null, and every
        // host-dependent path below then does nothing.
        if (activity instanceof EditorCallback) editorHost = (EditorCallback) activity;

        //获取主题模式
        if (editorHost != null) themeMode = editorHost.getBackgroundMode();
        //设置主题色
        if (themeMode == BackgroundMode.WHITE) {
            // Both colours are replaced only for WHITE; other non-default modes keep black on
            // white while still using the white layout.
            themeColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout choice mirrors the tint helpers: any mode other than DEFAULT uses the white-mode
        // layout.
        if (themeMode != BackgroundMode.DEFAULT) {
            return inflater.inflate(R.layout.editor_fragment_skin_white, container, false);
        }
        return inflater.inflate(R.layout.editor_fragment_skin, container, false);
    }

    @Override
    public void onPointSelected(int position) {
        // Maps the point index linearly to a brush size, e.g. position 2 gives 3.0 and position 4
        // gives 6.0.
        float blurSize = position * 1.5f;
        if (editorListener != null) {
            ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintSize(blurSize);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending messages stops a delayed confirm message from running after the
        // fragment is gone; nulling the field makes later confirm clicks skip scheduling.
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBlurChanged(ImageFilterBlurry.Parameter blurryParameter) {
        // Without a host there is nowhere to send presets, so the parameter is not even stored.
        if (blurryParameter == null || editorHost == null) return;
        // Kept so later mode switches hand the latest blur settings to setBlurMode.
        blurryFilter = blurryParameter;
        Pair<Class<? extends ImageFilter>, ImageFilterBlurry.Parameter> blurry = new Pair<>(ImageFilterBlurry.class, blurryParameter);
        // First pass only detects whether a parameter with the same filterName is listed; entries
        // with a null parameter are skipped.
        boolean infoFilter = false;
        for (int j = 0; j < filterList.size(); j++) {
            if (null != filterList.get(j).second && filterList.get(j).second.filterName.equals(blurry.second.filterName)) {
                infoFilter = true;
                break;
            }
        }
        // Replacing by filterName keeps at most one blurry entry, so repeated blur changes never
        // stack.
        if (infoFilter) {
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i).second.filterName.equals(blurry.second.filterName)) {
                    filterList.set(i, blurry);
                    break;
                }
            }
        } else {
            filterList.add(blurry);
        }
        // The whole list is rebuilt into tasks each time, so whiten, rosy and blur settings are
        // applied together rather than only the latest change.
        List<PresetTask> mTasks = filterManager.buildFilterItems(filterList, false);
        editorHost.setPresets(mTasks);
    }


    @Override
    public void onDestroyView() {
        // Paint overlay is hidden regardless of how the view is leaving.
        super.onDestroyView();
        if (editorListener != null) {
            ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintVisible(false);
        }
        // confirmed is set by both Cancel and OK, so this path covers only leaving by other means
        // (e.g. system back). It behaves like Cancel without calling cancelEdit.
        if (!confirmed) {
            if (editorHost != null) {
                // Local variable shadows the field; the host's current filter source is fetched
                // again rather than trusting the cached one.
                ImageFilterSource filterManager = editorHost.getCropParams();
                if (filterManager != null) {
                    List<BitmapHolder> models = filterManager.getPreviewItems();
                    editorHost.setTemplates(models);
                }
                // showFragment receives this fragment itself; the host decides what that means for
                // the panel.
                editorHost.showFragment(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paint overlay is restored only in manual mode (modeIndex 1), matching what the manual
        // button enables.
        if (editorListener != null && modeIndex == 1) {
            ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintVisible(true);
        }
    }

    @Override
    public void onBlurRadiusChanged(int radius) {
        // The host reports its point state through this callback, which drives the previous/next
        // buttons the same way as pressing them.
        pointMode = radius;
        updatePointModeButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //Rosy滤镜
        IndicatorSeekBar rosySeekBar = view.findViewById(R.id.editor_skin_white_rosy_seekBar);
        // This fragment is the IndicatorSeekBar listener; its progress callbacks are empty, so
        // rosy changes reach the fragment through onIntensityChanged instead.
        rosySeekBar.setOnSeekChangeListener(this);

        //美颜美白
        whitenSeekBar = view.findViewById(R.id.editor_skin_whiten_seekBar);
        // Same listener object handles whiten progress in onProgressChanged; the smoothing bar
        // gets its own anonymous listener further down.
        whitenSeekBar.setOnSeekBarChangeListener(this);
        mainLayout = view.findViewById(R.id.editor_skin_main);
        rosyText = view.findViewById(R.id.editor_skin_white_rosy_text);
        whitenText = view.findViewById(R.id.editor_skin_whiten_text);
        whitenRosyText = view.findViewById(R.id.editor_skin_whiten_rosy);
        skinText = view.findViewById(R.id.editor_skin_text);
        whiteFilterText = view.findViewById(R.id.editor_skin_white_filter_text);
        whiteFilterSeekBar = view.findViewById(R.id.editor_skin_white_filter_seekBar);
        whitenFilterText = view.findViewById(R.id.editor_skin_whiten_filter);
        beautyButton = view.findViewById(R.id.editor_skin_white_beauty);
        handButton = view.findViewById(R.id.editor_skin_white_hand);
        beautyButton.setOnClickListener(this);
        handButton.setOnClickListener(this);
        autoHandLayout = view.findViewById(R.id.ll_skin_auto_hand_switch);
        // Beauty tab starts selected, matching the visibility the layout gives the beauty sliders.
        beautyButton.setSelected(true);

        autoButton = view.findViewById(R.id.editor_skin_white_auto);
        autoButton.setOnClickListener(this);
        manualButton = view.findViewById(R.id.editor_skin_white_manual);
        manualButton.setOnClickListener(this);

        paintSizeBar = view.findViewById(R.id.editor_skin_paint_size);
        paintSizeBar.setPointSeekBar(this);

        lastButton = view.findViewById(R.id.editor_skin_last);
        lastButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.editor_skin_next);
        nextButton.setOnClickListener(this);


        filterLayout = view.findViewById(R.id.ll_skin_filter);
        rosyLayout = view.findViewById(R.id.ll_skin_rosy);
        whiteLayout = view.findViewById(R.id.ll_skin_white);
        handLayout = view.findViewById(R.id.ll_skin_hand);
        whitenValueText = view.findViewById(R.id.editor_skin_whiten_value);

        cancelButton = view.findViewById(R.id.editor_skinCancel);
        okButton = view.findViewById(R.id.editor_skinOk);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        if (editorHost != null) {
            // Both host objects are fetched only once the view exists, so slider callbacks that
            // arrive earlier see null and skip filtering.
            filterManager = editorHost.getCropParams();
        }
        // The cast assumes getSplicingParams returns an EditorListener; later calls further cast
        // it to PhotoEditorActivity.EditorListenerImpl.
        if (editorHost != null) editorListener = (EditorListener) editorHost.getSplicingParams();

        // Created per view and cleared in onDestroy; confirm clicks before this line have no
        // handler to post to.
        handler = new MainHandler(this);

        // Initial point position is 2, but the paint size sent to the listener is 25 * 1.5 = 37.5,
        // not the 3.0 onPointSelected would give for position 2.
        paintSizeBar.setSelectPosition(2);
        if (editorListener != null) {
            ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintSize(25 * 1.5f);
        }

        if (null != getArguments()) {
            // Read as an int and stored as float; without arguments the field stays 80 while the
            // bar and text keep their layout values.
            smoothValue = getArguments().getInt("skinSmoothValue", 80);
            whitenFilterText.setText((int) smoothValue + "");
            whiteFilterSeekBar.setProgress((int) smoothValue);
        }

        // Recolouring runs only for non-default themes; in DEFAULT mode the layout's own colours
        // stand.
        if (themeMode != BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            rosyText.setTextColor(themeColor);
            tintSeekBar(whitenSeekBar);
            tintSeekBar(whiteFilterSeekBar);
            whiteFilterText.setTextColor(themeColor);
            whitenFilterText.setTextColor(themeColor);
            whitenValueText.setTextColor(themeColor);
            whitenText.setTextColor(themeColor);
            whitenRosyText.setTextColor(themeColor);


            cancelButton.setColorFilter(themeColor);
            okButton.setColorFilter(themeColor);
            skinText.setTextColor(themeColor);


            // Beauty is the selected tab at start, so it gets the selected tint and the hand tab
            // gets the plain tint.
            tintHandView(beautyButton, true);
            tintHandView(handButton, false);

            paintSizeBar.setSelectColor(themeColor);
            autoHandLayout.setBackgroundResource(R.drawable.editor_skin_auto_hand_bg_white);

            // Auto is tinted as selected to match modeIndex 0 at start.
            tintImageView(autoButton, true);
            tintImageView(manualButton, false);
        }

        whiteFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                whitenFilterText.setText(progress + "");
                // smoothValue follows every progress step, but it reaches the listener only when
                // the touch ends.
                smoothValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the current smoothing and point position together, e.g. releasing at 60
                // with position 2 sends (60, 2).
                if (null != editorListener) ((PhotoEditorActivity.EditorListenerImpl) editorListener).setSmoothParams((int) smoothValue, paintSizeBar.getSelectPosition());
            }
        });

    }


    //Rosy
    @Override
    public void onIntensityChanged(IntensityEvent rosyValue) {
        // Flips the sign and scales by 1/15, e.g. value 30 gives -2.
        float f = -rosyValue.value / 15;
        // Failures while building presets are swallowed, so a bad rosy value leaves the previous
        // preview in place.
        try {
            if (filterManager != null) {
                // Truncates toward zero, e.g. f = -2.6 stores intValue -2 while value keeps -2.6.
                rosyFilter.intValue = (int) f;
                rosyFilter.value = f;
                // Wraps the same mutable rosyFilter each time, so the listed parameter already
                // carries the new values before the list is touched.
                Pair<Class<? extends ImageFilter>, ImageFilterRosy.RosyParameter> rosy = new Pair<>(ImageFilterRosy.class, rosyFilter);
                //处理滤镜集合
                if (filterList.contains(rosy)) {
                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i).second == rosy.second) {
                            filterList.set(i, rosy);
                            break;
                        }
                    }
                } else {
                    filterList.add(rosy);
                }
                // Presets are pushed only when the filter source exists; editorHost is used
                // without its own check.
                List<PresetTask> mTasks = filterManager.buildFilterItems(filterList, false);
                editorHost.setPresets(mTasks);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_skinCancel) {
            // Set first so that onDestroyView, which may follow, does not repeat the restore.
            confirmed = true;
            if (editorHost != null) {
                // cancelEdit is called before the host is told to show the fragment, so the
                // listener can undo its work first.
                if (null != editorListener) ((PhotoEditorActivity.EditorListenerImpl) editorListener).cancelEdit();
                ImageFilterSource filterManager = editorHost.getCropParams();
                if (filterManager != null) {
                    // Restoring the source's preview items as templates returns the host to its
                    // state before the filters were applied.
                    List<BitmapHolder> models = filterManager.getPreviewItems();
                    editorHost.setTemplates(models);
                }
                editorHost.showFragment(this);
            }
        } else if (id == R.id.editor_skinOk) {
            // Marked confirmed so onDestroyView skips its restore path.
            confirmed = true;

            if (null != editorListener) ((PhotoEditorActivity.EditorListenerImpl) editorListener).applyEdit(true);
            if (handler != null) {
                // Message 1 is handled by MainHandler one second later; the delay gives
                // applyEdit(true) time before stickers are set and the fragment is shown.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        } else if (id == R.id.editor_skin_white_beauty) {//美颜
            beautyButton.setSelected(true);
            handButton.setSelected(false);

            tintHandView(beautyButton, true);
            tintHandView(handButton, false);

            // Beauty tab shows the rosy and whiten rows and hides the smoothing and hand rows, the
            // inverse of the hand tab below.
            filterLayout.setVisibility(View.GONE);
            rosyLayout.setVisibility(View.VISIBLE);
            whiteLayout.setVisibility(View.VISIBLE);
            handLayout.setVisibility(View.GONE);

            if (null != editorListener) ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintVisible(false);
        } else if (id == R.id.editor_skin_white_hand) {//手绘
            // Re-entering the hand tab reapplies whichever mode is current rather than resetting
            // to automatic.
            if (modeIndex == 0) {
                paintSizeBar.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.GONE);
                lastButton.setVisibility(View.GONE);

                autoButton.setSelected(true);
                manualButton.setSelected(false);

                tintImageView(autoButton, true);
                tintImageView(manualButton, false);

                if (null != editorListener) {
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintVisible(false);
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setBlurMode(blurryFilter, 3, keepBlurry);
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setSmoothParams((int) smoothValue, paintSizeBar.getSelectPosition());
                }
                // Cleared after the first automatic entry, so later setBlurMode calls pass false.
                keepBlurry = false;
            } else if (modeIndex == 1) {
                paintSizeBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);

                autoButton.setSelected(false);
                manualButton.setSelected(true);

                tintImageView(autoButton, false);
                tintImageView(manualButton, true);
                // pointMode 3 disables both point buttons until the host reports a position,
                // though updatePointModeButton is not called here.
                pointMode = 3;

                if (null != editorListener) {
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintVisible(true);
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setBlurMode(blurryFilter, 1, keepBlurry);
                }
            }

            beautyButton.setSelected(false);
            handButton.setSelected(true);

            tintHandView(beautyButton, false);
            tintHandView(handButton, true);

            filterLayout.setVisibility(View.VISIBLE);
            rosyLayout.setVisibility(View.GONE);
            whiteLayout.setVisibility(View.GONE);
            handLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.editor_skin_white_auto) {//自动
            // Clicking the already active mode does nothing, so the listener is not re-sent the
            // same blur mode.
            if (modeIndex != 0) {
                modeIndex = 0;
                paintSizeBar.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.GONE);
                lastButton.setVisibility(View.GONE);

                autoButton.setSelected(true);
                manualButton.setSelected(false);

                tintImageView(autoButton, true);
                tintImageView(manualButton, false);

                if (null != editorListener) {
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintVisible(false);
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setBlurMode(blurryFilter, 3, keepBlurry);
                }
            }
        } else if (id == R.id.editor_skin_white_manual) {//手动
            if (modeIndex != 1) {
                modeIndex = 1;
                paintSizeBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);

                autoButton.setSelected(false);
                manualButton.setSelected(true);

                tintImageView(autoButton, false);
                tintImageView(manualButton, true);

                // Both point buttons start disabled, matching pointMode 3 set just below.
                lastButton.setEnabled(false);
                nextButton.setEnabled(false);
                pointMode = 3;
                if (null != editorListener) {
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setPaintVisible(true);
                    // Radius is forced to 50 only when a listener exists, so without one
                    // blurryFilter keeps its previous radius.
                    blurryFilter.radius = 50;
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setBlurMode(blurryFilter, 1, keepBlurry);
                    ((PhotoEditorActivity.EditorListenerImpl) editorListener).setSmoothParams((int) smoothValue, paintSizeBar.getSelectPosition());
                }
            }
        } else if (id == R.id.editor_skin_last) {//上一个点
            if (editorListener != null) {
                // The listener owns the point sequence and returns the new position; without it
                // pointMode is unchanged and the buttons are just refreshed.
                pointMode = ((PhotoEditorActivity.EditorListenerImpl) editorListener).previousPointMode();
            }
            updatePointModeButton();
        } else if (id == R.id.editor_skin_next) {//下一个点
            if (editorListener != null) {
                pointMode = ((PhotoEditorActivity.EditorListenerImpl) editorListener).nextPointMode();
            }
            updatePointModeButton();
        }

    }

    /**
     * 进度变化回调
     *
     * @param seekBar   对象
     * @param progress  新进度
     * @param fromUser  是否由用户触发变化
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Halves the progress, e.g. progress 30 gives whitenValue 15.0 and progress 1 gives 0.5.
        whitenValue = progress / 2f;
        // Label shows the raw progress, not the halved value, e.g. 30 shows "30 "; the zero branch
        // prints the same "0 " the raw value would.
        whitenValueText.setText(whitenValue == 0 ? 0 + " " : progress + " ");
        float f = whitenValue;
        try {
            // Unlike the rosy path, this checks editorHost before pushing presets.
            if (filterManager != null && editorHost != null) {
                whitenFilter.intValue = (int) f;
                whitenFilter.value = f;
                //生成新设置参数的滤镜
                Pair<Class<? extends ImageFilter>, ImageFilterSkinWhiten.SkinWhitenParameter> skinWhiten = new Pair<>(ImageFilterSkinWhiten.class, whitenFilter);
                //处理滤镜集合
                if (filterList.contains(skinWhiten)) {
                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i).second == skinWhiten.second) {
                            filterList.set(i, skinWhiten);
                            break;
                        }
                    }
                } else {
                    filterList.add(skinWhiten);
                }
                List<PresetTask> mTasks = filterManager.buildFilterItems(filterList, false);
                editorHost.setPresets(mTasks);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onSeekBarChanged(IndicatorSeekBar seekBar) {

    }

    /**
     * SRC_ATOP recolours only the drawn pixels, so thumb and track shapes keep their alpha while
     * taking themeColor.
     */
    public final void tintSeekBar(SeekBar bar) {
        Drawable thumbSrc = bar.getThumb();
        if (null != thumbSrc) {
            thumbSrc.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressSrc = bar.getProgressDrawable();
        if (null != progressSrc) {
            progressSrc.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Selected tabs take the editor theme colour and unselected ones themeColor; in DEFAULT mode
     * it leaves the view untouched.
     */
    public final void tintHandView(AppCompatImageView iv, boolean isTheme) {
        if (themeMode != BackgroundMode.DEFAULT) {
            if (isTheme) {
                iv.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                iv.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Reverse of tintHandView: selected mode buttons take themeColor and unselected ones the
     * point-bar point colour.
     */
    public final void tintImageView(AppCompatImageView iv, boolean isTheme) {
        if (themeMode != BackgroundMode.DEFAULT) {
            if (isTheme) {
                iv.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                iv.setColorFilter(getResources().getColor(R.color.editor_point_seek_bar_point_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Only colour is changed; callers set the enabled state separately so the tint matches it.
     */
    public final void tintButton(AppCompatImageButton ib, boolean isEnabled) {
        if (themeMode != BackgroundMode.DEFAULT) {
            if (isEnabled) {
                ib.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                ib.setColorFilter(getResources().getColor(R.color.editor_point_seek_bar_point_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public final void updatePointModeButton() {
        // Position 2 is the last point, so only "previous" stays usable; position 1 is the first,
        // so only "next" does.
        if (pointMode == 2) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
            tintButton(nextButton, false);
            tintButton(lastButton, true);
        } else if (pointMode == 1) {
            nextButton.setEnabled(true);
            lastButton.setEnabled(false);
            tintButton(nextButton, true);
            tintButton(lastButton, false);
        } else if (pointMode == 3) {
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

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Posts to the main looper so the delayed confirm step runs on the UI thread.
     */
    public static class MainHandler extends Handler {
        /**
         * Holds the fragment weakly so a pending message does not keep a destroyed fragment in
         * memory.
         */
        public final WeakReference<SkinBeautyFragment> activityRef;

        public MainHandler(SkinBeautyFragment activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SkinBeautyFragment activity = activityRef.get();
            // Fragment was collected before the delay expired; the message is dropped.
            if (null == activity) {
                return;
            }

            // Only message 1, sent by the OK click, is handled; other codes are ignored.
            if (msg.what == 1) {
                if (activity.editorHost != null) {
                    ImageFilterSource filterManager = activity.editorHost.getCropParams();
                    if (filterManager != null) {
                        List<BitmapHolder> models = filterManager.getPreviewItems();
                        // Unlike cancel, which sets templates, confirmation hands the preview
                        // items to setStickers before showing the fragment.
                        activity.editorHost.setStickers(models);
                    }
                    activity.editorHost.showFragment(activity);
                }
            }
        }
    }


}
