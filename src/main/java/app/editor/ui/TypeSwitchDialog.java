/*
 * Shows a full-screen, top-anchored picker that marks the current editing mode among collage,
 * free, poster and splicing, and restarts the editor in the mode the user taps. The constructor
 * copies the image URIs, paths and flags and derives the theme name and tint colour. onCreate
 * binds the views, shows the marker for the current CropMode, starts three 500 ms animations and
 * applies the theme and collageSplicing adjustments. A tap in onClick either just dismisses, or
 * notifies ActionCallback, starts PhotoEditorLauncher with the same URIs, theme and savePath,
 * dismisses and finishes the host activity. Free and poster taps must first pass
 * EditorUtils.showEditorChooser.
 */
package app.editor.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.editor.PhotoEditorLauncher;
import app.editor.utils.EditorUtils;
import com.fenvaro.lib.photos.editor.R;
import editor.EditorCallback.BackgroundMode;
import editor.EditorCallback.CropMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑类型切换对话框：拼图、自由、海报、拼接
 */
public class TypeSwitchDialog extends Dialog implements View.OnClickListener {
    /**
     * Own list filled in the constructor by clear then addAll, so later changes to the caller's
     * list do not reach a relaunch.
     */
    public ArrayList<Uri> imageUris = new ArrayList<Uri>();
    /**
     * The current mode; onCreate shows its marker, and onClick relaunches only when the tapped
     * mode differs from it.
     */
    public CropMode type;
    public Activity activity;
    /**
     * Supplied by the caller and may be null; onClick turns it back to 0 degrees on a plain
     * dismissal and when the chooser declines.
     */
    public AppCompatImageView arrowView;
    public View rootView;
    /**
     * Optional; when set, it hears onTypeChanged just before a relaunch.
     */
    public ActionCallback listener;
    public AppCompatImageView switchCollage, switchFree, switchPoster, switchSplicing;
    public LinearLayout layoutCollage, layoutFree, layoutPoster, layoutSplicing, layoutSwitch, layoutParent;
    public AppCompatImageView iconCollage, iconFree, iconPoster, iconSplicing;
    public AppCompatTextView textCollage, textFree, textPoster, textSplicing;
    /**
     * The constructor always replaces this value with WHITE or DEFAULT; onCreate compares against
     * DEFAULT exactly, and the name is passed on as the launcher's editorStyle.
     */
    public String themeName = "Default";
    public LayoutInflater inflater;
    /**
     * Black unless the theme is WHITE; it is applied to icons and labels only when themeName is
     * not DEFAULT.
     */
    public int color = Color.BLACK;
    /**
     * Only savePath goes to the launcher; the other paths and editType go to EditorUtils, and
     * editType also selects the collageSplicing adjustments in onCreate.
     */
    public String sourcePath, savePath, cachePath, path, editType = "photoEditor";
    public String tag;
    /**
     * Passed unchanged to showEditorChooser together with tag, extraInfo and enableAd.
     */
    public int mode = -1;
    public String extraInfo;
    public boolean enableAd = false;

    public TypeSwitchDialog(Activity context, List<Uri> uris, CropMode type, AppCompatImageView arrowView, BackgroundMode backgroundMode,
                            String editType, String path, String cachePath, String savePath, String sourcePath, String extraInfo, int mode,
                            String tag, boolean enableAd) {
        // The dialog style is applied before any view exists.
        super(context, R.style.EditorThemeDialog);
        activity = context;
        this.editType = editType;
        this.path = path;
        this.cachePath = cachePath;
        this.tag = tag;
        this.savePath = savePath;
        this.sourcePath = sourcePath;
        this.extraInfo = extraInfo;
        this.mode = mode;
        this.enableAd = enableAd;
        imageUris.clear();
        imageUris.addAll(uris);
        this.type = type;
        this.arrowView = arrowView;
        // Any background mode other than WHITE, null included, counts as DEFAULT.
        if (backgroundMode == BackgroundMode.WHITE) {
            themeName = "WHITE";
        } else {
            themeName = "DEFAULT";
        }
        if (backgroundMode == BackgroundMode.WHITE) {
            color = context.getResources().getColor(R.color.editor_white_mode_color);
            context.getResources().getColor(R.color.editor_white);
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the window sizing below, not a parent's layout params,
        // decides the dialog size.
        rootView = inflater.inflate(R.layout.editor_popup_type_switch, null);
        //加载自定义布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //这行一定要写在前面
        setContentView(rootView);

        Window dialogWindow = getWindow();
        // The window is sized to the full screen in pixels, for example 1080 by 2340 on such a
        // display, and pinned to the top.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels;//最大宽度
        lp.height = d.heightPixels;//最大高度
        View view = getWindow().getDecorView();
        // Clearing the decor padding lets the content reach the window edges.
        view.setPadding(0, 0, 0, 0);
        //设置位置
        dialogWindow.setGravity(Gravity.TOP);

        //设置宽高
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn; the
        // fullscreen flag then hides the status bar.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        switchCollage = rootView.findViewById(R.id.editor_type_switch_collage);
        switchFree = rootView.findViewById(R.id.editor_type_switch_free);
        layoutCollage = rootView.findViewById(R.id.ll_type_switch_collage);
        layoutFree = rootView.findViewById(R.id.ll_type_switch_free);
        layoutSwitch = rootView.findViewById(R.id.ll_type_switch);
        layoutParent = rootView.findViewById(R.id.ll_type_switch_parent);
        layoutPoster = rootView.findViewById(R.id.ll_type_switch_poster);
        layoutSplicing = rootView.findViewById(R.id.ll_type_switch_splicing);
        switchPoster = rootView.findViewById(R.id.editor_type_switch_poster);
        iconCollage = rootView.findViewById(R.id.iv_type_switch_collage);
        textCollage = rootView.findViewById(R.id.tv_type_switch_collage);
        iconFree = rootView.findViewById(R.id.iv_type_switch_free);
        textFree = rootView.findViewById(R.id.tv_type_switch_free);
        iconPoster = rootView.findViewById(R.id.iv_type_switch_poster);
        textPoster = rootView.findViewById(R.id.tv_type_switch_poster);
        iconSplicing = rootView.findViewById(R.id.iv_type_switch_splicing);
        textSplicing = rootView.findViewById(R.id.tv_type_switch_splicing);
        switchSplicing = rootView.findViewById(R.id.editor_type_switch_splicing);
        // The outer parent and the switch row dismiss on tap; the mode layouts and mode images
        // start a mode change.
        layoutParent.setOnClickListener(this);
        switchCollage.setOnClickListener(this);
        switchFree.setOnClickListener(this);
        switchPoster.setOnClickListener(this);
        layoutCollage.setOnClickListener(this);
        layoutFree.setOnClickListener(this);
        layoutSwitch.setOnClickListener(this);
        layoutPoster.setOnClickListener(this);
        layoutSplicing.setOnClickListener(this);

        // For a known type exactly one marker is visible; INVISIBLE keeps the space of each hidden
        // marker. With a null type every marker keeps its layout visibility.
        if (type != null) {
            if (type == CropMode.Free) {
                switchFree.setVisibility(View.VISIBLE);
                switchCollage.setVisibility(View.INVISIBLE);
                switchPoster.setVisibility(View.INVISIBLE);
                switchSplicing.setVisibility(View.INVISIBLE);
            } else if (type == CropMode.Collage) {
                switchFree.setVisibility(View.INVISIBLE);
                switchCollage.setVisibility(View.VISIBLE);
                switchPoster.setVisibility(View.INVISIBLE);
                switchSplicing.setVisibility(View.INVISIBLE);
            } else if (type == CropMode.Poster) {
                switchFree.setVisibility(View.INVISIBLE);
                switchCollage.setVisibility(View.INVISIBLE);
                switchPoster.setVisibility(View.VISIBLE);
                switchSplicing.setVisibility(View.INVISIBLE);
            } else if (type == CropMode.Splicing) {
                switchFree.setVisibility(View.INVISIBLE);
                switchCollage.setVisibility(View.INVISIBLE);
                switchPoster.setVisibility(View.INVISIBLE);
                switchSplicing.setVisibility(View.VISIBLE);
            }
        }
        // The slide runs from minus the popup height to 0, for example -400 to 0 for a 400 px
        // height, while two more animators go from 0 to 1 and from 0 to 0.9; all three last 500 ms
        // and start together.
        int viewHeight = activity.getResources().getDimensionPixelOffset(R.dimen.editor_popup_type_height);
        ValueAnimator animator = ValueAnimator.ofFloat(-viewHeight, 0);
        animator.addUpdateListener(new SlideUpdateListener(this, viewHeight, true));
        animator.addListener(new EmptyAnimatorListener(this));
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1f);
        alphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0, .9f);
        fadeAnimator.addUpdateListener(new FadeUpdateListener(this, true));
        animator.setDuration(500);
        alphaAnimator.setDuration(500);
        fadeAnimator.setDuration(500);
        animator.start();
        alphaAnimator.start();
        fadeAnimator.start();
        // Only the WHITE theme gets here: white ripple backgrounds, with every icon and label
        // tinted with color.
        if (!"DEFAULT".equals(themeName)) {
            layoutCollage.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            layoutFree.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            layoutPoster.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            layoutSplicing.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            iconCollage.setColorFilter(color);
            textCollage.setTextColor(color);
            iconFree.setColorFilter(color);
            textFree.setTextColor(color);
            iconPoster.setColorFilter(color);
            textPoster.setTextColor(color);
            iconSplicing.setColorFilter(color);
            textSplicing.setTextColor(color);
        }
        // For the collageSplicing edit type this overrides the markers set above: when
        // hasLauncherActivity is true for path, the poster and free markers are removed; otherwise
        // both show the ic_ad image and are visible whatever the current type is.
        if ("collageSplicing".equals(editType)) {
            if (EditorUtils.hasLauncherActivity(activity, path)) {
                switchPoster.setVisibility(View.GONE);
                switchFree.setVisibility(View.GONE);
            } else {
                switchPoster.setImageResource(R.mipmap.ic_ad);
                switchFree.setImageResource(R.mipmap.ic_ad);
                switchPoster.setVisibility(View.VISIBLE);
                switchFree.setVisibility(View.VISIBLE);
            }
            // The tint follows the theme: white over DEFAULT, black over WHITE.
            if ("DEFAULT".equals(themeName)) {
                switchPoster.setColorFilter(Color.WHITE);
                switchFree.setColorFilter(Color.WHITE);
            } else {
                switchPoster.setColorFilter(Color.BLACK);
                switchFree.setColorFilter(Color.BLACK);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Each mode answers to both its marker image id and its layout id.
        int id = v.getId();
        if (id == R.id.editor_type_switch_collage || id == R.id.ll_type_switch_collage) {
            if (activity != null && imageUris != null && type != CropMode.Collage) {
                // onTypeChanged runs before the new editor starts.
                if (listener != null) {
                    listener.onTypeChanged();
                }
                // Collage relaunches with a null editorType while the other modes pass their own
                // names; requestCode and selectPosition are -1 for every mode.
                PhotoEditorLauncher.Builder builder = new PhotoEditorLauncher.Builder(activity);
                builder.requestCode = -1;
                builder.imageUris = imageUris;
                builder.editorType = null;
                builder.editorStyle = themeName;
                builder.savePath = savePath;
                builder.selectPosition = -1;
                // This activity is finished right after the new editor starts.
                builder.start();
                // dismiss runs before finish, so the dialog window is gone before its activity
                // ends.
                dismiss();
                activity.finish();
            } else {
                // Tapping the mode already in use only closes the dialog.
                dismiss();
            }
        } else if (id == R.id.editor_type_switch_free || id == R.id.ll_type_switch_free) {
            // The chooser is asked first, even when Free is already current; a false answer resets
            // the arrow, closes the dialog and stops here.
            if (!EditorUtils.showEditorChooser(activity, editType, path, cachePath, savePath, sourcePath, imageUris, extraInfo, mode, "Free", tag, enableAd)) {
                if (arrowView != null) {
                    arrowView.setRotation(0);
                }
                dismiss();
                return;
            }
            // Past the chooser the flow matches the collage flow, with editorType Free.
            if (activity != null && imageUris != null && type != CropMode.Free) {
                if (listener != null) {
                    listener.onTypeChanged();
                }
                PhotoEditorLauncher.Builder builder = new PhotoEditorLauncher.Builder(activity);
                builder.requestCode = -1;
                builder.imageUris = imageUris;
                builder.editorType = "Free";
                builder.editorStyle = themeName;
                builder.savePath = savePath;
                builder.selectPosition = -1;
                builder.start();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        } else if (id == R.id.ll_type_switch || id == R.id.ll_type_switch_parent) {
            // A tap outside the mode rows closes the dialog and turns the arrow back to 0 degrees.
            if (arrowView != null) {
                arrowView.setRotation(0);
            }
            dismiss();
        } else if (id == R.id.editor_type_switch_poster || id == R.id.ll_type_switch_poster) {
            // Same gate as the free flow, with Poster as the requested type.
            if (!EditorUtils.showEditorChooser(activity, editType, path, cachePath, savePath, sourcePath, imageUris, extraInfo, mode, "Poster", tag, enableAd)) {
                if (arrowView != null) {
                    arrowView.setRotation(0);
                }
                dismiss();
                return;
            }
            if (activity != null && imageUris != null && type != CropMode.Poster) {
                if (listener != null) {
                    listener.onTypeChanged();
                }
                PhotoEditorLauncher.Builder builder = new PhotoEditorLauncher.Builder(activity);
                builder.requestCode = -1;
                builder.imageUris = imageUris;
                builder.editorType = "Poster";
                builder.editorStyle = themeName;
                builder.savePath = savePath;
                builder.selectPosition = -1;
                builder.start();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        } else if (id == R.id.editor_type_switch_splicing || id == R.id.ll_type_switch_splicing) {
            // Splicing skips the chooser and relaunches directly when it is not the current type.
            if (activity != null && imageUris != null && type != CropMode.Splicing) {
                if (listener != null) {
                    listener.onTypeChanged();
                }
                PhotoEditorLauncher.Builder builder = new PhotoEditorLauncher.Builder(activity);
                builder.requestCode = -1;
                builder.imageUris = imageUris;
                builder.editorType = "Splicing";
                builder.editorStyle = themeName;
                builder.savePath = savePath;
                builder.selectPosition = -1;
                builder.start();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }

        }
    }


    /**
     * Told before the editor is started again in another mode.
     */
    public interface ActionCallback {
        /**
         * Called only when a different mode is tapped, before the new editor starts and while the
         * current activity is still running.
         */
        void onTypeChanged();
    }
}
