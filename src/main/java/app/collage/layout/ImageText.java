/*
 * Describes one text overlay inside an image slot: its content, font, color, size, placement and
 * content type. serialize writes these values into one flat JSON object, which becomes an element
 * of the ImageText array that ImageBlock writes. Most keys begin with ImageText.
 */
package app.collage.layout;

import android.util.JsonWriter;

import java.io.IOException;

import app.json.JsonSerializable;

public class ImageText implements JsonSerializable<Void>{
    public String content; //内容
    public String textAlign; //对齐方式
    public String textColor; //文字颜色
    public float textSize; //文字大小
    public boolean imageChanged;
    public String textFont; //字体
    /**
     * Widest the overlay text may be. It is written under ImageTextMaxWidth.
     */
    public float maxWidth;
    public float textHeight; //高度
    public int textLength; // 显示长度
    public float marginLeft;
    public float marginTop;
    public int id;
    public String positionAlign;
    public int contentType; //内容类型
    public String special;

    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ImageContent").value(this.content);
        writer.name("ImageTextAlign").value(this.textAlign);
        writer.name("ImageTextColor").value(this.textColor);
        // The float fields are widened to double. The ints textLength, id and contentType use the
        // long overload.
        writer.name("ImageTextSize").value((double)this.textSize);
        writer.name("IsImageChange").value(this.imageChanged);
        writer.name("ImageTextFont").value(this.textFont);
        writer.name("ImageTextHeight").value((double)this.textHeight);
        // textLength is written under the key ImageTextLong.
        writer.name("ImageTextLong").value(this.textLength);
        writer.name("ImageTextMaxWidth").value((double)this.maxWidth);
        writer.name("ImageTextMarginLeft").value((double)this.marginLeft);
        writer.name("ImageTextMarginTop").value((double)this.marginTop);
        writer.name("ImageTextPositionAlign").value((this.positionAlign));
        // This key starts with a lowercase letter, unlike the keys around it.
        writer.name("imageTextId").value((this.id));
        writer.name("ImageTextContentType").value((this.contentType));
        writer.name("ImageTextSpecial").value((this.special));
        writer.endObject();
    }

    /**
     * The parameter order differs from both the field order and the JSON order. For example,
     * maxWidth comes before textHeight here but is written after it in serialize.
     */
    public ImageText(int id, String content, String textAlign, String textColor, float textSize, boolean imageChanged, String textFont, float maxWidth, float textHeight, int textLength, float marginLeft, float marginTop, String positionAlign, int contentType, String special) {
        this.id = id;
        this.content = content;
        this.textAlign = textAlign;
        this.textColor = textColor;
        this.textSize = textSize;
        this.imageChanged = imageChanged;
        this.textFont = textFont;
        this.maxWidth = maxWidth;
        this.textHeight = textHeight;
        this.textLength = textLength;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.positionAlign = positionAlign;
        this.contentType = contentType;
        this.special = special;
    }
}
