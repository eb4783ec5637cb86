package com.lorvinia.pulse.filter.filters;

import android.graphics.RectF;
import android.util.Log;

import com.lorvinia.pulse.Property;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Bubble Text Filter
 */
public class BubbleTextFilter
{
    /**
     * Filter name
     */
    public static final String TYPE_NAME = "BubbleText";

    /**
     * Filter Parameters
     */
    public static final String PROP_PARAM = "parameters";

    /**
     * Filter Interaction Information
     */
    public static final String PROP_INTERACTION_INFO = "interaction-info";

    /**
     * Config the model
     */
    public static final String CONFIG_MODEL = "model";

    /**
     * Config the font dir
     */
    public static final String CONFIG_FONT_DIR = "font-dir";

    /**
     * The Property Holder object
     */
    public static class PropertyHolder
    {
        /**
         * Filter position x
         */
        public double posX;

        /**
         * Filter position y
         */
        public double posY;

        /**
         * Filter scale
         */
        public double scale;

        /**
         * Filter Rotation angle
         */
        public double rotate;

        /**
         * Filter texts
         */
        public ArrayList<String> texts;

        /**
         * Filter Parameters object
         */
        public PropertyHolder()
        {
            // Defaults: position (0.5, 0.5), unit scale, no rotation and no texts. With no texts,
            // makeProperty writes an empty "texts" array.
            this.posX = 0.5;
            this.posY = 0.5;
            this.scale = 1.0;
            this.rotate = 0;

            this.texts = new ArrayList<>();
        }
    }

    /**
     * The Property Builder object
     */
    public static class PropertyBuilder
    {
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
            // A null argument keeps the default holder built by the field initializer, so the
            // holder is not left null here.
            if (null != property) this.holder = property;
        }

        /**
         * make Property
         *
         * @return
         */
        public com.lorvinia.pulse.Property makeProperty()
        {
            // Locale.ENGLISH keeps a '.' decimal separator. Under a locale that uses a comma, %f
            // would produce invalid JSON numbers. %f prints six decimals, so a scale of 1.0 is
            // written as 1.000000.
            String json = String.format(Locale.ENGLISH, "{\n\"txt-scale\" : %f,\n\"txt-rotate\" : %f,\n\"txt-pos\" : [%f, %f],\n\n\"texts\" :",
                    this.holder.scale,
                    this.holder.rotate,
                    this.holder.posX,
                    this.holder.posY);

            json = json + "[";

            boolean first = true;
            for (String text : this.holder.texts)
            {
                // The separator goes before every element except the first, so there is never a
                // trailing comma. An empty list gives "texts" :[].
                if (!first)
                {
                    json = json + ",";
                    json = json + "\n";
                }
                // A CRLF becomes LF, and quoting writes a line break as the two characters
                // backslash and n, so "a\r\nb" is written as a\nb inside the JSON string.
                String temp = JSONObject.quote(text.replace("\r\n", "\n"));
                json = new StringBuilder(json).append(temp).toString();
                first = false;
            }
            json = json + "]}";
            Log.e("Bubble", json);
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
         * model scale factor
         */
        public double scale = 1;

        /**
         * rects
         */
        public ArrayList<RectF> rects;

        /**
         * Interaction Information object
         *
         * @param property
         * @throws JSONException
         */
        public InteractionInfo(com.lorvinia.pulse.Property property) throws JSONException
        {
            rects = new ArrayList<RectF>();

            // The payload is read from the "v" object. Any missing key or wrongly typed value
            // makes the getters throw JSONException, and nothing partial is returned.
            String json = property.toString();
            JSONObject obj = new JSONObject(json);

            obj = obj.getJSONObject("v");
            this.width = obj.getJSONArray("siz").getInt(0);
            this.height = obj.getJSONArray("siz").getInt(1);

            this.posX = obj.getJSONArray("pos").getDouble(0);
            this.posY = obj.getJSONArray("pos").getDouble(1);

            this.rotation = obj.getDouble("rot");
            this.scale = obj.getDouble("scale");

            JSONArray rectsJson = obj.getJSONArray("rects");

            rects.clear();
            for (int idx = 0; idx < rectsJson.length(); ++idx)
            {
                // Each entry holds four numbers in the order left, top, width, height.
                float left = (float) rectsJson.getJSONArray(idx).getDouble(0);
                float top = (float) rectsJson.getJSONArray(idx).getDouble(1);

                // entries hold width and height, converted to right and bottom
                float right = (float)rectsJson.getJSONArray(idx).getDouble(2) + left;
                float bottom = (float)rectsJson.getJSONArray(idx).getDouble(3) + top;

                // For example, the entry [10, 20, 30, 40] becomes RectF(10, 20, 40, 60).
                RectF rect = new RectF(left, top, right, bottom);
                rects.add(rect);
            }
        }
    }
}
