/*
 * Runs the dual-exposure panel of the photo editor: the user picks a second photo, chooses one of
 * seven blend modes from a thumbnail strip, sets its strength and paints or erases a mask over it.
 * A picked photo becomes a new DualExposureLayer holding one DualExposureElement, and
 * LoadThumbsTask then rebuilds the blend previews off the main thread. OK reads the element's
 * placement, the mask and the photo layer's transform into filterParams, applies them as a single
 * preset and closes the panel through UiHandler one second later. Cancel, or leaving the view
 * without OK or Cancel, puts back the host's preview items and takes the picked photo off. The
 * isEnd flag keeps that undo from running twice.
 */
package app.editor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.DualExposureFilter;
import com.fenvaro.photos.imagefilters.ImageSettings;

import ads.AdShower;
import app.editor.adapter.DualExposureAdapter;
import app.editor.callback.LayerCallback;
import app.editor.EditorViewBase;
import app.filter.EditLayer;
import app.filter.PresetTask;
import app.editor.layer.BlendLayer;
import app.editor.dualexposure.DualExposureItem;
import app.editor.element.DualExposureElement;
import app.editor.history.EditOperation;
import editor.layers.DualExposureLayer;
import app.editor.layer.PhotoLayer;
import app.editor.provider.ResourceProvider;
import app.editor.sticker.AddStickerOperation;
import app.editor.sticker.EditorSticker;
import image.pool.BitmapHolder;
import lantelix.ShopStickerTiming;
import editor.EditorCallback;
import editor.EditorListener;
import editor.ImageFilterSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that is its own click, radio-group, seek-bar and adapter listener, so every control
 * routes back into the shared fields below.
 */
public class DualExposureFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        DualExposureAdapter.Listener, SeekBar.OnSeekBarChangeListener {

    public RecyclerView recyclerView;
    public AppCompatImageView exposureTab;
    public AppCompatImageView adjustTab;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public RadioGroup modeGroup;
    public AppCompatRadioButton eraserButton;
    public AppCompatRadioButton drawButton;
    public AppCompatRadioButton resetButton;
    public AppCompatSeekBar strengthSeekBar;
    public AppCompatTextView strengthText;
    public AppCompatImageView replaceButton;
    public AppCompatTextView replaceTitle;
    public DualExposureAdapter adapter;
    public UiHandler handler;
    public List<DualExposureItem> items = new ArrayList<>();
    public String replacePath;
    /**
     * Blend alpha in the 0 to 255 range; 204 matches the seek bar start of 80, since 80 * 255 /
     * 100 = 204.
     */
    public int strength = 204;
    public Bitmap sourceImage;
    public Bitmap replaceImage;
    /**
     * Paint mode copied into the element: 1 for eraser, 2 for draw.
     */
    public int mode = 1;
    public Paint paint;
    /**
     * Collects every blend setting; OK fills in the geometry and hands a copy of it to the preset
     * builder.
     */
    public DualExposureFilter.Params filterParams = new DualExposureFilter.Params();
    /**
     * Index into items of the blend chosen for currentItem; LoadThumbsTask reads it and then sets
     * it back to 0.
     */
    public int indexSelect = 0;
    public DualExposureItem currentItem;
    public com.bumptech.glide.request.RequestOptions options;
    public com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder;
    public int radius = 0;
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    public int textColor = Color.BLACK;
    public int themeColor = Color.WHITE;
    /**
     * Runs parallel to filters, index for index; entry 0 is null, so that thumbnail is drawn with
     * the paint's default compositing.
     */
    public Xfermode[] xfermodes = {null, new PorterDuffXfermode(PorterDuff.Mode.SCREEN), new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN), new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD), new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)};
    /**
     * Seven localized blend names, one per xfermodes entry; LoadThumbsTask makes one item for
     * each.
     */
    public String[] filters;
    public ConstraintLayout mainLayout;
    public View cover;
    public ProgressBar progressBar;
    public LottieAnimationView lottieView;
    public AppCompatTextView tipText;
    public View replaceCover;
    public int thumbnailSize;
    public AppCompatTextView strengthLabel;
    public AppCompatTextView titleText;
    public EditorCallback editorHost;
    public LinearLayout adjustLayout;
    public EditorListener editorCallback;
    /**
     * Set by Cancel and OK so that onDestroyView does not restore the host a second time.
     */
    public boolean isEnd = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The widgets are looked up in onViewCreated, after this layout is inflated.
        return inflater.inflate(R.layout.editor_fragment_dual_exposure, container, false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The host is only used when the activity implements EditorCallback; otherwise editorHost
        // and editorCallback stay null and most actions do nothing.
        if (activity instanceof EditorCallback) {
            editorHost = (EditorCallback) activity;
        }
        if (editorHost != null) {
            editorCallback = (EditorListener) editorHost.getSplicingParams();
        }
        if (editorHost != null) {
            theme = editorHost.getBackgroundMode();
        }
        // Only the WHITE background swaps the colors; any other mode keeps black text on white.
        if (theme == EditorCallback.BackgroundMode.WHITE) {
            textColor = getResources().getColor(R.color.editor_white_mode_color);
            themeColor = getResources().getColor(R.color.editor_white);
        }

        filters = new String[]{getString(R.string.editor_dual_exposure_normal), getString(R.string.editor_dual_exposure_screen),
                getString(R.string.editor_dual_exposure_lighten), getString(R.string.editor_dual_exposure_darken), getString(R.string.editor_dual_exposure_overlay),
                getString(R.string.editor_dual_exposure_add), getString(R.string.editor_dual_exposure_multiple)};

        // thumbnailSize is used both for the adapter cells and as the Glide override below, so the
        // loaded photo and its cell match in size.
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.editor_dual_exposure_size);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestBuilder = com.bumptech.glide.Glide.with(getContext())
                .asBitmap()
                .apply(requestOptions);
        radius = getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        // Center crop comes before the rounded corners, so the corners are cut on the square
        // thumbnail and not on the full photo.
        this.options = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)))
                .override(thumbnailSize, thumbnailSize);

        // Shared by every blend preview in LoadThumbsTask; an alpha of 230 out of 255 lets the
        // base image show slightly through the second photo.
        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setAlpha(230);
        // The first load runs before any photo is picked, so replacePath is still null and the
        // items carry only the base image.
        new LoadThumbsTask().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without Cancel or OK is treated like Cancel: the host preview items are put back,
        // editing is switched on again and the picked photo is taken off.
        if (!isEnd) {
            EditorCallback mixCallback = this.editorHost;
            if (mixCallback != null) {
                ImageFilterSource hostInfo = mixCallback.getCropParams();
                if (hostInfo != null) {
                    List<BitmapHolder> originItemList = hostInfo.getPreviewItems();
                    this.editorHost.setTemplates(originItemList);
                }
                if (editorCallback != null) {
                    editorCallback.setEditingEnabled(true);
                    removePickedElement();
                }
            }
        }

        // editorCallback is cleared so the thumbnail task, if it ends later, skips its host calls.
        if (editorCallback != null) {
            editorCallback = null;
        }
    }

    /** Takes the picked photo off its layer, as OK does once it has read it, so the picture is as before the panel. */
    public void removePickedElement() {
        // Needs editorCallback to be non-null and to be a PhotoEditorActivity.EditorListenerImpl;
        // both callers check the first.
        EditLayer currentLayer = ((PhotoEditorActivity.EditorListenerImpl) editorCallback).activity.editLayerStack.selected;
        if (currentLayer instanceof DualExposureLayer) {
            ((DualExposureLayer) currentLayer).removeElement(((DualExposureLayer) currentLayer).currentElement);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the delayed close message from OK, so it cannot act on a fragment that is already
        // destroyed.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.editor_dual_exposure_recycler);
        exposureTab = view.findViewById(R.id.editor_dual_exposure);
        adjustTab = view.findViewById(R.id.editor_exposure_adjust);
        cancelButton = view.findViewById(R.id.editor_dualExposureCancel);
        okButton = view.findViewById(R.id.editor_dualExposureOk);
        modeGroup = view.findViewById(R.id.rg_dual_exposure);
        eraserButton = view.findViewById(R.id.rb_dual_exposure_eraser);
        drawButton = view.findViewById(R.id.rb_dual_exposure_draw);
        resetButton = view.findViewById(R.id.rb_dual_exposure_reset);
        strengthSeekBar = view.findViewById(R.id.editor_dual_exposure_seek_bar);
        strengthText = view.findViewById(R.id.editor_dual_exposure_strength);
        replaceButton = view.findViewById(R.id.editor_dual_exposure_replace);
        replaceTitle = view.findViewById(R.id.editor_dual_exposure_replace_title);
        cover = view.findViewById(R.id.editor_dual_exposure_cover);
        progressBar = view.findViewById(R.id.editor_dual_exposure_progressBar);
        lottieView = view.findViewById(R.id.editor_dual_exposure_lottie);
        tipText = view.findViewById(R.id.editor_dual_exposure_tip);
        replaceCover = view.findViewById(R.id.editor_dual_exposure_replace_cover);
        adjustLayout = view.findViewById(R.id.editor_dual_exposure_adjust);
        mainLayout = view.findViewById(R.id.editor_dual_exposure_main);
        strengthLabel = view.findViewById(R.id.editor_dual_exposure_strength_text);
        titleText = view.findViewById(R.id.editor_dual_exposure_title);


        // Listeners are wired only after every view is found, because the callbacks touch several
        // of these fields.
        modeGroup.setOnCheckedChangeListener(this);
        exposureTab.setOnClickListener(this);
        exposureTab.setSelected(true);
        adjustTab.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        strengthSeekBar.setOnSeekBarChangeListener(this);
        replaceButton.setOnClickListener(this);

        // Horizontal strip of the seven blend thumbnails; a view cache of 10 keeps all of them
        // bound while scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        adapter = new DualExposureAdapter(getActivity(), items, thumbnailSize);
        adapter.themeMode = theme;
        adapter.defaultTextColor = textColor;
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(10);
        adapter.listener = this;

        strengthText.setText(strength + "");
        // setProgress(80) gives strength 204, which matches the strength assigned just before.
        if (filterParams != null) {
            filterParams.alpha = strength;
            strengthSeekBar.setProgress(80);
        }
        // Created here and cleared in onDestroy; OK uses it to post its delayed close message.
        handler = new UiHandler(this);

        // Without a picked photo the cover stays up and the strength bar is locked until
        // onActivityResult brings in an image.
        if (!TextUtils.isEmpty(replacePath)) {
            replaceTitle.setText(getResources().getString(R.string.editor_operate_replace));
            cover.setVisibility(View.GONE);
            strengthSeekBar.setEnabled(true);
        } else {
            replaceTitle.setText(getResources().getString(R.string.albums));
            cover.setVisibility(View.VISIBLE);
            strengthSeekBar.setEnabled(false);
        }
        // Mirrors the animation for Arabic, a right-to-left locale.
        if (Locale.getDefault().getLanguage() != null && "ar".equals(Locale.getDefault().getLanguage().trim())) {
            lottieView.setScaleX(-1f);
        }
        // Any themed mode recolors the controls and hides the cover, but it also turns off taps on
        // the blend list.
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(themeColor);
            strengthLabel.setTextColor(textColor);
            strengthText.setTextColor(textColor);
            replaceButton.setColorFilter(textColor);
            replaceTitle.setTextColor(textColor);
            cancelButton.setColorFilter(textColor);
            okButton.setColorFilter(textColor);
            titleText.setTextColor(textColor);
            cover.setVisibility(View.GONE);
            Drawable thumb = strengthSeekBar.getThumb();
            if (thumb != null) {
                thumb.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progress = strengthSeekBar.getProgressDrawable();
            if (progress != null) {
                progress.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            }
            adapter.clickable = false;
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch marks its button with setSelected and then calls clearCheck, so the group is
        // left unchecked and tapping the same option again fires this callback again; the -1 that
        // clearCheck sends matches no branch.
        if (checkedId == R.id.rb_dual_exposure_eraser) {
            mode = 1;
            eraserButton.setSelected(true);
            drawButton.setSelected(false);
            resetButton.setSelected(false);
            // The same steps appear in all three branches: put the selected layer into editing and
            // turn on mask editing on its current element, which is skipped if none is set.
            if (editorCallback != null) {
                int paintMode = mode;
                EditLayer currentLayer = ((PhotoEditorActivity.EditorListenerImpl) editorCallback).activity.editLayerStack.selected;
                if (currentLayer instanceof DualExposureLayer) {
                    DualExposureLayer layer = (DualExposureLayer) currentLayer;
                    layer.setEditing(true);
                    DualExposureElement element = (DualExposureElement) layer.currentElement;
                    if (element != null) {
                        // The 16 passed to setTouchMode is the same in all three branches.
                        element.setTouchMode(16);
                        element.maskEditing = true;
                        element.paintMode = paintMode;
                    }
                }
            }
            eraserButton.setChecked(true);
            modeGroup.clearCheck();
        } else if (checkedId == R.id.rb_dual_exposure_draw) {
            mode = 2;
            eraserButton.setSelected(false);
            drawButton.setSelected(true);
            resetButton.setSelected(false);
            if (editorCallback != null) {
                int paintMode = mode;
                EditLayer currentLayer = ((PhotoEditorActivity.EditorListenerImpl) editorCallback).activity.editLayerStack.selected;
                if (currentLayer instanceof DualExposureLayer) {
                    DualExposureLayer layer = (DualExposureLayer) currentLayer;
                    layer.setEditing(true);
                    DualExposureElement element = (DualExposureElement) layer.currentElement;
                    if (element != null) {
                        element.setTouchMode(16);
                        element.maskEditing = true;
                        element.paintMode = paintMode;
                    }
                }
            }
            drawButton.setChecked(true);
            modeGroup.clearCheck();
        } else if (checkedId == R.id.rb_dual_exposure_reset) {
            eraserButton.setSelected(false);
            drawButton.setSelected(false);
            resetButton.setSelected(true);
            if (editorCallback != null) {
                EditLayer currentLayer = ((PhotoEditorActivity.EditorListenerImpl) editorCallback).activity.editLayerStack.selected;
                if (currentLayer instanceof DualExposureLayer) {
                    DualExposureLayer layer = (DualExposureLayer) currentLayer;
                    layer.setEditing(true);
                    DualExposureElement element = (DualExposureElement) layer.currentElement;
                    if (element != null) {
                        element.setTouchMode(16);
                        element.maskEditing = true;
                        element.maskPath.reset();
                        element.brushPath.reset();
                        element.refresh();
                    }
                }
            }
            resetButton.setChecked(true);
            modeGroup.clearCheck();

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel undoes the picked photo the same way onDestroyView does, and it also sets isEnd
        // so that pass is skipped.
        if (id == R.id.editor_dualExposureCancel) {
            isEnd = true;
            EditorCallback mixCallback = this.editorHost;
            if (mixCallback != null) {
                ImageFilterSource hostInfo = mixCallback.getCropParams();
                if (hostInfo != null) {
                    List<BitmapHolder> originItemList = hostInfo.getPreviewItems();
                    this.editorHost.setTemplates(originItemList);
                }

                if (editorCallback != null) {
                    editorCallback.setEditingEnabled(true);
                    removePickedElement();
                }

                // The fragment is handed back to the host through showFragment, as the delayed
                // message does after OK.
                editorHost.showFragment(this);
            }
        } else if (id == R.id.editor_dualExposureOk) {
            isEnd = true;
            // The spinner stays on until UiHandler handles message 1 one second later.
            progressBar.setVisibility(View.VISIBLE);
            if (this.editorHost != null) {
                if (editorCallback != null) {
                    editorCallback.setEditingEnabled(true);
                    DualExposureFilter.Params params = filterParams;
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorListenerImpl) editorCallback).activity;
                    EditorViewBase editorState = activity.editorConfig;
                    if (editorState != null) {
                        editorState.edited = true;
                    }
                    EditLayer currentLayer = activity.editLayerStack.selected;
                    if (currentLayer instanceof DualExposureLayer && params != null) {
                        DualExposureLayer layer = (DualExposureLayer) currentLayer;
                        layer.setEditing(true);
                        DualExposureElement element = (DualExposureElement) layer.currentElement;
                        if (element != null) {
                            if (activity.editorView != null && activity.cropView != null) {
                                Bitmap bitmap = element.maskBitmap;
                                if (bitmap != null) {
                                    params.maskBitmap = bitmap;
                                    params.maskState = element.maskState;
                                    // scaleX and scaleY turn element coordinates into image
                                    // coordinates, for example an imageRect 2000 wide over an
                                    // originRect 1000 wide gives 2.
                                    float scaleX = element.imageRect.width() / element.originRect.width();
                                    float scaleY = element.imageRect.height() / element.originRect.height();
                                    float[] points = element.points;
                                    // Width is the length of the top edge from point 0 to point 1;
                                    // for example a top edge from (0,0) to (3,4) has width 5.
                                    float topDx = points[2] - points[0];
                                    float topDy = points[3] - points[1];
                                    float width = (float) Math.sqrt(topDy * topDy + topDx * topDx);
                                    // Height is the length of the side from point 1 to point 3 of
                                    // the element's corner array.
                                    float sideDx = points[6] - points[2];
                                    float sideDy = points[7] - points[3];
                                    float height = (float) Math.sqrt(sideDy * sideDy + sideDx * sideDx);
                                    RectF rect = new RectF(0.0F, 0.0F, width, height);
                                    // The unrotated rectangle is centred on boundRect and only
                                    // then scaled, so the scale also moves its centre.
                                    rect.offset(element.boundRect.centerX() - rect.centerX(), element.boundRect.centerY() - rect.centerY());
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(scaleX, scaleY);
                                    RectF mappedRect = new RectF();
                                    matrix.mapRect(mappedRect, rect);
                                    params.imageRect.set(mappedRect);
                                    params.viewWidth = activity.editorView.getWidth();
                                    params.viewHeight = activity.editorView.getHeight();
                                    params.bitmapWidth = bitmap.getWidth();
                                    params.bitmapHeight = bitmap.getHeight();
                                    // A NaN angle, as can come from a degenerate edge, is treated
                                    // as 0.
                                    float angle = element.computeAngle(points[0], points[1], points[2], points[3]);
                                    if (Float.isNaN(angle)) {
                                        angle = 0.0F;
                                    }
                                    // right and down compare the opposite corner with the first
                                    // one. For a negative angle the rotation is -angle when down
                                    // and -angle - 180 otherwise. For a zero or positive angle it
                                    // is -angle when right and -angle - 180 otherwise. For
                                    // example, an angle of 30 with the corner on the left gives
                                    // -210.
                                    boolean right = points[6] > points[0];
                                    boolean down = points[7] > points[1];
                                    params.rotation = (angle < 0.0F ? !right && down || (!right || down) && (right || down)
                                            : right && down || (right || down) && (right || !down)) ? -angle
                                            : -angle - 180.0F;
                                    RectF imageRect = element.imageRect;
                                    params.left = imageRect.left;
                                    params.top = imageRect.top;
                                    params.mirror = activity.cropView.getMirror();
                                    // Mirror and strength come from the crop view, not from the
                                    // seek bar above, which only sets alpha.
                                    params.strength = activity.cropView.getStrength();
                                    PhotoLayer photoLayer = activity.photoLayer;
                                    if (photoLayer != null) {
                                        float ratioX = photoLayer.displayRect.width() / photoLayer.originRect.width();
                                        float ratioY = photoLayer.displayRect.height() / photoLayer.originRect.height();
                                        // The scale is stored relative to the fit ratio; for
                                        // example a layer scale of 1.5 with display 500 over
                                        // origin 1000 on both axes gives 1.5 - 0.5 = 1.0.
                                        params.scale = photoLayer.scale - Math.max(ratioX, ratioY);
                                        PhotoLayer currentPhoto = activity.photoLayer;
                                        float translateX = currentPhoto.translateX;
                                        float scale = currentPhoto.scale;
                                        // Both translations are multiplied by the layer scale, so
                                        // they are in scaled units.
                                        params.translateX = translateX * scale;
                                        params.translateY = currentPhoto.translateY * scale;
                                        ImageSettings.Offset offset = currentPhoto.offset;
                                        // A missing offset counts as (0, 0).
                                        params.offsetX = offset != null ? offset.x : 0;
                                        params.offsetY = offset != null ? offset.y : 0;
                                        params.transform = currentPhoto.transform;
                                    }
                                    // The element is removed only after all its data is copied
                                    // into params, because the preset now draws the effect in its
                                    // place.
                                    layer.removeElement(element);
                                }
                            }
                        }
                        ImageFilterSource filterSource = activity.getCropParams();
                        if (filterSource != null) {
                            // A copy of params is passed, so later changes to filterParams do not
                            // reach the preset; only the first task built is applied.
                            List<PresetTask> operations = filterSource.buildFilterItems(Collections.singletonList(
                                    new androidx.core.util.Pair<>(DualExposureFilter.class, new DualExposureFilter.Params(params))), false);
                            activity.setPresets(Collections.singletonList(operations.get(0)));
                        }
                    }
                }
                // The handler is read into a local because onDestroy may set the field to null.
                Handler handler = this.handler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        } else if (id == R.id.editor_dual_exposure) {
            exposureTab.setSelected(true);
            adjustTab.setSelected(false);
            recyclerView.setVisibility(View.VISIBLE);
            modeGroup.setVisibility(View.GONE);
        } else if (id == R.id.editor_exposure_adjust) {
            exposureTab.setSelected(false);
            adjustTab.setSelected(true);
            recyclerView.setVisibility(View.GONE);
            modeGroup.setVisibility(View.VISIBLE);
        } else if (id == R.id.editor_dual_exposure_replace) {
            // Stops and hides the hint animation and its tip before the picker opens.
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            ResourceProvider appVault = com.google.android.play.core.appupdate.ResourceProviders.get();
            if (appVault != null) {
                AdShower cache = appVault.getCache();
                if (cache != null && getActivity() != null) {
                    // opens the image picker, answered in onActivityResult with request code 88
                    cache.show(getActivity(), this, 88, 1);
                }
            }

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the 0 to 100 bar onto 0 to 255 with the fraction cut off; for example 50 gives
        // 127.5, stored as 127. The label shows the raw progress and not this value.
        strength = (int) ((progress * 255.0f) / 100);
        strengthText.setText(progress + "");
        if (filterParams != null) {
            filterParams.alpha = strength;
        }
        if (editorCallback != null) {
            // The host gets the 0 to 255 value on every move, including moves from setProgress.
            editorCallback.setTabState(strength);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer to request 88 with data is used; any other result leaves the
        // panel unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 88) {
            final List<String> paths = data.getStringArrayListExtra("key-select-paths");
            if (paths != null && !paths.isEmpty()) {
                // Only the first path is used when more than one comes back.
                replacePath = paths.get(0);
                ShopStickerTiming sticker = new ShopStickerTiming(0L, "sticker", replacePath);
                sticker.type = 2;
                sticker.previewPath = replacePath;
                if (editorCallback != null) {
                    editorCallback.setEditingEnabled(false);
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorListenerImpl) editorCallback).activity;
                    EditorSticker editorSticker = new EditorSticker(sticker);
                    // Each picked image adds a new DualExposureLayer holding a single element for
                    // the sticker; the photo picked before it is taken off first.
                    removePickedElement();
                    // The new element is sized to the editor view and marked editable, so the mask
                    // tools in onCheckedChanged work on it.
                    DualExposureLayer layer = new DualExposureLayer(activity, activity.editorConfig);
                    boolean hasBackground = activity.backgroundLayer != null;
                    int editorWidth = activity.editorView.getEditorWidth();
                    int editorHeight = activity.editorView.getEditorHeight();
                    layer.stickers.add(editorSticker);
                    DualExposureElement element = new DualExposureElement(layer, editorSticker);
                    element.editorWidth = editorWidth;
                    element.editorHeight = editorHeight;
                    element.editable = true;
                    element.hasBackground = hasBackground;
                    layer.addElement(element);
                    EditOperation operation;
                    // A history operation is made only when the layer has history on; otherwise
                    // nothing is recorded for undo.
                    if (layer.historyEnabled) {
                        operation = new AddStickerOperation(activity, editorSticker);
                        operation.element = element;
                    } else {
                        operation = null;
                    }
                    activity.editLayerStack.addLayer(layer);
                    LayerCallback layerCallback = activity.blendLayerListener;
                    for (BlendLayer layerElement : layer.elements) {
                        new WeakReference<>(layerCallback);
                    }
                    // The layer is put on the stack first and then linked to the activity's blend
                    // listener.
                    layer.setLayerChangeListener(activity.blendLayerListener);
                    activity.hasChanges = true;
                    if (operation != null) {
                        activity.addOperation(operation);
                    }
                    activity.fxLinearLayout.setVisibility(View.GONE);
                }
                if (filterParams != null) {
                    // The path goes into filterParams so the preset built on OK knows which image
                    // to blend.
                    filterParams.imagePath = replacePath;
                }
                progressBar.setVisibility(View.VISIBLE);
                // Previews are rebuilt and the controls unlocked only when a base image is set.
                if (sourceImage != null) {
                    new LoadThumbsTask().execute();
                    if (replacePath != null) {
                        try {
                            replaceCover.setVisibility(View.VISIBLE);
                            strengthSeekBar.setEnabled(true);
                            cover.setVisibility(View.GONE);
                            adapter.clickable = true;
                            adapter.notifyDataSetChanged();
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Makes one DualExposureItem per blend name in the background; onPostExecute then composes the
     * previews and hands them to the adapter and the host on the main thread.
     */
    public class LoadThumbsTask extends AsyncTask<String, Void, List<DualExposureItem>> {

        @Override
        public List<DualExposureItem> doInBackground(String... strings) {
            // items is a field, so the list is emptied and built again on each run instead of a
            // new one being made.
            items.clear();
            if (replacePath != null) {
                com.bumptech.glide.request.FutureTarget<Bitmap> future = requestBuilder
                        .load(replacePath)
                        .apply(options)
                        .submit();
                try {
                    // This blocks the background thread until Glide returns; if it fails,
                    // replaceImage keeps its earlier value, which may be null.
                    replaceImage = future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < filters.length; i++) {
                DualExposureItem item = new DualExposureItem();
                item.source = sourceImage;
                if (replaceImage != null) {
                    item.replaced = replaceImage;
                }
                item.name = filters[i];
                item.xfermode = xfermodes[i];
                item.index = i;
                items.add(item);
            }
            // indexSelect must be below the seven items built; it is 0 at the start and after each
            // run.
            currentItem = items.get(indexSelect);
            return items;
        }

        @Override
        public void onPostExecute(List<DualExposureItem> lookupItems) {
            super.onPostExecute(lookupItems);

            // Each preview is a mutable copy of the base image with the second photo stretched
            // over it in that item's blend mode; with no second photo, item.result is not set.
            if (replaceImage != null) {
                for (int i = 0; i < items.size(); i++) {
                    DualExposureItem item = items.get(i);
                    Bitmap source = item.source;
                    if (source != null) {
                        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
                        Bitmap bitmap = source.copy(source.getConfig(), true);
                        Bitmap replaced = item.replaced;
                        if (replaced != null) {
                            Canvas canvas = new Canvas(bitmap);
                            paint.setXfermode(item.xfermode);
                            canvas.drawBitmap(replaced, null, rectF, paint);
                        }
                        item.result = bitmap;
                    }
                }
            }

            // The items go to the adapter's own list before the refresh, and the strip returns to
            // the first blend.
            if (adapter != null) {
                if (items != null) {
                    adapter.items.clear();
                    adapter.items.addAll(items);
                }
                adapter.notifyDataSetChanged();
                indexSelect = 0;
                recyclerView.scrollToPosition(0);
            }
            progressBar.setVisibility(View.GONE);

            // The picked photo's thumbnail becomes the background of the replace button.
            if (replaceImage != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), replaceImage);
                replaceButton.setBackgroundDrawable(bitmapDrawable);
            }
            // Tells the host the current strength and the blend chosen for preview.
            if (editorCallback != null) {
                editorCallback.setTabState(strength);
                editorCallback.updateItem(currentItem, filterParams);
            }
        }
    }

    /**
     * Runs on the main looper and holds the fragment only weakly, so a pending message does not
     * keep a closed panel in memory.
     */
    public static class UiHandler extends Handler {
        public final WeakReference<DualExposureFragment> activityRef;

        public UiHandler(DualExposureFragment activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DualExposureFragment fragment = activityRef.get();
            if (fragment != null) {
                int what = msg.what;
                // Message 1 is posted by OK one second after it is pressed; it hides the spinner,
                // passes the host's preview items on as stickers and hands the fragment back
                // through showFragment.
                if (what == 1) {
                    if (fragment.editorHost != null) {
                        fragment.progressBar.setVisibility(View.GONE);
                        ImageFilterSource hostInfo = fragment.editorHost.getCropParams();
                        if (hostInfo != null) {
                            List<BitmapHolder> stickerItemList = hostInfo.getPreviewItems();
                            fragment.editorHost.setStickers(stickerItemList);
                        }
                        fragment.editorHost.showFragment(fragment);
                    }
                }
            }
        }
    }

}
