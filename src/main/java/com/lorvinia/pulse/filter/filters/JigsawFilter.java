/*
 * Builds two JSON Property texts from a PropertyHolder. makeProperty writes one object per image
 * layer (index, rotation, offset, scale, path, padding and flip flags), and
 * makeBackgroundColorProperty writes the background color as RGBA. InteractionInfo parses an
 * interaction-info Property: it reads model width, height and pits count, then one LayerInfo per
 * layer with its type, rotation, destination rectangle and optional path or text. Callers fill
 * holder.layerInfos and backgroundColor first; each make call reads the holder as it is at that
 * moment. TYPE_FILE is also the default layer type of a parsed layer.
 */
package com.lorvinia.pulse.filter.filters;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lorvinia.pulse.Property;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdkpulse.core.utils.TLog;

public class JigsawFilter
{
    /**
     * 滤镜名称
     */
    public static final String TYPE_NAME = "Jigsaw";

	/**
	 * PROP Parameters
	 */
    public static final String PROP_PARAM = "parameters";

    /**
     * PROP Color
     */
    public static final String PROP_PARAM_COLOR = "parameters-color";

    /**
     * Interaction Information
     */
    public static final String PROP_INTERACTION_INFO = "interaction-info";

    /**
     * Model type: file
     */
    public static final int TYPE_FILE = 1;

    /**
     * Model type: json
     */
    public static final int TYPE_JSON = 2;

    /**
     * 模型的路径
     */
    public static final String CONFIG_MODEL_PATH = "model-path";

    /**
     * 模型的JSON
     */
    public static final String CONFIG_MODEL_JSON = "model-json";

    /**
     * 模型的类型
     */
    public static final String CONFIG_MODEL_TYPE = "model-type";

    /**
     * view的宽度
     */
    public static final String CONFIG_WIDTH = "view-width";

    /**
     * view的高度
     */
    public static final String CONFIG_HEIGHT = "view-height";

    /**
     * The Property Holder object
     */
    public static class PropertyHolder
    {
        /**
         * Layers are written in list order; an empty list yields a layers key holding an empty
         * array.
         */
        public List<ImageLayerInfo> layerInfos;
        /**
         * Packed ARGB int as read by android.graphics.Color; defaults to opaque white.
         */
        public int backgroundColor;

        /**
         * The New Property Holder
         */
        public PropertyHolder()
        {
            this.layerInfos = new LinkedList<>();
            this.backgroundColor = Color.WHITE;
        }
    }

    /**
     * Image Layer Info
     */
    public static class ImageLayerInfo
    {
        public int index;
        public String path;
        public Rect padding;
        public double scale;
        public RectF dsc_rect;
        public int rotation;
        public boolean isHorizontalFlip;
        public boolean isVerticallyFlip;
        public PointF offSet;

        /**
         * Image Layer Info
         */
        public ImageLayerInfo()
        {
            // Stays -1 until the caller assigns an index, and is written as it stands.
            this.index = -1;
            // Written as four integers in the order left, top, right, bottom.
            this.padding = new Rect(0, 0, 0, 0);
            this.scale = 1.0;
            // Defaults to the unit rectangle from (0, 0) to (1, 1).
            this.dsc_rect = new RectF(0, 0, 1.0f, 1.0f);
            this.rotation = 0;
            this.isHorizontalFlip = false;
            this.isVerticallyFlip = false;
            // Written as two floats, x then y.
            this.offSet = new PointF(0,0);
        }
    }

    /**
     * The Property Builder object
     */
    public static class PropertyBuilder
    {
        public PropertyHolder holder;

        /**
         * The New Property Builder
         */
        public PropertyBuilder()
        {
            this.holder = new PropertyHolder();
        }

        /**
         * make Property
         *
         * @return Property
         */
        public com.lorvinia.pulse.Property makeProperty()
        {
            String json = "{\n\"layers\" : [\n";
            // Each layer becomes one JSON object, appended in turn to the growing text.
            for(int i=0; i<this.holder.layerInfos.size(); i++)
            {
                ImageLayerInfo info = this.holder.layerInfos.get(i);
                // Locale.ENGLISH keeps periods as decimal separators. JSONObject.quote escapes
                // quotes, backslashes and control characters in the path and adds the surrounding
                // quotes, so the path is written as a JSON string. %b writes the flip flags as
                // true or false.
                String param = String.format(Locale.ENGLISH,
                        "{\n" +
                        "\"index\" : %d,\n" +
                        "\"rotation\" : %d, \n" +
                        "\"offset\" : [%f,%f], \n" +
                        "\"scale\" : %f, \n" +
                        "\"path\" : %s, \n" +
                        "\"padding\" : [%d,%d,%d,%d],\n" +
                        "\"isHorizontalFlip\" : %b,\n" +
                        "\"isVerticallyFlip\" : %b\n" +
                        "}",
                        info.index,
                        info.rotation,
                        info.offSet.x,
                        info.offSet.y,
                        info.scale,
                        JSONObject.quote(info.path),
                        info.padding.left,
                        info.padding.top,
                        info.padding.right,
                        info.padding.bottom,
                        info.isHorizontalFlip,
                        info.isVerticallyFlip);
                // A comma follows every layer but the last; with three layers, commas come after
                // the first and second only.
                if(i<this.holder.layerInfos.size()-1)
                {
                    param = param + ",";
                }
                json = json + param;
            }
            json = json + "] \n}";

            // Logs the complete JSON text through TLog before wrapping it in a Property.
            TLog.e("property json %s",json);
            return new com.lorvinia.pulse.Property(json, true);
        }

        /**
         * make  Background Color Property
         *
         * @return
         */
        public com.lorvinia.pulse.Property makeBackgroundColorProperty()
        {
            // Channels are written in R, G, B, A order, each from 0 to 255. For example, the
            // default white gives [255,255,255,255].
            String json = String.format(Locale.ENGLISH,
                    "{\n" +
                    "\"color\" : [%d,%d,%d,%d] \n" +
                    "\n}",
                    Color.red(this.holder.backgroundColor),
                    Color.green(this.holder.backgroundColor),
                    Color.blue(this.holder.backgroundColor),
                    Color.alpha(this.holder.backgroundColor));
            return new com.lorvinia.pulse.Property(json, true);
        }
    }

    /**
     * The Interaction Information object
     */
    public static class InteractionInfo
    {
        /**
         * The Layer Info
         */
        public static class LayerInfo
        {
            /**
             * Layer Index
             */
            public int index;
            /**
             * Layer Type
             */
            public int layerType;
            /**
             * Layer Rotation
             */
            public int rotation;
            /**
             * Layer Text
             */
            public String text;
            /**
             * Layer Path
             */
            public String path;
            /**
             * Destination rectangle
             */
            public RectF dsc_rect;

            /**
             * These defaults stay until the parser overwrites them; text, path and dsc_rect are
             * null unless set.
             */
            public LayerInfo()
            {
                this.index = -1;
                this.layerType = TYPE_FILE;
                this.rotation = 0;
                this.text = null;
                this.path = null;
                this.dsc_rect = null;
            }
        }

        /**
         * list of layer info
         */
        public List<LayerInfo> layerInfos;

        /**
         * model height
         */
        public int modelHeight;

        /**
         * model width
         */
        public int modelWidth;

        /**
         * model pits count
         */
        public int pitsCount;

        /**
         * Interaction Information object
         *
         * @param property
         * @throws JSONException
         */
        public InteractionInfo(com.lorvinia.pulse.Property property) throws JSONException
        {
            // Everything is read from the object under the key v. A required key that is missing
            // or of the wrong type makes an org.json getter throw JSONException, which aborts
            // construction.
            this.layerInfos = new ArrayList<>();
            String json = property.toString();
            JSONObject obj = new JSONObject(json);

            obj = obj.getJSONObject("v");
            JSONObject modelInfo = obj.getJSONObject("model-info");
            this.modelWidth = modelInfo.getInt("model-width");
            this.modelHeight = modelInfo.getInt("model-height");
            this.pitsCount = modelInfo.getInt("pits-count");

            JSONArray layers = obj.getJSONArray("layers");

            for (int idx = 0; idx < layers.length(); ++idx)
            {
                JSONObject layer = layers.getJSONObject(idx);
                LayerInfo layerInfo = new LayerInfo();
                layerInfo.index = layer.getInt("index");
                layerInfo.layerType = layer.getInt("layer-type");
                layerInfo.rotation = layer.getInt("rotation");

                // The four numbers are used directly as left, top, right and bottom, not as a
                // width and height.
                JSONArray rectArray = layer.getJSONArray("dsc-rect");
                RectF rect = new RectF();
                rect.set(
                        (float)rectArray.getDouble(0),
                        (float)rectArray.getDouble(1),
                        (float)rectArray.getDouble(2),
                        (float)rectArray.getDouble(3));
                layerInfo.dsc_rect = rect;

                // Both keys are optional; when one is absent, its field keeps the null set by the
                // LayerInfo constructor.
                if(layer.has("path")) layerInfo.path = layer.getString("path");
                if(layer.has("text")) layerInfo.text = layer.getString("text");

                this.layerInfos.add(layerInfo);
            }
        }
    }
}
