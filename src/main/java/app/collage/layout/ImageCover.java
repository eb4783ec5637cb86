/*
 * Holds one decorative icon overlay for an image slot, with its alignment, rotation and margins.
 * It writes itself as a flat JSON object inside ImageBlock's ImageCover array.
 */
package app.collage.layout;

import android.util.JsonWriter;

import java.io.IOException;

import app.json.JsonSerializable;

public class ImageCover implements JsonSerializable<Void> {
    public String imageIcon;
    public String imageAlign;
    public int coverRotate;
    public float marginLeft;
    public float marginRight;
    public float marginTop;
    public String special;

    public ImageCover(String imageIcon, String imageAlign, int coverRotate, float marginLeft, float marginRight, float marginTop, String special) {
        this.imageIcon = imageIcon;
        this.imageAlign = imageAlign;
        this.coverRotate = coverRotate;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.special = special;
    }

    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ImageIcon").value((this.imageIcon));
        writer.name("ImageAlign").value((this.imageAlign));
        // coverRotate is an int and goes through JsonWriter's long overload.
        writer.name("ImageCoverRotate").value((this.coverRotate));
        // The float margins are widened to double before writing, so the float rounding shows in
        // the output: 0.1f is written as 0.10000000149011612.
        writer.name("MarginLeft").value((double)this.marginLeft);
        writer.name("MarginRight").value((double)this.marginRight);
        writer.name("MarginTop").value((double)this.marginTop);
        writer.name("Special").value((this.special));
        writer.endObject();
    }
}
