package com.fenvaro.lib.photos.editor;

import android.app.ActivityOptions;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import editor.layers.BackgroundLayer2;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import app.editor.EditorViewBase;
import editview.EditorViewListener;
import app.filter.EditLayer;
import app.filter.LayerStack;
import app.filter.ResultCallback;
import editor.layers.CollageLayer;
import editor.layers.FreeCropLayer;
import editor.layers.FreeSplicingLayer;
import app.editor.layer.MirrorImageLayer;
import editor.layers.SingleImageLayer;
import editor.EditorCallback;
import editor.EditorCallback4;
import editor.ImageProcessListener;
import editor.ShareCallback;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import app.editor.layer.BaseTransformView;
import app.editor.layer.CanvasBoundsLayer;
import app.editor.layer.ImageOverlay;
import app.editor.ui.LayoutPageFragment;
import app.editor.ui.OperateFragment2;
import app.editor.ui.SaveFragment;
import app.editor.ui.SplicingFragment;
import app.editor.utils.EditorUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener, View.OnLayoutChangeListener, EditorCallback4, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    public ArrayList<Uri> imageUris;
    public LayerStack taskManager;
    public ImageOverlay currentSticker;
    public String sourcePath;
    public String lastPath;
    public boolean isLoading = false;
    public boolean cropMode = false;
    public int imageCount;

    public Fragment activeFragment2 = null;

    // 裁剪模式
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;

    // 画面保持关闭时长
    public int screenTimeoutMs = 0;

    // 背景处理模式
    public EditorCallback.BackgroundMode editStyle = EditorCallback.BackgroundMode.DEFAULT;
    public ImageView loadingImage;
    public FrameLayout container;

    // 日志标签
    public String logTag = "photoEditor";

    public long lastClickTime = -1L;

    public boolean hasChanges2 = false;

    public int maxImageSize = 1920;
    public Fragment currentFragment;

    // 输出图片格式
    public String outputFormat = "JPEG";

    public int currentTab = 0;
    public EditorViewBase editorConfig;
    public BackgroundLayer2 blendController;
    public MirrorImageLayer adjustLayer;
    public LayoutPageFragment adjustTool;
    public BaseTransformView transformView;
    public FreeSplicingLayer cropFragmentController;
    public CollageLayer collageController;
    public ShareCallback editorCallbacks;
    public SplicingFragment collageFragment2;
    public OperateFragment2 splicingFragment;
    public Toolbar toolbar;
    public ImageButton backButton2;
    public String imagePath;
    public SharedPreferences preferences;
    public EditorScrollView scrollView;

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * alive; runs on the main looper, so each case may touch views directly.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<PhotoEditorActivity> activityRef;

        public MessageHandler(PhotoEditorActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoEditorActivity activity = activityRef.get();
            // The activity may already be collected while messages are still queued; those
            // messages are then dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // 等待编辑器服务绑定成功后执行后续操作
                    try {
                        openImages(activity);
                    } catch (Exception e) {
                        Log.e("PhotoEditorActivity", "handleMessage service conn e=" + e.getMessage());
                    }
                    break;
                case 2:
                    // 复用或创建 FreeCropLayer 图层并绑定变换层
                    Uri uri = (Uri) msg.obj;
                    // Reuses the selected layer when it is already a FreeCropLayer; otherwise a
                    // new one is added to the stack, so repeated messages do not pile up layers.
                    EditLayer lastLayer = activity.taskManager.selected;
                    if (lastLayer instanceof FreeCropLayer) {
                        CanvasBoundsLayer transform = new CanvasBoundsLayer(activity.imageCount, activity.imageCount, (FreeCropLayer) lastLayer);
                        ((FreeCropLayer) lastLayer).setTransformView(transform);
                        // The collage flag is true only while a collage controller exists.
                        transform.collage = activity.collageController != null;
                        ((FreeCropLayer) lastLayer).setOverlay(activity.defaultOverlay);
                    } else {
                        FreeCropLayer cropLayer = new FreeCropLayer(activity, activity.editorConfig);
                        cropLayer.setOverlay(activity.defaultOverlay);
                        activity.taskManager.addLayer(cropLayer);
                        CanvasBoundsLayer transform = new CanvasBoundsLayer(activity.imageCount, activity.imageCount, cropLayer);
                        cropLayer.setTransformView(transform);
                        transform.collage = activity.collageController != null;
                    }
                    break;
                case 3:
                    // 超时后取消屏幕常亮，否则 2 秒后再次检查
                    if (System.currentTimeMillis() - activity.lastClickTime < (180000L - activity.screenTimeoutMs)) {
                        // Clears pending checks first so that only one 2-second poll is ever
                        // queued.
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 2000L);
                    } else {
                        activity.hasChanges2 = true;
                        activity.getWindow().clearFlags(128);
                    }
                    break;
                case 4:
                    activity.loadingImage.setVisibility(View.GONE);
                    break;
                case 5:
                    activity.cropMode = false;
                    break;
                case 6:
                    updateBottomMargin(activity);
                    break;
            }
        }
    }

    @Override
    public void onSeekBarChanged(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void onEditingDone() {
    }


    /**
     * Receives save progress and the final result; both paths assume editorCallbacks is a
     * SaveFragment.
     */
    public class ImageSaveListener implements ProgressListener, ResultCallback {

        @Override
        public void onFailure() {
            // Uses the application context so the toast does not depend on this activity still
            // being alive.
            Toast.makeText(PhotoEditorActivity.this.getApplication(), "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(PipelineRequest request, int progressPercentage) {
            // Skips updates once the activity is destroyed, because the fragment views may be
            // gone.
            if (editorCallbacks != null && !isDestroyed()) {
                SaveFragment save = (SaveFragment) editorCallbacks;
                TextView progressText = save.progressText;
                // progressText can be null before the fragment view exists, so progress is ignored
                // until then.
                if (progressText != null) {
                    progressText.setVisibility(View.VISIBLE);
                    save.progressText.setText(save.savingLabel + "...  " + progressPercentage + "%");
                    save.progressBar.setProgress(progressPercentage);
                }
            }
        }

        @Override
        public void onResult(Object result) {
            // The result is expected to be the Uri of the saved content.
            Uri uri = (Uri) result;
            if (editorCallbacks == null || isDestroyed()) {
                return;
            }
            SaveFragment save = (SaveFragment) editorCallbacks;
            if (save.progressText == null || save.getActivity() == null) {
                return;
            }
            save.progressText.setVisibility(View.GONE);
            save.homeButton.setVisibility(View.VISIBLE);
            save.progressBar.setVisibility(View.GONE);
            save.maskingView.setVisibility(View.GONE);
            save.fileUri = uri;
            File outputFile = null;
            if (save.getActivity() != null) {
                save.saveFailed = false;
                // 300 dp converted to pixels, e.g. 900 px at a density of 3.
                int rectWidth = EditorUtils.dpToPx(save.getActivity(), 300.0F);
                String mFilePath = null;
                Cursor cursor = save.getActivity().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            // getColumnIndex returns -1 when the column is absent; getString then
                            // throws, and the catch leaves mFilePath null.
                            int column = cursor.getColumnIndex("_data");
                            mFilePath = cursor.getString(column);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The cursor is closed whether or not a row was found. If the query returned
                    // null, outputFile stays null.
                    cursor.close();
                    if (TextUtils.isEmpty(mFilePath)) {
                        outputFile = null;
                    } else {
                        outputFile = new File(mFilePath);
                    }
                }
                // API 30 and above checks that the file decodes as an image. Lower levels only
                // require that the file exists and is not empty.
                if (Build.VERSION.SDK_INT > 29) {
                    if (outputFile == null || !outputFile.exists()) {
                        save.onSaveVideoFailed(rectWidth, outputFile);
                    } else {
                        boolean valid = false;
                        if (!TextUtils.isEmpty(mFilePath)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Reads only the header, so no pixel memory is allocated; outWidth
                            // stays -1 when decoding fails.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mFilePath, options);
                            if (options.outWidth != -1) {
                                valid = true;
                            }
                        }
                        if (valid) {
                            save.showFailedPreview(rectWidth);
                        } else {
                            save.onSaveVideoFailed(rectWidth, outputFile);
                        }
                    }
                } else if (outputFile == null || !outputFile.exists() || outputFile.length() <= 0) {
                    save.onSaveVideoFailed(rectWidth, outputFile);
                } else {
                    save.showFailedPreview(rectWidth);
                }
            }
            // The image view and the transition are set up whichever preview branch ran.
            save.savedImage.setVisibility(View.VISIBLE);
            // Only saveType 1 shows the play button.
            if (save.saveType == 1) {
                save.playButton.setVisibility(View.VISIBLE);
            }
            // The shared element name "zoomImage" must match the transition name used by the
            // screen this animation opens.
            save.transitionOptions = ActivityOptions.makeSceneTransitionAnimation(save.getActivity(), save.savedImage, "zoomImage");
        }
    }
}
