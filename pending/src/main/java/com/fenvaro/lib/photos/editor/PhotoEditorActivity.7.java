package com.fenvaro.lib.photos.editor;

import editor.layers.BackgroundLayer;
import editor.layers.CollageLayer;
import editor.layers.FreeBackgroundLayer;
import editor.layers.FreeSplicingLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import editor.layers.SplicingLayer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ImageLayer;
import app.editor.layer.ImageOverlay;
import app.editor.layer.MirrorImageLayer;
import app.editor.layer.TransformLayer;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.fenvaro.photos.imageprocs.ProcessStage;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;
import e5.LayoutTemplate;
import h0.Pair;
import app.collage.layout.PosterTemplate;
import app.editor.utils.PageList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.editor.ui.FilterFragment;
import app.editor.ui.FreeBackgroundFragment;
import app.editor.ui.FreeOperateFragment;
import app.editor.ui.SplicingFragment;
import l5.LayoutViewModel;
import app.filter.LayerStack;
import app.filter.PresetTask;
import app.filter.TaskGroup;
import image.pool.HistoryEntry;
import image.pool.ImageCache;
import image.pool.ImageHistory;
import p2.JsonObject;
import p2.JsonParser;
import app.pipeline.PipelineRequest;
import app.editor.EditorConfig;
import app.editor.EditorSettings;
import app.editor.adapter.BackgroundAdapter;
import app.editor.adapter.ColorAdapter;
import app.background.BackgroundLoadRequest;
import app.background.BackgroundProvider;
import app.background.BackgroundTask;
import editor.AdjustListener;
import editor.BackgroundCloseListener;
import editor.EditorCallback;
import editor.EditorCallback4;
import editor.EditorToolListener;
import editor.EnabledListener;
import editor.FilterListener;
import editor.ImageProcessListener;
import editor.LayoutStateProvider;
import editor.RequestBuilder;
import app.background.BackgroundLoader;
import app.editor2.Layout2;
import z4.EditorViewListener;
import z4.IntensityEvent;

/**
 * The editor activity hosts the layer stack and the layer controllers. It also handles picker,
 * crop and settings results, and serves as the callback for several editor components.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundTask.Listener, BackgroundProvider
        , View.OnClickListener, View.OnLayoutChangeListener, EditorCallback4, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    public EditorConfig editorConfig;
    public EditorSettings editorSettings;
    public FreeSplicingLayer cropFragmentController;
    public LayerStack adContainerHolder;
    public FreeBackgroundLayer shapeController;
    public MirrorImageLayer adjustLayer;
    public PosterLayer posterController;
    public SplicingLayer splicingController;
    public ImageButton applyButton;
    public EnabledListener menuListener;
    public CollageLayer collageController;
    public SingleImageLayer adjustDelegate;
    public ProcessingService processingService;
    public CropControllerView cropView;
    public Handler handler;
    public LinearLayout bottomBar2;
    public AdView adView;
    public AdjustListener adjustListener;
    public FrameLayout overlayContainer;
    public FreeBackgroundFragment blurPanel;
    public FreeOperateFragment eraserPanel;
    public int contentHeight;
    public SplicingFragment collageFragment2;
    public BackgroundLayer brushController;
    public String outputFileName;
    public ArrayList<Uri> imageUris;
    public int imageCount;
    public SharedPreferences preferences;
    public ConstraintLayout rootLayout2;
    public Toolbar toolbar;
    public ImageOverlay currentSticker;
    public TransformLayer bottomTabs;
    public FragmentManager fragmentManager;
    public ImageLayer currentLayer;
    public EditorView editorView;
    public RecyclerView recyclerView;
    public PageList<Layout2> stickerItems;
    public FrameLayout categoryContentLayout;
    public PageList<LayoutTemplate> filterItems;
    public PageList<PosterTemplate> adapterItems;
    public boolean hasChanges = false;
    public EditorCallback.BackgroundMode editStyle = EditorCallback.BackgroundMode.DEFAULT;
    public String logTag = "photoEditor";
    public int selectedIndex = -1;
    public boolean isSaving = false;
    public boolean hasChanges2 = false;
    public boolean hasChanges3 = false;
    public boolean isDirty = false;
    /**
     * Default longest side for saved images. It can be replaced from the save settings result.
     */
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean hasTouched2 = false;
    public int scrollValue = 0;
    public boolean isPicking = false;
    public boolean canScroll = true;

    @Override
    public void onIntensityChanged(IntensityEvent event) {
        AdjustListener adjustListener = this.adjustListener;
        if (adjustListener != null) {
            int value = event.value;
            // This assumes the adjust listener is a FilterFragment. Any other implementation
            // throws ClassCastException here.
            FilterFragment fragment = (FilterFragment) adjustListener;
            // The event value is scaled to a fraction; for example, 50 becomes 0.5 and 100 becomes
            // 1.0. The fraction is stored even when the fragment is locked.
            fragment.intensity = value / 100.0F;
            if (!fragment.locked) {
                // Locks on the fragment, so filter updates from here do not overlap with other
                // code that synchronizes on the same fragment.
                synchronized (fragment) {
                    EditorCallback editorCallback = fragment.editorCallback;
                    // Nothing is rendered until a filter is selected (position not -1) and a
                    // filter object is set.
                    if (editorCallback != null && fragment.selectedPosition != -1 && fragment.selectedFilter != null) {
                        RequestBuilder builder = editorCallback.getRequestBuilder();
                        if (builder != null) {
                            // A zero intensity restores the history entries instead of building an
                            // Fx request with a zero value.
                            if (fragment.intensity == 0.0F) {
                                // No intensity: go back to the image without the effect
                                List<HistoryEntry> entries = builder.getHistoryEntries();
                                fragment.editorCallback.restoreHistory(entries);
                                FilterListener listener = fragment.filterListener;
                                if (listener != null) {
                                    // The view is only touched while the activity is not
                                    // destroyed.
                                    if (!isDestroyed()) {
                                        compareView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ImageFilter.ParameterBuilder parameterBuilder = fragment.createParameterBuilder(
                                        fragment.selectedFilter.getKey());
                                ((ImageFilterFx.FxParameterBuilder) parameterBuilder).intensity = fragment.intensity;
                                List<PresetTask> requests = builder.buildRequests(Collections.singletonList(
                                        new Pair<>(ImageFilterFx.class, parameterBuilder.getParameter())), false);
                                // One request becomes the current filter, and several are applied
                                // together. An empty list changes nothing.
                                if (requests.size() == 1) {
                                    fragment.editorCallback.setCurrentFilter(requests.get(0));
                                } else if (requests.size() > 1) {
                                    fragment.editorCallback.applyRequests(requests);
                                }
                            }
                        }
                    }
                }
            }
            // The state callback runs even when the fragment is locked. skipNotify suppresses a
            // single notification and is cleared after every event.
            FilterListener listener = fragment.filterListener;
            if (listener != null && !fragment.skipNotify) {
                boolean hasSelection = fragment.selectedPosition != -1;
                boolean adjusted = fragment.adjusted;
                ((FilterPanelCallback) listener).onFilterStateChanged(hasSelection, true, adjusted);
            }
            fragment.skipNotify = false;
        }
    }

    @Override
    public BackgroundCloseListener getCanvasParams() {
        return toolClickListener;
    }

    @Override
    public LayoutStateProvider getLayoutState() {
        return adjustDelegate;
    }

    @Override
    public EditorToolListener getScaleParams() {
        return collageController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = 0;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                // Only the first selected uri is kept, and it replaces the whole uri list before
                // message 1 is posted.
                ArrayList<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && !selectUris.isEmpty()) {
                    Uri uri = selectUris.get(0);
                    (imageUris = new ArrayList<>()).add(uri);
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                ArrayList<Uri> selectUris = data.getParcelableArrayListExtra("result_multi_pick");
                // The uri list is replaced even when the result is null or holds a single image. A
                // collage layout is only requested for more than one image.
                imageUris = selectUris;
                if (selectUris != null && selectUris.size() > 1) {
                    new ViewModelProvider(this).get(LayoutViewModel.class).getLayouts(imageUris.size()).observe(this,
                            new Observer<PageList<Layout2>>() {
                                @Override
                                public void onChanged(PageList<Layout2> layouts) {
                                    // Uses the first layout offered for this image count and adds
                                    // a collage layer built from it.
                                    if (layouts != null && layouts.size() > 0) {
                                        Layout2 layout2 = layouts.get(0);
                                        CollageLayer collageLayer = new CollageLayer(PhotoEditorActivity.this,
                                                PhotoEditorActivity.this.editorConfig);
                                        collageLayer.applyLayerState(layout2);
                                        PhotoEditorActivity.this.adContainerHolder.addLayer(collageLayer);
                                    }
                                }
                            });
                }
            } else if (requestCode == 3) {
                String strCrop = data.getStringExtra("CropPreset");
                // Builds a processType 2 preview task on the single-image layer. The crop comes
                // from the JSON string returned by the crop screen.
                PresetTask item = new PresetTask(ProcessStage.Preview, 2);
                SingleImageLayer layer = adjustDelegate;
                item.result = layer;
                item.uri = layer.imageUri;
                JsonObject json = JsonParser.parseObject(strCrop);
                CropFilter.Options options = new CropFilter.Options();
                options.parse(json);
                item.setFilters(Collections.singletonList(new Pair<>(CropFilter.class, options)));
                setCurrentFilter(item);
            } else if (requestCode == 4) {
                // The picking flag is cleared before the selection is checked, so it is reset even
                // when nothing was picked.
                this.isPicking = false;
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (collageController != null && currentSticker != null && processingService != null) {
                        // Picking an image that is already in the edit is refused with a toast.
                        // The check is exact Uri equality.
                        if (!this.imageUris.contains(uri)) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                // Entries are matched by path, not by Uri equality. The loop does
                                // not break, so every entry with the same path is replaced. The
                                // request-8 branch below stops at the first match.
                                if (currentSticker.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                }
                            }
                            CollageLayer collage = collageController;
                            ImageCache imageCache = processingService.imageCache;
                            if (collage.activeElement != null) {
                                collage.imageReplaced = true;
                                // index starts at 0 for every result and is only advanced here. If
                                // no uri matches, the loop ends at the list size and no element is
                                // changed.
                                while (index < collage.imageUris.size()) {
                                    if (!collage.activeElement.imageUri.equals(collage.imageUris.get(index))) {
                                        index++;
                                        continue;
                                    }
                                    collage.imageUris.set(index, uri);
                                    // The old history is looked up under the element's previous
                                    // uri, so this must run before the element's uri is
                                    // overwritten below. Otherwise the lookup would return the new
                                    // image's history and the edits would be lost.
                                    ImageHistory oldHistory = imageCache.getHistory(collage.activeElement.imageUri);
                                    ImageHistory newHistory = imageCache.getHistory(uri);
                                    // Clears any history already stored under the new uri, so
                                    // entries from an earlier use of that image are not stacked on
                                    // top of the replayed ones.
                                    if (newHistory.entries.size() > 0) {
                                        newHistory.entries.clear();
                                    }
                                    // A processType 1 task loads the new image into the active
                                    // element. It is queued before the replay chain so the
                                    // replayed edits follow the load.
                                    PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                                    loadTask.uri = uri;
                                    loadTask.result = collage.activeElement;
                                    // The load and the replay are only queued when the collage has
                                    // a callback. The uri swap below still happens either way.
                                    if (collage.callback != null) {
                                        setCurrentFilter(loadTask);
                                    }
                                    TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                                    List<HistoryEntry> entries = oldHistory.entries;
                                    // Records how many entries the replaced image had, even when
                                    // there are none to replay.
                                    collage.reservedA = entries.size();
                                    if (entries.size() > 0) {
                                        // Replay the edits of the replaced image on the new one
                                        for (int i = entries.size() - 1; i >= 0; i--) {
                                            PipelineRequest request = entries.get(i).request;
                                            if (request instanceof PresetTask) {
                                                PresetTask presetItem = (PresetTask) request;
                                                int processType = presetItem.processType;
                                                PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                                task.uri = uri;
                                                task.setFilters(presetItem.filterList);
                                                task.saveResult = true;
                                                task.result = collage.activeElement;
                                                task.finished = true;
                                                if (processType != 1) {
                                                    chain.addChild(task);
                                                }
                                            }
                                        }
                                        if (collage.callback != null) {
                                            setCurrentFilter(chain);
                                        }
                                    }
                                    ImageOverlay element = collage.activeElement;
                                    element.imageUri = uri;
                                    collage.layers.set(index, element);
                                    break;
                                }
                                // Runs whether or not a matching uri was found. It then returns,
                                // so nothing after the request-code chain runs for this result.
                                collage.pendingReplacement = null;
                                return;
                            }
                        } else {
                            Toast.makeText(getApplication(), getResources().getString(R.string.editor_not_select_same_image),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shown when the controller or the processing service needed for the
                        // replacement is missing.
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 10) {
                this.isPicking = false;
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (posterController != null && bottomTabs != null) {
                        if (!this.imageUris.contains(uri)) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                if (bottomTabs.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                }
                            }
                            PosterLayer poster = posterController;
                            if (poster.selected != null) {
                                while (index < poster.imageUris.size()) {
                                    if (!poster.selected.imageUri.equals(poster.imageUris.get(index))) {
                                        index++;
                                        continue;
                                    }
                                    poster.imageUris.set(index, uri);
                                    // Same ordering as the collage branch: the old history must be
                                    // read before the selected layer takes the new uri.
                                    ImageHistory oldHistory = getImageHistory(poster.selected.imageUri);
                                    ImageHistory newHistory = getImageHistory(uri);
                                    if (newHistory.entries.size() > 0) {
                                        newHistory.entries.clear();
                                    }
                                    PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                                    loadTask.uri = uri;
                                    loadTask.result = poster.selected;
                                    // Unlike the collage branch, the load and the replay are
                                    // queued unconditionally.
                                    setCurrentFilter(loadTask);
                                    TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                                    List<HistoryEntry> entries = oldHistory.entries;
                                    entries.size();
                                    if (entries.size() > 0) {
                                        // Replay the edits of the replaced image on the new one
                                        for (int i = entries.size() - 1; i >= 0; i--) {
                                            PipelineRequest request = entries.get(i).request;
                                            if (request instanceof PresetTask) {
                                                PresetTask presetItem = (PresetTask) request;
                                                int processType = presetItem.processType;
                                                PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                                task.uri = uri;
                                                task.setFilters(presetItem.filterList);
                                                task.saveResult = true;
                                                task.result = poster.selected;
                                                task.finished = true;
                                                if (processType != 1) {
                                                    chain.addChild(task);
                                                }
                                            }
                                        }
                                        setCurrentFilter(chain);
                                    }
                                    TransformLayer selected = poster.selected;
                                    selected.imageUri = uri;
                                    poster.layers.set(index, selected);
                                    break;
                                }
                                poster.pendingReplacement = null;
                                return;
                            }
                        } else {
                            Toast.makeText(getApplication(), getResources().getString(R.string.editor_not_select_same_image),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 11) {
                this.isPicking = false;
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (splicingController != null && currentLayer != null) {
                        if (!this.imageUris.contains(uri)) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                if (currentLayer.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                }
                            }
                            SplicingLayer splicing = splicingController;
                            if (splicing.current != null) {
                                splicing.imageReplaced = true;
                                while (index < splicing.imageUris.size()) {
                                    if (!splicing.current.imageUri.equals(splicing.imageUris.get(index))) {
                                        index++;
                                        continue;
                                    }
                                    splicing.imageUris.set(index, uri);
                                    // Read the old history while the current layer still holds its
                                    // previous uri.
                                    ImageHistory oldHistory = getImageHistory(splicing.current.imageUri);
                                    ImageHistory newHistory = getImageHistory(uri);
                                    if (newHistory.entries.size() > 0) {
                                        newHistory.entries.clear();
                                    }
                                    PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                                    loadTask.uri = uri;
                                    loadTask.result = splicing.current;
                                    setCurrentFilter(loadTask);
                                    TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                                    List<HistoryEntry> entries = oldHistory.entries;
                                    entries.size();
                                    if (entries.size() > 0) {
                                        // Replay the edits of the replaced image on the new one
                                        for (int i = entries.size() - 1; i >= 0; i--) {
                                            PipelineRequest request = entries.get(i).request;
                                            if (request instanceof PresetTask) {
                                                PresetTask presetItem = (PresetTask) request;
                                                int processType = presetItem.processType;
                                                PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                                task.uri = uri;
                                                task.setFilters(presetItem.filterList);
                                                task.saveResult = true;
                                                task.result = splicing.current;
                                                task.finished = true;
                                                if (processType != 1) {
                                                    chain.addChild(task);
                                                }
                                            }
                                        }
                                        setCurrentFilter(chain);
                                    }
                                    ImageLayer current = splicing.current;
                                    current.imageUri = uri;
                                    splicing.layers.set(index, current);
                                    break;
                                }
                                splicing.pendingReplacement = null;
                                return;
                            }
                        } else {
                            Toast.makeText(getApplication(), getResources().getString(R.string.editor_not_select_same_image),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 5) {
                // 背景图
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (editorView != null) {
                        BackgroundLayer background = this.brushController;
                        BackgroundLoadRequest loadRequest;
                        // An existing background layer is reused and keeps its selected position.
                        // A new one starts at position 0 and is added to the stack before the
                        // layers are refreshed.
                        if (background != null) {
                            background.showColor = false;
                            background.selectedPosition = background.selectedPosition;
                            loadRequest = background.createLoader(uri);
                        } else {
                            BackgroundLayer layer = new BackgroundLayer(this, editorConfig);
                            this.brushController = layer;
                            layer.showColor = false;
                            layer.selectedPosition = 0;
                            loadRequest = layer.createLoader(uri);
                            adContainerHolder.addLayer(this.brushController);
                            adContainerHolder.refreshLayers(1);
                        }
                        EnabledListener listener = menuListener;
                        if (listener != null) {
                            listener.setEnabled(true);
                        }
                        setCurrentFilter(loadRequest);
                    }
                    // The preference is written whenever an image was picked, even if the editor
                    // view is missing. This records that the background is an image rather than a
                    // color.
                    SharedPreferences prefs = preferences;
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            editor.putBoolean("is_background_color", false);
                            editor.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                // The save settings are only taken when the settings screen reports a change.
                // Missing extras fall back to quality 100 and size 1920, the same as the field
                // defaults.
                if (data.getBooleanExtra("isChange", false)) {
                    outputFileName = data.getStringExtra("save_path");
                    outputFormat = data.getStringExtra("save_image_format");
                    this.outputQuality = data.getIntExtra("save_image_quality", 100);
                    this.maxImageSize = data.getIntExtra("save_image_size", 1920);
                }
            } else if (requestCode == 7) {
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (editorView != null) {
                        PipelineRequest loadRequest;
                        if (shapeController != null) {
                            shapeController.setShowColor(false);
                            FreeBackgroundLayer shape = shapeController;
                            shape.customImage = true;
                            shape.setPath(uri.toString());
                            // The custom image is loaded with the layer's current state and
                            // radius. The result is routed back to this layer.
                            loadRequest = new BackgroundLoader(shape.state, uri, shape.radius, shape.customImage);
                            loadRequest.result = shape;
                        } else {
                            (shapeController = new FreeBackgroundLayer(this, editorConfig)).setShowColor(false);
                            FreeBackgroundLayer shape = shapeController;
                            shape.customImage = true;
                            shape.setPath(uri.toString());
                            loadRequest = new BackgroundLoader(shape.state, uri, shape.radius, shape.customImage);
                            loadRequest.result = shape;
                            adContainerHolder.addLayer(shape);
                            adContainerHolder.refreshLayers(1);
                        }
                        EnabledListener listener = menuListener;
                        if (listener != null) {
                            listener.setEnabled(true);
                        }
                        FreeBackgroundFragment panel = blurPanel;
                        if (panel != null) {
                            panel.showColor = false;
                            BackgroundAdapter backgroundAdapter = panel.backgroundAdapter;
                            if (backgroundAdapter != null) {
                                // Clearing both positions to -1 leaves no preset background
                                // highlighted once a custom image is used.
                                backgroundAdapter.selectedPosition = -1;
                                backgroundAdapter.previousPosition = -1;
                                backgroundAdapter.notifyDataSetChanged();
                            }
                            ColorAdapter colorAdapter = panel.colorAdapter;
                            if (colorAdapter != null) {
                                colorAdapter.setSelectedPosition(panel.colorPosition);
                            }
                            // showColor was set to false just above, so this hides the color list.
                            panel.setColorListVisible(panel.showColor);
                        }
                        setCurrentFilter(loadRequest);
                    }
                }
            } else if (requestCode == 8 && cropFragmentController != null) {
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (!this.imageUris.contains(uri) && adjustLayer != null) {
                        // Only the first entry with a matching path is replaced, unlike the other
                        // replacement branches.
                        for (int j = 0; j < this.imageUris.size(); j++) {
                            if (adjustLayer.imageUri.getPath().equals(this.imageUris.get(j).getPath())) {
                                this.imageUris.set(j, uri);
                                break;
                            }
                        }
                    }
                    FreeSplicingLayer freeSplicing = cropFragmentController;
                    MirrorImageLayer imageLayer = freeSplicing.mirror;
                    // Drops the previous crop so it is not applied to the newly picked image.
                    imageLayer.cropState = null;
                    Uri imageUri = imageLayer.imageUri;
                    // Stops at the first list position holding the mirror's uri and returns. If
                    // none matches, the trailing return ends handling.
                    for (; index < freeSplicing.imageUris.size(); index++) {
                        if (imageUri.equals(freeSplicing.imageUris.get(index))) {
                            // The old history is fetched before imageLayer.imageUri is reassigned
                            // on the next line, which would otherwise point the lookup at the new
                            // image.
                            ImageHistory oldHistory = getImageHistory(imageLayer.imageUri);
                            imageLayer.imageUri = uri;
                            imageLayer.imageChanged = true;
                            freeSplicing.imageUris.set(index, uri);
                            freeSplicing.layers.set(index, imageLayer);
                            ImageHistory newHistory = getImageHistory(uri);
                            if (newHistory.entries.size() > 0) {
                                newHistory.entries.clear();
                            }
                            PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                            loadTask.uri = uri;
                            loadTask.result = imageLayer;
                            setCurrentFilter(loadTask);
                            TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                            List<HistoryEntry> entries = oldHistory.entries;
                            if (entries.size() > 0) {
                                // Replay the edits of the replaced image on the new one
                                for (int i = entries.size() - 1; i >= 0; i--) {
                                    PipelineRequest request = entries.get(i).request;
                                    if (request instanceof PresetTask) {
                                        PresetTask presetItem = (PresetTask) request;
                                        int processType = presetItem.processType;
                                        PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                        task.uri = uri;
                                        task.setFilters(presetItem.filterList);
                                        task.saveResult = true;
                                        task.result = freeSplicing.mirror;
                                        task.finished = true;
                                        if (processType != 1) {
                                            chain.addChild(task);
                                        }
                                    }
                                }
                                setCurrentFilter(chain);
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        } else if (resultCode == RESULT_CANCELED && data == null && (requestCode == 7 || requestCode == 5)) {
            EnabledListener listener = menuListener;
            if (listener != null) {
                listener.setEnabled(false);
            }
        }
    }
}
