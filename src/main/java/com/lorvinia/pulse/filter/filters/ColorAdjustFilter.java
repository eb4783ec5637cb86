/*
 * Serializes color adjustment settings into a parameter Property. Callers add PropertyItem entries
 * to PropertyBuilder.items, each holding a name and one or two numbers. makeProperty then writes
 * them, in list order, as a JSON array of objects with keys n (the name) and a (the numbers). The
 * PROP_TYPE constants are the item names this filter defines.
 */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 滤镜 可调节参数
 */
public class ColorAdjustFilter
{
    /**
     * 滤镜名称
     */
    public static final String TYPE_NAME = "ColorAdjust";

    /**
     * adjust shader names
     */
    public static final String NAME_ADJUST = "_IECAdjust";

    /**
     * filter parameters
     */
    public static final String PROP_PARAM = "parameters";

    /**
     * 参数名称 -- 色温
     */
    public static final String PROP_TYPE_WhiteBalance = "white-balance";
    /**
     * 参数名称 -- 曝光
     */
    public static final String PROP_TYPE_Exposure = "exposure";
    /**
     * 参数名称 -- 饱和度
     */
    public static final String PROP_TYPE_Saturation = "saturation";
    /**
     * 参数名称 -- 对比度
     */
    public static final String PROP_TYPE_Contrast = "contrast";
    /**
     * 参数名称 -- 亮度
     */
    public static final String PROP_TYPE_Brightness = "brightness";
    /**
     * 参数名称 -- 锐度
     */
    public static final String PROP_TYPE_Sharpen = "sharpen";
    /**
     * 参数名称 -- 高光阴影
     */
    public static final String PROP_TYPE_HighlightShadow = "highlight-shadow";

    /**
     * property item
     */
    public static class PropertyItem
    {
        /**
         * item name
         */
        public String name;
        /**
         * item values
         */
        public double[] values;

        /**
         * property item
         *
         * @param name property item name
         * @param value property item value
         */
        public PropertyItem(String name, double value)
        {
            // One-value form; its value is written as a one-element array.
            this.name = name;
            this.values = new double[1];
            this.values[0] = value;
        }

        /**
         * property item
         *
         * @param name property item name
         * @param first property item first value
         * @param last property item second value
         */
        public PropertyItem(String name, double first, double last)
        {
            // Two-value form; its values are written as a two-element array, first then last.
            this.name = name;
            this.values = new double[2];
            this.values[0] = first;
            this.values[1] = last;
        }
    }

    /**
     * property builder
     */
    public static class PropertyBuilder
    {
        /**
         * Items are written in insertion order; an empty list produces the text "[]".
         */
        public List<PropertyItem> items = new ArrayList<PropertyItem>();

        public PropertyBuilder()
        {
        }

        /**
         * make property
         *
         * @return
         */
        public com.lorvinia.pulse.Property makeProperty()
        {
            String value = "[";

            boolean first = true;
            for (PropertyItem item : this.items)
            {
                // A comma and newline go before every item except the first, so the array never
                // ends with a trailing comma.
                if (!first) value = value + ",\n";

                // The number of values picks the template. For example, PropertyItem("exposure",
                // 0.5) produces an object with n set to "exposure" and a set to [0.500000].
                if (1 == item.values.length)
                {
                    // Locale.ENGLISH keeps the decimal separator a period on any device, and %f
                    // prints six decimals. The name is inserted without escaping, so it must not
                    // contain quotes or backslashes.
                    String param = String.format(Locale.ENGLISH,
                            "{\n" +
                            "            \"n\" : \"%s\",\n" +
                            "            \"a\" : [%f]\n" +
                            "         }",
                        item.name, item.values[0]);

                    value = new StringBuilder(value).append(param).toString();
                }
                else if (2 == item.values.length)
                {
                    String param = String.format(Locale.ENGLISH,
                        "{\n" +
                        "            \"n\" : \"%s\",\n" +
                        "            \"a\" : [%f, %f]\n" +
                        "         }",
                        item.name, item.values[0], item.values[1]);
                    value = new StringBuilder(value).append(param).toString();
                }

                first = false;
            }

            value = value + "]";

            return new com.lorvinia.pulse.Property(value, true);
        }
    }
}
