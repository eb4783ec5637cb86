/*
 * Turns the long-image asset for a photo count into SplicingTemplate objects. Each array element
 * wraps a Layout object, with Width, Height and isUseTemplates on the outer element. The Layout
 * supplies the id, icon, background, margins, shapes, photo slots and texts, which are added to
 * their lists and to the component map by id. Results are keyed by array position.
 */
package viewmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.collage.layout.ImageBlock;
import app.collage.layout.SplicingTemplate;
import app.collage.layout.PathShape;
import app.collage.layout.SplicingElements;
import app.collage.layout.TextItem;
import app.editor.utils.PageList;
import l5.LayoutViewModel;

/**
 * Reads the long-image layouts for a photo count from editor_splicing/layouts&lt;count&gt;/layouts.json:
 * one path shape and one photo slot (with its offset down the image) per photo, the background and
 * whether the layout is a template.
 */
public class SplicingLayoutsCallable implements Callable<PageList<SplicingTemplate>> {
    public final LayoutViewModel viewModel;
    public final int size;

    public SplicingLayoutsCallable(LayoutViewModel viewModel, int size) {
        this.viewModel = viewModel;
        this.size = size;
    }

    @Override
    public PageList<SplicingTemplate> call() throws Exception {
        PageList<SplicingTemplate> layouts = new PageList<>();
        try (InputStream in = viewModel.getApplication().getAssets().open("editor_splicing/layouts" + size + "/layouts.json")) {
            JSONArray array = JSON.parseArray(IOUtils.toString(in, StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // Width and Height sit on the outer element, not inside Layout, and they also size
                // every PathShape below.
                int width = entry.getIntValue("Width");
                int height = entry.getIntValue("Height");
                JSONObject json = entry.getJSONObject("Layout");
                SplicingTemplate layout = new SplicingTemplate(json.getIntValue("Id"));
                layout.width = width;
                layout.height = height;
                // The icon name is stored as the title.
                layout.title = json.getString("Icon");
                // a template layout's cover picture frames its photos (as a saved SplicingLayer's isUseTemplates)
                layout.selected = entry.getBooleanValue("isUseTemplates");
                // getOrDefault keeps the template's own initial colour or image when the key is
                // absent. A value that is present must be a string, or the cast fails.
                layout.backgroundColor = (String) json.getOrDefault("BackgroundColor", layout.backgroundColor);
                layout.backgroundImage = (String) json.getOrDefault("BackgroundImage", layout.backgroundImage);
                // fastjson's getFloatValue gives 0 for a missing key, so absent margins, spacing
                // or offset read as 0.
                layout.topHeight = json.getFloatValue("TopHeight");
                layout.bottomHeight = json.getFloatValue("BottomHeight");
                layout.spacing = json.getFloatValue("Spacing");
                layout.offset = json.getFloatValue("Offset");
                // PathShape must be present because its size is read unchecked. Image and Text may
                // be missing, in which case they add nothing.
                JSONArray shapes = json.getJSONArray("PathShape");
                for (int j = 0; j < shapes.size(); j++) {
                    JSONObject shape = shapes.getJSONObject(j);
                    PathShape pathShape = new PathShape(shape.getIntValue("Id"), shape.getString("Path"), width, height);
                    layout.pathShapes.add(pathShape);
                    layout.putComponent(pathShape.id, pathShape);
                }
                JSONArray images = json.getJSONArray("Image");
                for (int j = 0; images != null && j < images.size(); j++) {
                    // SplicingElements builds each ImageBlock, and the id it reports becomes its
                    // component key.
                    ImageBlock block = SplicingElements.parseImage(images.getJSONObject(j));
                    layout.images.add(block);
                    layout.putComponent(block.getId(), block);
                }
                JSONArray texts = json.getJSONArray("Text");
                for (int j = 0; texts != null && j < texts.size(); j++) {
                    // Texts go through SplicingElements the same way as images.
                    TextItem text = SplicingElements.parseText(texts.getJSONObject(j));
                    layout.texts.add(text);
                    layout.putComponent(text.getId(), text);
                }
                layouts.put(i, layout);
            }
        }
        return layouts;
    }
}
