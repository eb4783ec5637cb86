/*
 * Describes one image slot of a layout template: its padding, icon placement, border style, and
 * the cover icons and text overlays drawn on it. serialize writes one JSON object containing the
 * fields TextSource writes, then this class's fields, then arrays of ImageCover and ImageText
 * objects in list order. Both constructors pass 1 as the last argument to TextSource.
 */
package app.collage.layout;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

import element.TextSource;

public class ImageBlock extends TextSource {
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public int index;
    public String iconTop;
    public String topAlign;
    public float iconMarginTop;
    public float iconMarginLeft;
    public boolean showTop;
    public boolean showBorder = false;
    public String imageBorderColor;
    public float imageBorderSize;
    public float imageBorderRoundSize;
    public List<ImageCover> imageCovers;
    public List<ImageText> imageTexts;

    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // super.serialize writes into the object opened just above, so the base fields and these
        // fields share one JSON object. The call must stay after beginObject.
        super.serialize(jsonWriter);

        jsonWriter.name("paddingLeft").value((this.paddingLeft));
        jsonWriter.name("paddingRight").value((this.paddingRight));
        jsonWriter.name("paddingTop").value((this.paddingTop));
        jsonWriter.name("index").value((this.index));
        // Key casing is mixed (paddingLeft and index, but IconTop and TopAlign), and a reader of
        // this output must match each key exactly.
        jsonWriter.name("IconTop").value((this.iconTop));
        jsonWriter.name("TopAlign").value((this.topAlign));
        jsonWriter.name("IconMarginTop").value((this.iconMarginTop));
        jsonWriter.name("IconMarginLeft").value((this.iconMarginLeft));
        jsonWriter.name("ShowTop").value((this.showTop));
        jsonWriter.name("isShowBorder").value(showBorder);
        jsonWriter.name("ImageBorderColor").value((this.imageBorderColor));
        jsonWriter.name("ImageBorderSize").value((this.imageBorderSize));
        jsonWriter.name("ImageBorderRoundSize").value((this.imageBorderRoundSize));
        // The name is written before beginArray so that the array becomes the value of the
        // ImageCover key.
        jsonWriter.name("ImageCover");
        jsonWriter.beginArray();

        // Both lists must be non-null here, and the no-argument constructor leaves them null, so
        // they have to be assigned before serialize is called.
        for (ImageCover cover :  this.imageCovers) {
            cover.serialize(jsonWriter);
        }

        jsonWriter.endArray();
        jsonWriter.name("ImageText");
        jsonWriter.beginArray();

        for (ImageText text :  this.imageTexts) {
            text.serialize(jsonWriter);
        }

        jsonWriter.endArray();
        jsonWriter.endObject();
    }

    /**
     * Leaves every field at its Java default, which means null for the strings and lists.
     */
    public ImageBlock() {
        super(1);
    }

    /**
     * Passes the id, box and rotation to TextSource and stores the rest. The two lists are kept as
     * the same objects the caller passed in.
     */
    public ImageBlock(int id, float left, float top, float right, float bottom, float rotate, float paddingLeft, float paddingRight, float paddingTop, int index, float iconMarginTop, float iconMarginLeft, String topAlign, String iconTop, boolean showTop, boolean showBorder, String imageBorderColor, float imageBorderSize, float imageBorderRoundSize, List<ImageCover> imageCovers, List<ImageText> imageTexts) {
        super(id, left, top, right, bottom, rotate, 1);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.index = index;
        this.iconMarginTop = iconMarginTop;
        this.iconMarginLeft = iconMarginLeft;
        this.topAlign = topAlign;
        this.iconTop = iconTop;
        this.showTop = showTop;
        this.showBorder = showBorder;
        this.imageBorderColor = imageBorderColor;
        this.imageBorderSize = imageBorderSize;
        this.imageBorderRoundSize = imageBorderRoundSize;
        this.imageCovers = imageCovers;
        this.imageTexts = imageTexts;
    }
}
