/*
 * Holds the settings of one styled text item and converts them to and from JSON Property text.
 * These settings are font, text, position, font and text scales, rotation, stroke, fill,
 * background color, alignment and style. PropertyBuilder writes a PropertyHolder as a flat JSON
 * object. The PropertyHolder(Property) constructor reads the same keys back from the object under
 * v, with colors in the same r, g, b, a order. InteractionInfo parses a separate property holding
 * the displayed size, position and rotation. Alignment numbers and Style codes are the integers
 * stored under txt-align and style.
 */
package com.lorvinia.pulse.filter.filters;

import android.graphics.Color;

import com.lorvinia.pulse.Property;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Simple Text Filter
 */
public class SimpleTextFilter
{
    /**
     * Filter name
     */
    public static final String TYPE_NAME = "SimpleText";

    /**
     * Filter Parameters
     */
    public static final String PROP_PARAM = "parameters";

    /**
     * Filter Interaction Information
     */
    public static final String PROP_INTERACTION_INFO = "interaction-info";

    /**
     * Alignment
     */
    public enum Alignment
    {
        /**
         * The numbers match declaration order, and the parser relies on this by indexing
         * Alignment.values() with txt-align. Reordering the constants would decode stored numbers
         * as the wrong alignment.
         */
        LEFT(0),
        CENTER( 1),
        RIGHT(2);

        private final int value;

        /**
         * Alignment
         * @param value
         */
        Alignment(int value)
        {
            this.value = value;
        }

        /**
         * Get Int Value
         * @return
         */
        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * Style
     */
    public static class Style
    {
        /**
         * Plain int codes written to the style key: 0 for normal, 1 for underline.
         */
        public static final int NORMAL = 0;
        public static final int UNDERLINE = 1;
    }

    /**
     * The Property Holder object
     */
    public static class PropertyHolder
    {
        /**
         * Filter Font
         */
        public String font;

        /**
         * Filter Text
         */
        public String text;

        /**
         * Filter position x
         */
        public double posX;

        /**
         * Filter position y
         */
        public double posY;

        /**
         * Filter font scale
         */
        public double fontScale;

        /**
         * Filter Rotation angle
         */
        public double rotate;

        /**
         * Filter scale x
         */
        public double textScaleX;

        /**
         * Filter scale y
         */
        public double textScaleY;

        /**
         * Filter text stroke width
         */
        public double strokeWidth;

        /**
         * Filter text stroke color
         */
        public int strokeColor;

        /**
         * Filter fill color
         */
        public int fillColor;

        /**
         * Filter background color
         */
        public int bgColor;

        /**
         * Alignment
         * @see Alignment
         */
        public Alignment alignment;

        /**
         * Style
         * @see Style
         */
        public int style;

        /**
         * Filter Parameters object
         */
        public PropertyHolder()
        {
            // Empty font and text are written as "" by makeProperty. text must not be null,
            // because makeProperty calls replace on it.
            this.font = "";
            this.text = "";

            // Default position is (0.5, 0.5), with unit font and text scales and no rotation.
            this.posX = 0.5;
            this.posY = 0.5;
            this.fontScale = 1.0;
            this.rotate = 0;
            this.textScaleX = 1.0;
            this.textScaleY = 1.0;

            // Default stroke is 0.1 wide and opaque black, fill is opaque white, and the
            // background is transparent, written as [0, 0, 0, 0].
            this.strokeWidth = 0.1;
            this.strokeColor = Color.BLACK;
            this.fillColor = Color.WHITE;
            this.bgColor = Color.TRANSPARENT;
            this.alignment = Alignment.CENTER;
            this.style = Style.NORMAL;
        }

        /**
         * The Holder
         * @param property Property For holder
         * @throws JSONException
         */
        public PropertyHolder(com.lorvinia.pulse.Property property) throws JSONException
        {
            // Reads only from the object under v. Any missing key or wrong value type makes an
            // org.json getter throw JSONException, and no holder is produced.
            String json = property.toString();
            JSONObject obj = new JSONObject(json);

            obj = obj.getJSONObject("v");
            this.font = obj.getString("ft");
            this.text = obj.getString("txt");
            this.style = obj.getInt("style");
            this.rotate = obj.getDouble("txt-rotate");

            this.posX = obj.getJSONArray("txt-pos").getDouble(0);
            this.posY = obj.getJSONArray("txt-pos").getDouble(1);

            // txt-scale is a two-element array read as x, then y.
            this.textScaleX = obj.getJSONArray("txt-scale").getDouble(0);
            this.textScaleY = obj.getJSONArray("txt-scale").getDouble(1);

            this.fontScale = obj.getDouble("ft-scale");
            // txt-align indexes Alignment.values(), so 0 is LEFT, 1 is CENTER and 2 is RIGHT. Any
            // other number throws ArrayIndexOutOfBoundsException.
            this.alignment = Alignment.values()[obj.getInt("txt-align")];

            JSONObject strokeObj = obj.getJSONObject("stroke");
            if (strokeObj != null)
            {
                this.strokeWidth = strokeObj.getDouble("w");

                // Color arrays are read as r, g, b, a, then packed with Color.argb, which takes
                // alpha first. For example, [0, 0, 0, 255] becomes opaque black.
                int r = strokeObj.getJSONArray("color").getInt(0);
                int g = strokeObj.getJSONArray("color").getInt(1);
                int b = strokeObj.getJSONArray("color").getInt(2);
                int a = strokeObj.getJSONArray("color").getInt(3);
                this.strokeColor = Color.argb(a, r, g, b);
            }

            JSONObject fillObj = obj.getJSONObject("fill");
            if (fillObj != null)
            {
                int r = fillObj.getJSONArray("color").getInt(0);
                int g = fillObj.getJSONArray("color").getInt(1);
                int b = fillObj.getJSONArray("color").getInt(2);
                int a = fillObj.getJSONArray("color").getInt(3);
                this.fillColor = Color.argb(a, r, g, b);
            }

            // bg-color is a top-level array in the same r, g, b, a order as the stroke and fill
            // colors.
            int r = obj.getJSONArray("bg-color").getInt(0);
            int g = obj.getJSONArray("bg-color").getInt(1);
            int b = obj.getJSONArray("bg-color").getInt(2);
            int a = obj.getJSONArray("bg-color").getInt(3);
            this.bgColor = Color.argb(a, r, g, b);
        }
    }

    /**
     * The Property Builder object
     */
    public static class PropertyBuilder
    {
        /**
         * Starts with a default holder unless the second constructor replaces it.
         */
        public PropertyHolder holder = new PropertyHolder();

        /**
         * The new Property Builder
         */
        public PropertyBuilder()
        {
        }

        /**
         * The new Property Builder
         *
         * @param property holder to use; ignored when null
         */
        public PropertyBuilder(PropertyHolder property)
        {
            // The given holder is kept by reference, so later changes to it appear in the next
            // makeProperty output.
            if (null != property) this.holder = property;
        }

        /**
         * make Property
         *
         * @return
         */
        public com.lorvinia.pulse.Property makeProperty()
        {
            // Locale.ENGLISH keeps periods as decimal separators, and %f prints six decimals. Font
            // and text pass through JSONObject.quote for escaping; the text first has CRLF turned
            // into LF, so "a\r\nb" carries a single escaped newline. Colors go out as red, green,
            // blue, alpha, matching the parser's order.
            String json = String.format(Locale.ENGLISH,
                    "{\n" +
                            "    \"ft\" : %s,\n" +
                            "    \"txt\" : %s,\n" +
                            "    \"style\" : %d,\n" +
                            "\n" +
                            "    \"ft-scale\" : %f,\n" +
                            "    \"txt-rotate\" : %f,\n" +
                            "    \"txt-pos\" : [%f, %f],\n" +
                            "    \"txt-scale\" : [%f, %f],\n" +
                            "    \"txt-align\" : %d,\n" +
                            "\n" +
                            "    \"stroke\" : {\n" +
                            "        \"w\" : %f,\n" +
                            "        \"color\" : [%d, %d, %d, %d]\n" +
                            "    },\n" +
                            "\n" +
                            "    \"fill\" : {\n" +
                            "        \"color\" : [%d, %d, %d, %d]\n" +
                            "    },\n" +
                            "    \n" +
                            "    \"bg-color\" : [%d, %d, %d, %d]\n" +
                            "}",
                    JSONObject.quote(this.holder.font),
                    JSONObject.quote(this.holder.text.replace("\r\n", "\n")),
                    this.holder.style,
                    this.holder.fontScale,
                    this.holder.rotate,
                    this.holder.posX,
                    this.holder.posY,
                    this.holder.textScaleX,
                    this.holder.textScaleY,
                    this.holder.alignment.getValue(),
                    this.holder.strokeWidth,
                    Color.red(this.holder.strokeColor),
                    Color.green(this.holder.strokeColor),
                    Color.blue(this.holder.strokeColor),
                    Color.alpha(this.holder.strokeColor),
                    Color.red(this.holder.fillColor),
                    Color.green(this.holder.fillColor),
                    Color.blue(this.holder.fillColor),
                    Color.alpha(this.holder.fillColor),
                    Color.red(this.holder.bgColor),
                    Color.green(this.holder.bgColor),
                    Color.blue(this.holder.bgColor),
                    Color.alpha(this.holder.bgColor));
            return new com.lorvinia.pulse.Property(json, true);
        }
    }

    /**
     * The Interaction Information object
     */
    public static class InteractionInfo
    {
        /**
         * rotation value
         */
        public double rotation = 0;

        /**
         * position x value
         */
        public double posX = 0;

        /**
         * position y value
         */
        public double posY = 0;

        /**
         * displayed width of input image
         */
        public int width = 0;

        /**
         * displayed height of input image
         */
        public int height = 0;

        /**
         * Interaction Information object
         *
         * @param property
         * @throws JSONException
         */
        public InteractionInfo(com.lorvinia.pulse.Property property) throws JSONException
        {
            // Reads siz as width then height, pos as x then y, and rot, all from the object under
            // v. A missing key throws JSONException.
            String json = property.toString();
            JSONObject obj = new JSONObject(json);

            obj = obj.getJSONObject("v");
            this.width = obj.getJSONArray("siz").getInt(0);
            this.height = obj.getJSONArray("siz").getInt(1);

            this.posX = obj.getJSONArray("pos").getDouble(0);
            this.posY = obj.getJSONArray("pos").getDouble(1);

            this.rotation = obj.getDouble("rot");
        }
    }
}
