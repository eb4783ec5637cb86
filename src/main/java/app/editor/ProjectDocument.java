/*
 * Restores and saves an editor project as JSON, and passes layout changes on to its layers.
 * deserialize reads the saved bounds and the "Layers" array. For each entry with a known "LAYER"
 * string it builds the matching layer, pushes it onto the shared layerStack in array order, and
 * collects image-loading requests into a TaskGroup that it returns for the caller to run.
 * serialize writes the same Bounds object and lets every layer write its own entry. applyLayout,
 * applyRects and onLayerSelected forward geometry to the layers and hand any request a layer
 * produces to the model through setCurrentFilter.
 */
package app.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.InflateException;

import app.editor.utils.EditorUtils;
import app.background.ImageDrawableLoader;
import app.camera.preview.BrushElement;
import editor.EditorCallback;
import app.collage.free.CellParser;
import collage.CollageLayout;
import app.editor2.Shape;
import app.editor.layer.BlendLayer;
import app.editor.layer.EditorStickerView;
import app.editor.layer.FontLoader;
import app.editor.layer.ImageLayer;
import app.editor.layer.ImageOverlay;
import app.editor.layer.MirrorImageLayer;
import app.editor.layer.TransformLayer;
import app.background.BackgroundTask;
import app.collage.free.LayoutCell;
import app.gif.DrawableWrapper;
import editor.layers.BackgroundLayer;
import editor.layers.SplicingBackgroundLayer;
import editor.layers.BaseTextLayer;
import editor.layers.BrushLayer;
import editor.layers.CollageLayer;
import editor.layers.DualExposureLayer;
import editor.layers.EditItem;
import editor.layers.FreeBackgroundLayer;
import editor.layers.FreeSplicingLayer;
import editor.layers.LayerController;
import editor.layers.PosterBackgroundLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import editor.layers.SplicingCoverLayer;
import editor.layers.StickerLayer;
import app.filter.BoundsMapper;
import app.filter.EditLayer;
import app.filter.GroupTask;
import app.filter.LayerStack;
import app.filter.PresetTask;
import app.filter.TaskGroup;
import app.collage.poster.LayoutTemplate;
import app.collage.layout.PathShape;
import poster.TextLayer;
import element.TextSource;
import app.collage.poster.PosterElements;
import app.pipeline.PipelineRequest;
import app.collage.layout.ImageBlock;
import app.collage.layout.PathShape;
import splicing.SplicingLayout;
import app.collage.layout.SplicingElements;
import app.editor.sticker.AssetDrawableLoader;
import app.editor.sticker.DrawableLoadTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields used here but not declared here, such as layerStack, model, context, changed, boundsRect,
 * originRect, targetRect and boundsMapper, are inherited from EditorViewBase. The four edge fields
 * below are the only bounds this class keeps itself.
 */
public class ProjectDocument extends EditorViewBase {
    /**
     * Top edge of the document bounds. deserialize restores it from "Bounds", applyLayout replaces
     * it after every call, and serialize writes it back out.
     */
    public float top;

    /**
     * Left edge of the document bounds, restored, updated and saved the same way as top.
     */
    public float left;


    /**
     * Bottom edge of the document bounds. Together with top it gives the old height that
     * applyLayout scales from.
     */
    public float bottom;


    /**
     * Returns the TaskGroup typed as Object. Layers are added to layerStack as they are read, but
     * their images only arrive once the returned group is run. A missing "Bounds" object makes the
     * first getFloatValue call throw, because fastjson's getJSONObject returns null for an absent
     * key. Missing edge keys read as 0. Any InflateException thrown part way through leaves the
     * layers already added in layerStack.
     */
    public Object deserialize(JSONObject jsonObject, ProcessStage processStage) {
        // Set before anything else so the next applyLayout builds a rescale matrix from the
        // restored bounds, even when the inherited changed flag is false.
        this.needsLayout = true;
        JSONObject boundsObject = jsonObject.getJSONObject("Bounds");
        this.left = boundsObject.getFloatValue("Left");
        this.right = boundsObject.getFloatValue("Right");
        this.top = boundsObject.getFloatValue("Top");
        this.bottom = boundsObject.getFloatValue("Bottom");
        // Without a "Layers" array, no layer is added and an empty TaskGroup is returned.
        JSONArray jsonArray = jsonObject.getJSONArray("Layers");
        // Top-level group for the caller's stage. Image tasks of collage, single-image,
        // free-splicing, poster and splicing layers are added here directly, one per image.
        TaskGroup taskGroup = new TaskGroup<>(processStage);
        if (jsonArray != null) {
            // Requests of background, sticker and overlay layers share one task added after all layers.
            GroupTask groupTask = null;
            // Local alias. Every addLayer below appends to the same inherited stack that
            // drawLayers, applyLayout and serialize later iterate.
            LayerStack layerStack = this.layerStack;
            int jsonSize = jsonArray.size();
            // Array order becomes stack order. drawLayers paints in stack order, so a later entry
            // draws over an earlier one.
            for (int i = 0; i < jsonSize; i++) {
                JSONObject layoutObject = jsonArray.getJSONObject(i);
                // Each type string is compared with equals against fixed literals. A null or
                // unrecognised value matches no branch and that entry is skipped without error.
                String layerType = layoutObject.getString("LAYER");
                // Plain background: its drawable is loaded right here through compute(), so unlike
                // the other background kinds it adds no request to any task group.
                if ("BACKGROUND".equals(layerType)) {
                    BackgroundLayer backgroundLayer = new BackgroundLayer(this.context, this);
                    JSONObject paramsObject = layoutObject.getJSONObject("PARAMS");
                    // Without PARAMS the layer is still added, but it stays unconfigured with no
                    // drawable and no refresh.
                    if (paramsObject != null) {
                        backgroundLayer.configured = true;
                        backgroundLayer.useColor = paramsObject.getBoolean("SHOW_COLOR");
                        backgroundLayer.imageType = paramsObject.getString("IMAGE_TYPE");
                        backgroundLayer.path = paramsObject.getString("PATH");
                        backgroundLayer.color = paramsObject.getIntValue("COLOR");
                        backgroundLayer.useBlur = paramsObject.getBoolean("CUSTOM_IMAGE");
                        backgroundLayer.scale = paramsObject.getFloatValue("SCALE");
                        backgroundLayer.blurLevel = paramsObject.getInteger("BLUR_RADIUS");
                        // Runs synchronously on the calling thread, using the type, path, blur
                        // level and custom-image flag just read.
                        backgroundLayer.drawable = new ImageDrawableLoader(backgroundLayer.context, backgroundLayer.imageType, backgroundLayer.path, backgroundLayer.blurLevel, backgroundLayer.useBlur).compute();
                        if (backgroundLayer.drawable != null) {
                            // Bounds depend on the drawable class. A BitmapDrawable uses its
                            // intrinsic size. A DrawableWrapper with a bitmap uses the saved WIDTH
                            // and HEIGHT scaled by SCALE. Any other drawable leaves bounds as the
                            // constructor set it.
                            if (backgroundLayer.drawable instanceof BitmapDrawable) {
                                backgroundLayer.bounds = new RectF(0.0f, 0.0f, backgroundLayer.drawable.getIntrinsicWidth(), backgroundLayer.drawable.getIntrinsicHeight());
                            } else if (backgroundLayer.drawable instanceof DrawableWrapper) {
                                float width = paramsObject.getFloatValue("WIDTH");
                                float height = paramsObject.getFloatValue("HEIGHT");
                                if (((DrawableWrapper) backgroundLayer.drawable).getBitmap() != null) {
                                    backgroundLayer.bounds = new RectF();
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(backgroundLayer.scale, backgroundLayer.scale);
                                    // Maps the saved size through the uniform scale. For example,
                                    // WIDTH 400, HEIGHT 300 and SCALE 0.5 give bounds (0, 0, 200,
                                    // 150).
                                    matrix.mapRect(backgroundLayer.bounds, new RectF(0.0f, 0.0f, width, height));
                                }
                            }
                        }
                        // Called only after every field and the bounds are assigned, so it sees
                        // the restored state.
                        backgroundLayer.refresh();
                    }
                    layerStack.addLayer(backgroundLayer);
                } else if ("COLLAGE".equals(layerType)) {
                    CollageLayer collageLayer = new CollageLayer(this.context, this);
                    // Both flags are set before any image task exists. The images for this layer
                    // arrive later through the returned TaskGroup.
                    collageLayer.canRender = false;
                    collageLayer.needsRescale = true;
                    JSONObject paramsObject = layoutObject.getJSONObject("PARAMS");
                    if (paramsObject != null) {
                        // Layer size and the three border widths are optional. If PARAMS is absent
                        // they keep their constructor values.
                        collageLayer.layerWidth = paramsObject.getFloatValue("LayerWidth");
                        collageLayer.layerHeight = paramsObject.getFloatValue("LayerHeight");
                        collageLayer.innerBorderSize = paramsObject.getIntValue("InnerBorderWidth");
                        collageLayer.outerBorderSize = paramsObject.getIntValue("OuterBorderWidth");
                        collageLayer.filletBorderSize = paramsObject.getIntValue("FilletBorderWidth");
                    }
                    JSONObject layoutJson = layoutObject.getJSONObject("Layout");
                    // A collage cannot be rebuilt without its layout, so the whole deserialize
                    // call is aborted.
                    if (layoutJson == null) {
                        throw new InflateException("deSerialize CollageLayer failed by no layout.");
                    }
                    // The layout kind is chosen by which key is present: "Quadrangle" builds a
                    // CollageLayout with kind 1, "PathShape" one with kind 2. If neither key is
                    // present, layerState is not assigned here, and a null state is rejected
                    // below.
                    if (layoutJson.containsKey("Quadrangle")) {
                        int layoutId = layoutJson.getIntValue("Id");
                        CollageLayout layout = new CollageLayout<>(layoutId, 1);
                        layout.parse(layoutJson);
                        collageLayer.layerState = layout;
                    } else if (layoutJson.containsKey("PathShape")) {
                        int layoutId = layoutJson.getIntValue("Id");
                        CollageLayout layout = new CollageLayout<>(layoutId, 2);
                        layout.parse(layoutJson);
                        collageLayer.layerState = layout;
                    }
                    JSONArray elementArray = layoutObject.getJSONArray("ShapeElement");
                    app.editor2.CollageTemplate layout = collageLayer.layerState;
                    // Both the layout and the ShapeElement array are required. Missing either
                    // aborts deserialization.
                    if (layout == null || elementArray == null) {
                        throw new InflateException("deSerialize CollageLayer failed!");
                    }
                    List shapes = layout.shapes;
                    int elementCount = elementArray.size();
                    // Element j is paired with shape j, so the counts must match exactly. For
                    // example, a three-shape layout with two saved elements is rejected rather
                    // than leaving a shape empty.
                    if (shapes.size() != elementCount) {
                        throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
                    }
                    // Per-element image tasks. They are gathered here and added to the top-level
                    // group in one call after the loop.
                    List requests = new ArrayList();
                    for (int j = 0; j < elementCount; j++) {
                        JSONObject elementObject = elementArray.getJSONObject(j);
                        Shape shape = (Shape) shapes.get(j);
                        ImageOverlay imageOverlay = new ImageOverlay(collageLayer, shape);
                        imageOverlay.pendingRescale = true;
                        Uri imageUri = Uri.parse(elementObject.getString("IMAGE"));
                        // One group per image, keyed by its URI. PRESETS must be present, because
                        // its size is read without a null check. Presets are added in saved order.
                        GroupTask imageTask = new GroupTask<>(processStage, imageUri);
                        JSONArray presetArray = elementObject.getJSONArray("PRESETS");
                        int presetCount = presetArray.size();
                        for (int k = 0; k < presetCount; k++) {
                            JSONObject presetObject = presetArray.getJSONObject(k);
                            int processType = presetObject.getIntValue("ProcessType");
                            PresetTask presetTask = new PresetTask(processStage, processType);
                            // Each preset reports to the same overlay as its image task. useCache
                            // is set for collage and poster presets but not for single-image
                            // presets.
                            presetTask.callback = imageOverlay;
                            presetTask.useCache = true;
                            presetTask.uri = imageUri;
                            presetTask.parsePreset(presetObject);
                            imageTask.addChild(presetTask);
                        }
                        // Transform values are optional. Without Params the overlay keeps its
                        // constructor defaults. Individual missing float keys read as 0.
                        JSONObject transformObject = elementObject.getJSONObject("Params");
                        if (transformObject != null) {
                            imageOverlay.translateX = transformObject.getFloatValue("TranslateX");
                            imageOverlay.translateY = transformObject.getFloatValue("TranslateY");
                            imageOverlay.scaleX = transformObject.getFloatValue("ScaleX");
                            imageOverlay.scaleY = transformObject.getFloatValue("ScaleY");
                            imageOverlay.flipX = transformObject.getFloatValue("FlipX");
                            imageOverlay.flipY = transformObject.getFloatValue("FlipY");
                            imageOverlay.rotation = transformObject.getFloatValue("Degree");
                            imageOverlay.cornerRadius = transformObject.getFloatValue("Fillet");
                            imageOverlay.regularShape = transformObject.getBoolean("isRegular");
                            JSONArray originArray = transformObject.getJSONArray("OriginMapViewBounds");
                            // Read only when exactly four numbers are present, in left, top,
                            // right, bottom order. Any other length leaves originBounds unchanged.
                            if (originArray != null && originArray.size() == 4) {
                                float rectLeft = originArray.getFloatValue(0);
                                float rectTop = originArray.getFloatValue(1);
                                float rectRight = originArray.getFloatValue(2);
                                float rectBottom = originArray.getFloatValue(3);
                                imageOverlay.originBounds.set(rectLeft, rectTop, rectRight, rectBottom);
                            }
                            JSONArray fitArray = transformObject.getJSONArray("FitBounds");
                            // Same four-value rule as above, applied to the fit rectangle.
                            if (fitArray != null && fitArray.size() == 4) {
                                float rectLeft = fitArray.getFloatValue(0);
                                float rectTop = fitArray.getFloatValue(1);
                                float rectRight = fitArray.getFloatValue(2);
                                float rectBottom = fitArray.getFloatValue(3);
                                imageOverlay.fitRect.set(rectLeft, rectTop, rectRight, rectBottom);
                            }
                        }
                        // The overlay receives the final result of the whole image group as well
                        // as each preset result.
                        imageTask.callback = imageOverlay;
                        requests.add(imageTask);
                        // imageUris and elements are appended in step, so index j refers to the
                        // same element in both lists and to shape j of the layout.
                        collageLayer.imageUris.add(imageOverlay.imageUri);
                        collageLayer.elements.add(imageOverlay);
                    }
                    // Added to the top-level group, so these images run under the caller's
                    // processStage rather than the shared Extend-stage group.
                    taskGroup.addAllChildren(requests);
                    layerStack.addLayer(collageLayer);
                } else if ("SingeImage".equals(layerType)) {
                    SingleImageLayer singleImageLayer = new SingleImageLayer(this.context, this);
                    singleImageLayer.needsRender = false;
                    singleImageLayer.vignetteShow = layoutObject.getBoolean("vignetteShow");
                    singleImageLayer.vignetteProgress = layoutObject.getInteger("vignetteProgress");
                    // The vignette value is applied through the setter after being stored, so the
                    // layer updates any state the plain field assignment would skip.
                    singleImageLayer.setVignetteProgress(singleImageLayer.vignetteProgress);
                    singleImageLayer.maxHeight = layoutObject.getInteger("maxHeight");
                    singleImageLayer.maxWidth = layoutObject.getInteger("maxWidth");
                    singleImageLayer.singleWidth = layoutObject.getInteger("singleWidth");
                    singleImageLayer.singleHeight = layoutObject.getInteger("singleHeight");
                    Uri imageUri = Uri.parse(layoutObject.getString("IMAGE"));
                    // A single image group per layer. PRESETS is required here too, since its size
                    // is read directly.
                    GroupTask imageTask = new GroupTask<>(processStage, imageUri);
                    JSONArray presetArray = layoutObject.getJSONArray("PRESETS");
                    int presetCount = presetArray.size();
                    for (int j = 0; j < presetCount; j++) {
                        JSONObject presetObject = presetArray.getJSONObject(j);
                        int processType = presetObject.getIntValue("ProcessType");
                        PresetTask presetTask = new PresetTask(processStage, processType);
                        // Each preset carries the saved singleWidth and singleHeight as its
                        // maximum size.
                        presetTask.maxWidth = singleImageLayer.singleWidth;
                        presetTask.maxHeight = singleImageLayer.singleHeight;
                        presetTask.callback = singleImageLayer;
                        presetTask.uri = imageUri;
                        presetTask.parsePreset(presetObject);
                        imageTask.addChild(presetTask);
                    }
                    imageTask.callback = singleImageLayer;
                    // One image task for this layer, added directly to the top-level group.
                    taskGroup.addChild(imageTask);
                    layerStack.addLayer(singleImageLayer);
                } else if ("StickerLayer".equals(layerType)) {
                    // rendered stays false until the sticker drawables are delivered through their
                    // callbacks.
                    StickerLayer stickerLayer = new StickerLayer(this.context, this);
                    stickerLayer.rendered = false;
                    // StickerElement is optional. Without it, requests stays null and no sticker
                    // is restored.
                    JSONArray stickerArray = layoutObject.getJSONArray("StickerElement");
                    List requests = null;
                    if (stickerArray != null) {
                        requests = new ArrayList();
                        int stickerCount = stickerArray.size();
                        for (int j = 0; j < stickerCount; j++) {
                            // Each sticker view is rebuilt from its own JSON and added to the
                            // layer before its drawable load is queued. The view itself is the
                            // callback target.
                            EditorStickerView sticker = EditorStickerView.fromJson(stickerLayer, stickerArray.getJSONObject(j));
                            stickerLayer.stickers.add(sticker);
                            PipelineRequest request = new AssetDrawableLoader(stickerLayer.context, sticker.stickerData);
                            request.callback = sticker;
                            requests.add(request);
                        }
                    }
                    // The shared Extend-stage group is created lazily by whichever of the six
                    // grouped layer types appears first. Later ones reuse it.
                    if (groupTask == null) {
                        groupTask = new GroupTask<>(ProcessStage.Extend, null);
                    }
                    groupTask.addAllChildren(requests);
                    layerStack.addLayer(stickerLayer);
                } else if ("Text".equals(layerType)) {
                    // Text entries add no requests. Each FontLoader restores its own text from
                    // JSON, and the value returned by its deserialize is not kept.
                    BaseTextLayer editLayer = new EditItem(this.context, this);
                    JSONArray textArray = layoutObject.getJSONArray("TextElement");
                    if (textArray != null) {
                        int textCount = textArray.size();
                        for (int j = 0; j < textCount; j++) {
                            FontLoader fontLoader = new FontLoader(editLayer);
                            fontLoader.deserialize(textArray.getJSONObject(j), processStage);
                            editLayer.texts.add(fontLoader);
                        }
                    }
                    layerStack.addLayer(editLayer);
                } else if ("BrushNewLayer".equals(layerType)) {
                    BrushLayer brushLayer = new BrushLayer(this.context, this);
                    // Only the first entry of BrushNewElement is read and later entries are
                    // ignored. An empty array makes getJSONObject(0) throw an index error.
                    JSONArray brushArray = layoutObject.getJSONArray("BrushNewElement");
                    if (brushArray != null) {
                        JSONObject brushObject = brushArray.getJSONObject(0);
                        JSONObject brushParams = brushObject.getJSONObject("Params");
                        brushParams.getIntValue("shapeType");
                        // The saved brushLayerIndex is stored on the layer first and then given to
                        // the BrushElement, so both hold the same index.
                        brushLayer.brushLayerIndex = brushParams.getIntValue("brushLayerIndex");
                        BrushElement brushElement = new BrushElement(brushLayer, brushLayer.brushLayerIndex);
                        brushElement.deserialize(brushObject, processStage);
                        brushLayer.elements.add(brushElement);
                    }
                    layerStack.addLayer(brushLayer);
                } else if ("DualExposureLayer".equals(layerType)) {
                    DualExposureLayer dualExposureLayer = new DualExposureLayer(this.context, this);
                    // renderable stays false until the blend images are delivered to their
                    // BlendLayer callbacks.
                    dualExposureLayer.renderable = false;
                    JSONArray blendArray = layoutObject.getJSONArray("DualExposureElement");
                    List requests = null;
                    if (blendArray != null) {
                        requests = new ArrayList();
                        int blendCount = blendArray.size();
                        for (int j = 0; j < blendCount; j++) {
                            // Each blend element is restored from JSON, then its image is loaded
                            // from the URI it carries, through a DrawableLoadTask on the shared
                            // group.
                            BlendLayer blendLayer = BlendLayer.fromJson(dualExposureLayer, blendArray.getJSONObject(j));
                            dualExposureLayer.elements.add(blendLayer);
                            PipelineRequest request = new DrawableLoadTask(dualExposureLayer.context, blendLayer.imageUri);
                            request.callback = blendLayer;
                            requests.add(request);
                        }
                    }
                    if (groupTask == null) {
                        groupTask = new GroupTask<>(ProcessStage.Extend, null);
                    }
                    groupTask.addAllChildren(requests);
                    layerStack.addLayer(dualExposureLayer);
                } else if ("FreeEffectSplicingLayer".equals(layerType)) {
                    FreeSplicingLayer freeSplicingLayer = new FreeSplicingLayer(this.context, this);
                    freeSplicingLayer.splicingEnabled = false;
                    JSONArray cellArray = layoutObject.getJSONArray("FreeElement");
                    // The free-splicing layer requires its FreeElement array. Without it
                    // deserialization aborts, using the same message as the collage case.
                    if (cellArray == null) {
                        throw new InflateException("deSerialize CollageLayer failed!");
                    }
                    int cellCount = cellArray.size();
                    List requests = new ArrayList();
                    for (int j = 0; j < cellCount; j++) {
                        LayoutCell layoutCell = null;
                        JSONObject cellObject = cellArray.getJSONObject(j);
                        if (cellObject != null) {
                            // The cell geometry comes from CellParser. The saved "index" then
                            // overrides the cell's index.
                            layoutCell = CellParser.parseCell(cellObject);
                            layoutCell.index = cellObject.getIntValue("index");
                        }
                        Uri imageUri = Uri.parse(cellObject.getString("IMAGE"));
                        // The image URI is set on the mirror layer before its deserialize runs, so
                        // the request it returns is built against that URI.
                        MirrorImageLayer mirrorImageLayer = new MirrorImageLayer(freeSplicingLayer, layoutCell);
                        mirrorImageLayer.imageUri = imageUri;
                        // MirrorImageLayer.deserialize both restores the layer and returns its
                        // image request, which goes into this layer's list.
                        requests.add(mirrorImageLayer.deserialize(cellObject, processStage));
                        // imageUris, layers and items grow together, one entry per cell, so index
                        // j matches across all three.
                        freeSplicingLayer.imageUris.add(imageUri);
                        freeSplicingLayer.layers.add(mirrorImageLayer);
                        freeSplicingLayer.items.add(mirrorImageLayer);
                    }
                    taskGroup.addAllChildren(requests);
                    layerStack.addLayer(freeSplicingLayer);
                } else if ("FREE_BACKGROUND".equals(layerType)) {
                    FreeBackgroundLayer freeBackgroundLayer = new FreeBackgroundLayer(this.context, this);
                    JSONObject paramsObject = layoutObject.getJSONObject("PARAMS");
                    // requests stays null when PARAMS is absent. The layer is then added with no
                    // image load queued.
                    List requests = null;
                    if (paramsObject != null) {
                        freeBackgroundLayer.showColor = paramsObject.getBoolean("SHOW_COLOR");
                        freeBackgroundLayer.path = paramsObject.getString("PATH");
                        freeBackgroundLayer.color = paramsObject.getIntValue("COLOR");
                        freeBackgroundLayer.customImage = paramsObject.getBoolean("CUSTOM_IMAGE");
                        freeBackgroundLayer.scale = paramsObject.getFloatValue("SCALE");
                        freeBackgroundLayer.uri = paramsObject.getString("URI");
                        freeBackgroundLayer.radius = paramsObject.getInteger("RADIUS");
                        // With CUSTOM_IMAGE set, the image comes from PATH; otherwise it comes
                        // from URI, or from PATH while no list item was chosen (the layout's
                        // default background).
                        String imagePath = freeBackgroundLayer.customImage || freeBackgroundLayer.uri == null ? freeBackgroundLayer.path : freeBackgroundLayer.uri;
                        // A list is created even when no path resolves, so the shared group
                        // receives an empty list rather than null in that case.
                        ArrayList imageRequests = new ArrayList();
                        if (imagePath != null) {
                            // The blur radius and custom-image flag travel with the path, so the
                            // background task can decide how to load and blur the image.
                            BackgroundTask backgroundImageRequest = new BackgroundTask(freeBackgroundLayer.context, imagePath, freeBackgroundLayer.radius, freeBackgroundLayer.customImage);
                            backgroundImageRequest.callback = freeBackgroundLayer;
                            imageRequests.add(backgroundImageRequest);
                        }
                        requests = imageRequests;
                    }
                    if (groupTask == null) {
                        groupTask = new GroupTask<>(ProcessStage.Extend, null);
                    }
                    groupTask.addAllChildren(requests);
                    layerStack.addLayer(freeBackgroundLayer);
                } else if ("PosterLayer".equals(layerType)) {
                    PosterLayer posterLayer = new PosterLayer(this.context, this);
                    // ready stays false until the poster images delivered through the returned
                    // group reach their TransformLayers.
                    posterLayer.ready = false;
                    // Width and Height set the template size and are also passed to every
                    // PathShape built from this layout.
                    int width = layoutObject.getIntValue("Width");
                    int height = layoutObject.getIntValue("Height");
                    JSONObject layoutJson = layoutObject.getJSONObject("Layout");
                    if (layoutJson == null) {
                        throw new InflateException("deSerialize PosterLayer failed by no layout.");
                    }
                    int layoutId = layoutJson.getIntValue("Id");
                    String icon = layoutJson.getString("Icon");
                    JSONArray shapeArray = layoutJson.getJSONArray("PathShape");
                    LayoutTemplate layoutTemplate = new LayoutTemplate(layoutId);
                    layoutTemplate.width = width;
                    layoutTemplate.height = height;
                    layoutTemplate.icon = icon;
                    // The shape count is stored as a string. For example, three saved shapes give
                    // "3".
                    layoutTemplate.shapeCount = shapeArray.size() + "";
                    // The PathShape array is required here, since its size is read without a null
                    // check. Each shape is kept in order and also registered by id through
                    // putComponent.
                    for (int j = 0; j < shapeArray.size(); j++) {
                        JSONObject shapeObject = shapeArray.getJSONObject(j);
                        int shapeId = shapeObject.getIntValue("Id");
                        String shapePath = shapeObject.getString("Path");
                        PathShape posterShape = new PathShape(shapeId, shapePath, width, height);
                        layoutTemplate.shapes.add(posterShape);
                        layoutTemplate.putComponent(shapeId, posterShape);
                    }
                    // Image blocks are parsed by PosterElements, kept in order, and registered by
                    // id alongside the shapes.
                    JSONArray imageArray = layoutJson.getJSONArray("Image");
                    for (int j = 0; j < imageArray.size(); j++) {
                        TextSource imageElement = PosterElements.parseImage(imageArray.getJSONObject(j));
                        ((List) layoutTemplate.images).add(imageElement);
                        layoutTemplate.putComponent(imageElement.getId(), imageElement);
                    }
                    posterLayer.poster = layoutTemplate;
                    JSONArray elementArray = layoutObject.getJSONArray("PosterElement");
                    LayoutTemplate poster = posterLayer.poster;
                    // Both the poster template and the PosterElement array are required. Missing
                    // either aborts.
                    if (poster == null || elementArray == null) {
                        throw new InflateException("deSerialize PosterLayer failed!");
                    }
                    List shapes = poster.shapes;
                    int elementCount = elementArray.size();
                    // As with collages, element j pairs with shape j, so a count mismatch is
                    // rejected.
                    if (shapes.size() != elementCount) {
                        throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
                    }
                    List requests = new ArrayList();
                    for (int j = 0; j < elementCount; j++) {
                        JSONObject elementObject = elementArray.getJSONObject(j);
                        PathShape posterShape = (PathShape) shapes.get(j);
                        TransformLayer transformLayer = new TransformLayer(posterLayer, posterShape);
                        // needsRecenter is set on each element before its transform is restored.
                        transformLayer.needsRecenter = true;
                        Uri imageUri = Uri.parse(elementObject.getString("IMAGE"));
                        // One group per poster image, with cached presets reporting to the same
                        // TransformLayer.
                        GroupTask imageTask = new GroupTask<>(processStage, imageUri);
                        JSONArray presetArray = elementObject.getJSONArray("PRESETS");
                        int presetCount = presetArray.size();
                        for (int k = 0; k < presetCount; k++) {
                            JSONObject presetObject = presetArray.getJSONObject(k);
                            int processType = presetObject.getIntValue("ProcessType");
                            PresetTask presetTask = new PresetTask(processStage, processType);
                            presetTask.callback = transformLayer;
                            presetTask.useCache = true;
                            presetTask.uri = imageUri;
                            presetTask.parsePreset(presetObject);
                            imageTask.addChild(presetTask);
                        }
                        JSONObject transformObject = elementObject.getJSONObject("Params");
                        // Same transform keys and four-value bounds rule as the collage overlay,
                        // stored in TransformLayer's own fields.
                        if (transformObject != null) {
                            transformLayer.translateX = transformObject.getFloatValue("TranslateX");
                            transformLayer.translateY = transformObject.getFloatValue("TranslateY");
                            transformLayer.scaleXFactor = transformObject.getFloatValue("ScaleX");
                            transformLayer.scaleYFactor = transformObject.getFloatValue("ScaleY");
                            transformLayer.flipX = transformObject.getFloatValue("FlipX");
                            transformLayer.flipY = transformObject.getFloatValue("FlipY");
                            transformLayer.rotation = transformObject.getFloatValue("Degree");
                            transformLayer.fillet = transformObject.getFloatValue("Fillet");
                            transformLayer.regular = transformObject.getBoolean("isRegular");
                            JSONArray originArray = transformObject.getJSONArray("OriginMapViewBounds");
                            if (originArray != null && originArray.size() == 4) {
                                float rectLeft = originArray.getFloatValue(0);
                                float rectTop = originArray.getFloatValue(1);
                                float rectRight = originArray.getFloatValue(2);
                                float rectBottom = originArray.getFloatValue(3);
                                transformLayer.originBounds.set(rectLeft, rectTop, rectRight, rectBottom);
                            }
                            JSONArray fitArray = transformObject.getJSONArray("FitBounds");
                            if (fitArray != null && fitArray.size() == 4) {
                                float rectLeft = fitArray.getFloatValue(0);
                                float rectTop = fitArray.getFloatValue(1);
                                float rectRight = fitArray.getFloatValue(2);
                                float rectBottom = fitArray.getFloatValue(3);
                                transformLayer.fitBounds.set(rectLeft, rectTop, rectRight, rectBottom);
                            }
                        }
                        imageTask.callback = transformLayer;
                        requests.add(imageTask);
                        // imageUris and elements are appended in step, one entry per shape.
                        posterLayer.imageUris.add(transformLayer.imageUri);
                        posterLayer.elements.add(transformLayer);
                    }
                    taskGroup.addAllChildren(requests);
                    layerStack.addLayer(posterLayer);
                } else if ("POSTER_BACKGROUND".equals(layerType)) {
                    PosterBackgroundLayer posterBackgroundLayer = new PosterBackgroundLayer(this.context, this);
                    JSONObject paramsObject = layoutObject.getJSONObject("PARAMS");
                    List requests = null;
                    if (paramsObject != null) {
                        // hideEmptyText is set only when PARAMS is present.
                        posterBackgroundLayer.hideEmptyText = true;
                        posterBackgroundLayer.path = paramsObject.getString("PATH");
                        posterBackgroundLayer.customImage = paramsObject.getBoolean("CUSTOM_IMAGE");
                        posterBackgroundLayer.scale = paramsObject.getFloatValue("SCALE");
                        posterBackgroundLayer.uri = paramsObject.getString("URI");
                        paramsObject.getIntValue("origin_height");
                        int originWidth = paramsObject.getIntValue("ORIGIN_WIDTH");
                        int originHeight = paramsObject.getIntValue("ORIGIN_HEIGHT");
                        // The original image size becomes a rectangle at the origin. For example,
                        // ORIGIN_WIDTH 1080 and ORIGIN_HEIGHT 1920 give (0, 0, 1080, 1920).
                        posterBackgroundLayer.originRect.set(0.0f, 0.0f, originWidth, originHeight);
                        JSONArray coverTextArray = paramsObject.getJSONArray("postCoverText");
                        // Cover texts are optional. When present, they form a separate template,
                        // keyed by posterLayoutId, that holds only texts registered by id.
                        if (coverTextArray != null) {
                            int posterLayoutId = paramsObject.getIntValue("posterLayoutId");
                            LayoutTemplate coverTemplate = new LayoutTemplate(posterLayoutId);
                            for (int j = 0; j < coverTextArray.size(); j++) {
                                TextSource textElement = PosterElements.parseText(coverTextArray.getJSONObject(j));
                                ((List) coverTemplate.texts).add(textElement);
                                coverTemplate.putComponent(textElement.getId(), textElement);
                            }
                            posterBackgroundLayer.poster = coverTemplate;
                        }
                        // Unlike FREE_BACKGROUND, there is no fallback: a non-custom background
                        // always uses URI, and a null URI queues nothing.
                        String imagePath = posterBackgroundLayer.customImage ? posterBackgroundLayer.path : posterBackgroundLayer.uri;
                        ArrayList imageRequests = new ArrayList();
                        if (imagePath != null) {
                            // The background image is loaded through a TextLayer request with mode
                            // 0. The splicing background below uses mode 1.
                            TextLayer textLayer = new TextLayer(posterBackgroundLayer.context, imagePath, 0);
                            textLayer.callback = (app.filter.ResultCallback) posterBackgroundLayer;
                            imageRequests.add(textLayer);
                        }
                        requests = imageRequests;
                    }
                    if (groupTask == null) {
                        groupTask = new GroupTask<>(ProcessStage.Extend, null);
                    }
                    groupTask.addAllChildren(requests);
                    layerStack.addLayer(posterBackgroundLayer);
                } else if ("SplicingLayer".equals(layerType)) {
                    LayerController controller = new LayerController(this.context, this);
                    // ready stays false until the images queued in the returned group reach the
                    // ImageLayers.
                    controller.ready = false;
                    int width = layoutObject.getIntValue("Width");
                    int height = layoutObject.getIntValue("Height");
                    // getBooleanValue reads a missing flag as false. The value decides both the
                    // layout's selected flag and whether border styles are copied below.
                    controller.useTemplates = layoutObject.getBooleanValue("isUseTemplates");
                    JSONObject layoutJson = layoutObject.getJSONObject("Layout");
                    if (layoutJson == null) {
                        throw new InflateException("deSerialize SplicingLayer failed by no layout.");
                    }
                    int layoutId = layoutJson.getIntValue("Id");
                    String icon = layoutJson.getString("Icon");
                    JSONArray shapeArray = layoutJson.getJSONArray("PathShape");
                    SplicingLayout splicingLayout = new SplicingLayout(layoutId);
                    splicingLayout.width = width;
                    splicingLayout.height = height;
                    splicingLayout.title = icon;
                    splicingLayout.selected = controller.useTemplates;
                    // Here both the PathShape and Image arrays are optional. A missing array
                    // simply leaves that list empty.
                    if (shapeArray != null) {
                        shapeArray.size();
                        for (int j = 0; j < shapeArray.size(); j++) {
                            JSONObject shapeObject = shapeArray.getJSONObject(j);
                            int shapeId = shapeObject.getIntValue("Id");
                            String shapePath = shapeObject.getString("Path");
                            PathShape pathShape = new PathShape(shapeId, shapePath, width, height);
                            splicingLayout.pathShapes.add(pathShape);
                            splicingLayout.putComponent(shapeId, pathShape);
                        }
                    }
                    JSONArray imageArray = layoutJson.getJSONArray("Image");
                    if (imageArray != null) {
                        for (int j = 0; j < imageArray.size(); j++) {
                            TextSource imageElement = SplicingElements.parseImage(imageArray.getJSONObject(j));
                            ((List) splicingLayout.images).add(imageElement);
                            splicingLayout.putComponent(imageElement.getId(), imageElement);
                        }
                    }
                    controller.layout = splicingLayout;
                    JSONArray elementArray = layoutObject.getJSONArray("SplicingElement");
                    SplicingLayout layout = (SplicingLayout) controller.layout;
                    if (layout == null || elementArray == null) {
                        throw new InflateException("deSerialize SplicingLayer failed!");
                    }
                    // Element j pairs with path shape j, so the counts must match.
                    List shapes = layout.pathShapes;
                    int elementCount = elementArray.size();
                    if (shapes.size() != elementCount) {
                        throw new InflateException("deSerialize SplicingLayer failed:[Shape.size != element.Size]");
                    }
                    List requests = new ArrayList();
                    for (int j = 0; j < elementCount; j++) {
                        JSONObject elementObject = elementArray.getJSONObject(j);
                        PathShape pathShape = (PathShape) shapes.get(j);
                        ImageLayer imageLayer = new ImageLayer(controller, pathShape);
                        List<ImageBlock> imageBlocks = controller.layout.images;
                        // Without templates, element j takes its border style from image block j.
                        // The layout must then hold at least as many image blocks as elements, or
                        // get(j) throws.
                        if (imageBlocks != null && !controller.useTemplates) {
                            imageLayer.setBorderStyle(imageBlocks.get(j));
                        }
                        // restoreFromJson restores the layer and returns its image request, which
                        // is queued on the top-level group.
                        requests.add(imageLayer.restoreFromJson(elementObject, processStage));
                        controller.imageUris.add(imageLayer.imageUri);
                        controller.elements.add(imageLayer);
                    }
                    taskGroup.addAllChildren(requests);
                    layerStack.addLayer(controller);
                } else if ("SPLICING_COVER".equals(layerType)) {
                    SplicingCoverLayer splicingCoverLayer = new SplicingCoverLayer(this.context, this);
                    JSONObject paramsObject = layoutObject.getJSONObject("PARAMS");
                    List requests = null;
                    if (paramsObject != null) {
                        // The cover is rebuilt only from PARAMS. Without PARAMS the layer is added
                        // empty and no request is queued.
                        splicingCoverLayer.templateMode = true;
                        splicingCoverLayer.path = paramsObject.getString("PATH");
                        splicingCoverLayer.customImage = paramsObject.getBoolean("CUSTOM_IMAGE");
                        splicingCoverLayer.scale = paramsObject.getFloatValue("SCALE");
                        splicingCoverLayer.uri = paramsObject.getString("URI");
                        paramsObject.getIntValue("origin_height");
                        int originWidth = paramsObject.getIntValue("ORIGIN_WIDTH");
                        int originHeight = paramsObject.getIntValue("ORIGIN_HEIGHT");
                        splicingCoverLayer.originBounds.set(0.0f, 0.0f, originWidth, originHeight);
                        splicingCoverLayer.useTemplates = paramsObject.getBooleanValue("IsUseTemplates");
                        int layoutWidth = paramsObject.getIntValue("layoutWidth");
                        splicingCoverLayer.maxHeight = paramsObject.getIntValue("MaxHeight");
                        JSONArray coverTextArray = paramsObject.getJSONArray("splicingCoverText");
                        int splicingLayoutId = paramsObject.getIntValue("splicingLayoutId");
                        // The cover layout gets only a width. Its texts and images are then parsed
                        // from two optional arrays and registered by id.
                        SplicingLayout coverLayout = new SplicingLayout(splicingLayoutId);
                        coverLayout.width = layoutWidth;
                        if (coverTextArray != null) {
                            for (int j = 0; j < coverTextArray.size(); j++) {
                                TextSource textElement = SplicingElements.parseText(coverTextArray.getJSONObject(j));
                                ((List) coverLayout.texts).add(textElement);
                                coverLayout.putComponent(textElement.getId(), textElement);
                            }
                        }
                        JSONArray coverImageArray = paramsObject.getJSONArray("splicingCoverImage");
                        if (coverImageArray != null) {
                            for (int j = 0; j < coverImageArray.size(); j++) {
                                TextSource imageElement = SplicingElements.parseImage(coverImageArray.getJSONObject(j));
                                ((List) coverLayout.images).add(imageElement);
                                coverLayout.putComponent(imageElement.getId(), imageElement);
                            }
                        }
                        splicingCoverLayer.layout = coverLayout;
                        JSONArray coverElementArray = paramsObject.getJSONArray("splicingCoverElement");
                        if (coverElementArray != null) {
                            int elementCount = coverElementArray.size();
                            for (int j = 0; j < elementCount; j++) {
                                JSONObject elementObject = coverElementArray.getJSONObject(j);
                                // Cover images use the no-argument ImageLayer, and the value
                                // restoreFromJson returns is not kept, so these elements add
                                // nothing to any task group.
                                ImageLayer currentImage = new ImageLayer();
                                List<ImageBlock> imageBlocks = splicingCoverLayer.layout.images;
                                // Same border rule as the splicing layer: without templates,
                                // element j needs image block j to exist.
                                if (imageBlocks != null && !splicingCoverLayer.useTemplates) {
                                    currentImage.setBorderStyle(imageBlocks.get(j));
                                }
                                currentImage.restoreFromJson(elementObject, processStage);
                                splicingCoverLayer.elements.add(currentImage);
                            }
                        }
                        // customImage picks PATH, otherwise URI. A null result queues nothing.
                        String text = splicingCoverLayer.customImage ? splicingCoverLayer.path : splicingCoverLayer.uri;
                        List imageRequests = new ArrayList();
                        if (text != null) {
                            // The cover's own createTextLayer builds the single request for this
                            // layer.
                            imageRequests.add(splicingCoverLayer.createTextLayer(text));
                        }

                        requests = imageRequests;
                    }
                    if (groupTask == null) {
                        groupTask = new GroupTask<>(ProcessStage.Extend, null);
                    }
                    groupTask.addAllChildren(requests);
                    layerStack.addLayer(splicingCoverLayer);
                } else if ("SPLICING_BACKGROUND".equals(layerType)) {
                    SplicingBackgroundLayer backgroundLayer2 = new SplicingBackgroundLayer(this.context, this);
                    JSONObject paramsObject = layoutObject.getJSONObject("PARAMS");
                    List requests = null;
                    if (paramsObject != null) {
                        backgroundLayer2.cropToBounds = true;
                        // This branch uses getBooleanValue and getIntValue, so missing flags read
                        // as false and missing numbers as 0.
                        backgroundLayer2.showColor = paramsObject.getBooleanValue("SHOW_COLOR");
                        backgroundLayer2.path = paramsObject.getString("PATH");
                        backgroundLayer2.color = paramsObject.getIntValue("COLOR");
                        backgroundLayer2.customImage = paramsObject.getBooleanValue("CUSTOM_IMAGE");
                        backgroundLayer2.scale = paramsObject.getFloatValue("SCALE");
                        backgroundLayer2.uri = paramsObject.getString("URI");
                        backgroundLayer2.useTemplates = paramsObject.getBooleanValue("IsUseTemplates");
                        backgroundLayer2.imageSize = paramsObject.getIntValue("ImageSize");
                        backgroundLayer2.bottomHeight = paramsObject.getFloatValue("BottomHeight");
                        backgroundLayer2.backgroundPath = paramsObject.getString("BackgroundPath");
                        backgroundLayer2.backgroundPath = backgroundLayer2.backgroundPath;
                        // The asset bitmap is loaded synchronously, and only for a non-empty
                        // BackgroundPath. TextUtils.isEmpty treats null as empty.
                        if (!TextUtils.isEmpty(backgroundLayer2.backgroundPath)) {
                            backgroundLayer2.bitmap = EditorUtils.loadAssetBitmap(backgroundLayer2.assets, backgroundLayer2.backgroundPath);
                        }
                        backgroundLayer2.refresh();
                        // customImage picks PATH, otherwise URI. The chosen string feeds a mode-1
                        // TextLayer request below.
                        String text2 = (backgroundLayer2.customImage) ? backgroundLayer2.path : backgroundLayer2.uri;
                        backgroundLayer2.paddingTop = paramsObject.getFloatValue("PaddingTop");
                        List imageRequests = new ArrayList();
                        if (text2 != null) {
                            TextLayer textLayer = new TextLayer(backgroundLayer2.context, text2, 1);
                            textLayer.callback = backgroundLayer2;
                            imageRequests.add(textLayer);
                        }
                        requests = imageRequests;
                    }
                    if (groupTask == null) {
                        // Created lazily here as in the other grouped background branches, so a
                        // document with only this background still gets its load queued.
                        groupTask = new GroupTask<>(ProcessStage.Extend, null);
                    }
                    groupTask.addAllChildren(requests);
                    layerStack.addLayer(backgroundLayer2);
                }
            }
            // The shared group exists only if at least one sticker, dual-exposure,
            // free-background, poster-background, splicing-cover or splicing-background entry was
            // read.
            if (groupTask != null) {
                taskGroup.addChild(groupTask);
            }
        }
        // Nothing has been loaded yet at this point. The caller must run this group for the
        // pending layers to receive their images.
        return taskGroup;
    }


    /**
     * Set by deserialize and cleared by applyLayout. It forces exactly one rescale from the
     * restored bounds, even when changed is false.
     */
    public boolean needsLayout = false;


    /**
     * Right edge of the document bounds. Together with left it gives the old width that
     * applyLayout scales from.
     */
    public float right;


    @Override
    public void applyRects(RectF bounds, RectF origin, RectF target, boolean animate) {
        for (EditLayer layer : this.layerStack) {
            if (layer.updateBounds(bounds, origin, target, animate)) {
                PipelineRequest request = layer.createRequest();
                EditorCallback model = this.model;
                if (model != null) {
                    model.setCurrentFilter(request);
                }
            }
        }
    }

    @Override
    public void drawLayers(Canvas canvas) {
        LayerStack layerStack = this.layerStack;
        for (EditLayer layer : layerStack) {
            layer.draw(canvas);
        }
        for (EditLayer layer : layerStack) {
            layer.drawOverlay(canvas);
        }
    }

    @Override
    public void applyLayout(float newLeft, float newTop, float newRight, float newBottom, boolean animate) {
        Matrix matrix;
        if (this.changed || this.needsLayout) {
            // Cleared before the layers run, so one deserialize leads to one rescale and later
            // calls depend only on changed.
            this.needsLayout = false;
            float oldRight = this.right;
            float oldLeft = this.left;
            float oldWidth = oldRight - oldLeft;
            float oldBottom = this.bottom;
            float oldTop = this.top;
            float oldHeight = oldBottom - oldTop;
            float newWidth = newRight - newLeft;
            float newHeight = newBottom - newTop;
            // Scales the previous bounds around their center to the new size, then recenters them.
            matrix = new Matrix();
            // Example: old (0, 0, 100, 200) and new (0, 0, 200, 400). Scale is 2×2 around (50,
            // 100), then translate by (50, 100), so (0, 0) maps to (0, 0) and (100, 200) maps to
            // (200, 400). Zero old width or height makes the float division give Infinity or NaN.
            matrix.setScale(newWidth / oldWidth, newHeight / oldHeight, (oldRight + oldLeft) / 2.0f, (oldBottom + oldTop) / 2.0f);
            matrix.postTranslate(Math.round((newWidth / 2.0f) - (oldWidth / 2.0f)), Math.round((newHeight / 2.0f) - (oldHeight / 2.0f)));
        } else {
            // A null matrix tells onTransform there is no scale to apply this time.
            matrix = null;
        }
        for (EditLayer editLayer : this.layerStack) {
            // The first argument is always true here. Any layer returning true has its new request
            // sent to the model.
            if (editLayer.onTransform(true, newLeft, newTop, newRight, newBottom, matrix, animate)) {
                PipelineRequest request = editLayer.createRequest();
                EditorCallback model = this.model;
                if (model != null) {
                    model.setCurrentFilter(request);
                }
            }
        }
        // Stored only after every layer has been updated. The next call measures change from these
        // values, and serialize writes them.
        this.left = newLeft;
        this.right = newRight;
        this.top = newTop;
        this.bottom = newBottom;
    }

    @Override
    public void onModeChanged(int i, int j) {
    }

    @Override
    public void onEdgeChanged(int i, int j) {
    }

    @Override
    public void onLayerSelected(int index) {
        if (this.changed) {
            EditLayer layer = this.layerStack.layers.get(index);
            if (layer.updateBounds(this.boundsRect, this.originRect, this.targetRect, false)) {
                PipelineRequest request = layer.createRequest();
                EditorCallback model = this.model;
                if (model != null) {
                    model.setCurrentFilter(request);
                }
            }
            BoundsMapper boundsMapper = this.boundsMapper;
            if (boundsMapper != null) {
                boundsMapper.refresh();
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        refreshLayout();
    }

    /**
     * Only forwards to the base class. Layers are added later by deserialize or by other editor
     * code.
     */
    public ProjectDocument(Context context, EditorCallback editorCallback) {
        super(context, editorCallback);
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("Bounds");
        jsonWriter.beginObject();
        jsonWriter.name("Left");
        jsonWriter.value(this.left);
        jsonWriter.name("Right");
        jsonWriter.value(this.right);
        jsonWriter.name("Top");
        jsonWriter.value(this.top);
        jsonWriter.name("Bottom");
        jsonWriter.value(this.bottom);
        jsonWriter.endObject();
        jsonWriter.name("Layers");
        jsonWriter.beginArray();
        for (EditLayer layer : this.layerStack) {
            layer.serialize(jsonWriter);
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
    }
}
