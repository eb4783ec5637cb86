/*
 * Turns the poster asset for a photo count into LayoutTemplate objects. Each template first gets
 * its size, icon and folder. Then come its path shapes, image slots and text items, each added
 * both to its own list and to the template's component map by id.
 */
package viewmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.collage.layout.PathShape;
import app.collage.poster.LayoutTemplate;
import app.collage.poster.PosterElements;
import app.collage.poster.PosterText;
import app.editor.utils.PageList;
import element.TextSource;
import l5.LayoutViewModel;

/**
 * Reads the poster templates for a photo count from editor_poster/layouts&lt;count&gt;/layouts.json
 * (Id, Icon, ParentWidth, ParentHeight, Image, Text, PathShape), kept by their order in the file (the order of the poster group's backgrounds).
 */
public class PosterLayoutsCallable implements Callable<PageList<LayoutTemplate>> {
    public final LayoutViewModel viewModel;
    public final int size;

    public PosterLayoutsCallable(LayoutViewModel viewModel, int size) {
        this.viewModel = viewModel;
        this.size = size;
    }

    @Override
    public PageList<LayoutTemplate> call() throws Exception {
        PageList<LayoutTemplate> templates = new PageList<>();
        String folder = "editor_poster/layouts" + size;
        try (InputStream in = viewModel.getApplication().getAssets().open(folder + "/layouts.json")) {
            JSONArray array = JSON.parseArray(IOUtils.toString(in, StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                JSONObject layout = array.getJSONObject(i);
                // ParentWidth and ParentHeight give the template's canvas size. They are also
                // passed, with each Path string, into every PathShape built below.
                int width = layout.getIntValue("ParentWidth");
                int height = layout.getIntValue("ParentHeight");
                // The Id goes to the constructor; fastjson's getIntValue gives 0 when the key is
                // missing.
                LayoutTemplate template = new LayoutTemplate(layout.getIntValue("Id"));
                template.width = width;
                template.height = height;
                template.icon = layout.getString("Icon");
                // folder is the photo count as text, e.g. "3" for three photos, and file reuses
                // the icon name.
                template.folder = String.valueOf(size);
                template.file = template.icon;
                // PathShape is required because its size is read unchecked. Image and Text below
                // may be missing, in which case they add nothing.
                JSONArray shapes = layout.getJSONArray("PathShape");
                // shapeCount holds the number of shapes as a string, e.g. "3" for three entries.
                template.shapeCount = shapes.size() + "";
                for (int j = 0; j < shapes.size(); j++) {
                    JSONObject shape = shapes.getJSONObject(j);
                    PathShape posterShape = new PathShape(shape.getIntValue("Id"), shape.getString("Path"), width, height);
                    template.shapes.add(posterShape);
                    template.putComponent(posterShape.id, posterShape);
                }
                JSONArray images = layout.getJSONArray("Image");
                for (int j = 0; images != null && j < images.size(); j++) {
                    // PosterElements builds each slot from its JSON object, and the id it reports
                    // becomes the putComponent key.
                    TextSource image = PosterElements.parseImage(images.getJSONObject(j));
                    template.images.add(image);
                    template.putComponent(image.getId(), image);
                }
                JSONArray texts = layout.getJSONArray("Text");
                for (int j = 0; texts != null && j < texts.size(); j++) {
                    PosterText text = PosterElements.parseText(texts.getJSONObject(j));
                    template.texts.add(text);
                    template.putComponent(text.getId(), text);
                }
                templates.put(i, template);
            }
        }
        return templates;
    }
}
