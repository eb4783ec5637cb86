/*
 * Builds a static catalog of image-filter descriptors and, for each manager instance, a map of
 * filter objects keyed by class. A static initializer runs once when the class is first used. It
 * fills shared lists and a name map with descriptors: ten basic adjustments, ten edge-variant
 * adjustments, several tool descriptors, and 112 preset items assembled index by index from four
 * parallel resource arrays. It also fills twelve per-category tables, where index 0 is the
 * unfiltered original and indices 1 to 11 follow the preset arrays' section order. The constructor
 * creates fresh filter objects and registers them in filtersByClass.
 */
package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Catalog state sits in static fields that the static initializer fills once and that every
 * instance and caller shares. Only filtersByClass belongs to an instance, and only the constructor
 * fills it.
 */
public class ImageFilterManager {

    /**
     * Maps a filter class to this manager's own instance of it. Putting the same class twice keeps
     * the last instance, which is what happens for ImageFilterBw. Keys are Class objects, so a
     * lookup must use the exact class registered, not a superclass.
     */
    public final HashMap<Class, ImageFilter> filtersByClass = new HashMap<>();
    /**
     * Descriptors for the ten basic adjustments, in insertion order. The same objects also sit in
     * filtersByName, and six of them (sharpen, highlights, saturated, hue, bw, blur) also sit in
     * edgeFilters.
     */
    public static List<ImageFilter.FilterDescriptor> basicFilters=new ArrayList<>();
    /**
     * Preset items built by the loop over the parallel arrays, one per index, so position i here
     * matches index i of those arrays. It holds 112 entries, grouped in the category order used by
     * categoryIcons and categoryNames rows 1 to 11.
     */
    public static List<ImageFilter.FilterDescriptor> fxFilters=new ArrayList<>();
    /**
     * Ten descriptors paired position by position with basicFilters. Positions 0, 4, 5 and 7 hold
     * the edge variants of contrast, shadows, exposure and temperature, and the other six are the
     * very objects held in basicFilters.
     */
    public static List<ImageFilter.FilterDescriptor> edgeFilters=new ArrayList<>();
    /**
     * Looks up descriptors by string key: the ten basic adjustments, the tool descriptors and
     * every preset item. The four edge-variant descriptors are never put here, so only edgeFilters
     * reaches them. A later put with an equal key replaces the earlier value, so keys must stay
     * distinct across all these groups.
     */
    public static Map<String, ImageFilter.FilterDescriptor> filtersByName=new HashMap<>();
//种类总数
    private static final int TOTAL_FILTER_CATEGORY=12;

    /**
     * Preview icon resource ids, one per category index 0 to 11. Index 0 is the unfiltered
     * original; the rest follow the section order of the preset arrays.
     */
    public static int[] originalIcons;
    /**
     * String resource ids titling each category, indexed like originalIcons.
     */
    public static int[] originalTitles;

    /**
     * One-letter code per category index. Codes are not unique: indices 4 and 5 both hold "F", so
     * a code cannot be turned back into a single category.
     */
    public static String[] filterCodes;
    /**
     * Color resource ids (R.color values, not resolved ARGB colors) per category index; they must
     * be resolved through a Context's resources before use as colors.
     */
    public static int[] filterColors;
    /**
     * Per-category rows of thumbnail resource ids. categoryIcons[k][j] and categoryNames[k][j]
     * describe the same preset, and row 0 is empty.
     */
    public static int[][] categoryIcons;
    //滤镜分类名
    public static String[][] categoryNames;

    static {
        // Each descriptor is created once here, and the lists and the map below hold these same
        // objects rather than copies.
        final ImageFilterContrast.ContrastDescriptor contrast = new ImageFilterContrast.ContrastDescriptor();
        final ImageFilterSharpen.SharpenDescriptor sharpen = new ImageFilterSharpen.SharpenDescriptor();
        final ImageFilterHighlights.HighlightsDescriptor highlights = new ImageFilterHighlights.HighlightsDescriptor();
        final ImageFilterSaturated.SaturatedDescriptor saturated = new ImageFilterSaturated.SaturatedDescriptor();
        final ImageFilterShadows.ShadowsDescriptor shadows = new ImageFilterShadows.ShadowsDescriptor();
        final ImageFilterExposure.ExposureDescriptor exposure = new ImageFilterExposure.ExposureDescriptor();
        final ImageFilterHue.HueDescriptor hue = new ImageFilterHue.HueDescriptor();
        final ImageFilterBw.BwDescriptor bw = new ImageFilterBw.BwDescriptor();
        final ImageFilterTemperature.TemperatureDescriptor temperature = new ImageFilterTemperature.TemperatureDescriptor();
        final ImageFilterBlur.BlurDescriptor blur = new ImageFilterBlur.BlurDescriptor();
        // These four edge variants go only into edgeFilters and get no filtersByName key.
        final ImageFilterShadowsEdge.ShadowsEdgeDescriptor shadowsEdge = new ImageFilterShadowsEdge.ShadowsEdgeDescriptor();
        final ImageFilterContrastEdge.ContrastEdgeDescriptor contrastEdge = new ImageFilterContrastEdge.ContrastEdgeDescriptor();
        final ImageFilterTemperatureEdge.TemperatureEdgeDescriptor temperatureEdge = new ImageFilterTemperatureEdge.TemperatureEdgeDescriptor();
        final ImageFilterExposureEdge.ExposureEdgeDescriptor exposureEdge= new ImageFilterExposureEdge.ExposureEdgeDescriptor();

        // Temperature is added before bw, just as temperatureEdge comes before bw in edgeFilters,
        // so a given index names the same kind of adjustment in both lists.
        basicFilters.add(contrast);
        basicFilters.add(sharpen);
        basicFilters.add(highlights);
        basicFilters.add(saturated);
        basicFilters.add(shadows);
        basicFilters.add(exposure);
        basicFilters.add(hue);
        basicFilters.add(temperature);
        basicFilters.add(bw);
        basicFilters.add(blur);

        // Any reorder here must be matched in basicFilters, or the position-by-position pairing
        // between the two lists breaks.
        edgeFilters.add(contrastEdge);
        edgeFilters.add(sharpen);
        edgeFilters.add(highlights);
        edgeFilters.add(saturated);
        edgeFilters.add(shadowsEdge);
        edgeFilters.add(exposureEdge);
        edgeFilters.add(hue);
        edgeFilters.add(temperatureEdge);
        edgeFilters.add(bw);
        edgeFilters.add(blur);
        // The contrast, shadows, exposure and temperature keys point at the basic descriptors,
        // never the edge ones.
        filtersByName.put("CONTRAST", contrast);
        filtersByName.put("SHARPEN",  sharpen);
        filtersByName.put("HIGHLIGHTS",  highlights);
        filtersByName.put("SATURATED",  saturated);
        filtersByName.put("SHADOWS",  shadows);
        filtersByName.put("EXPOSURE",  exposure);
        filtersByName.put("HUE",  hue);
        filtersByName.put("TEMPERATURE",  temperature);
        filtersByName.put("BWFILTER",  bw);
        filtersByName.put("BLUR",  blur);

        // These tool descriptors go only into filtersByName, not into any of the three lists.
        final ImageFilterCrop.CropDescriptor crop = new ImageFilterCrop.CropDescriptor();
        final ImageFilterCurves.CurvesDescriptor curves = new ImageFilterCurves.CurvesDescriptor();
        final ImageFilterWBalance.WBalanceDescriptor wBalance = new ImageFilterWBalance.WBalanceDescriptor();
        final ImageFilterFocus.FocusDescriptor focus = new ImageFilterFocus.FocusDescriptor();
        final ImageFilterRosy.RosyDescriptor rosy = new ImageFilterRosy.RosyDescriptor();
        final ImageFilterSkinWhiten.SkinWhitenDescriptor skinWhiten = new ImageFilterSkinWhiten.SkinWhitenDescriptor();
        final ImageGuidedFilter.GuidedFilterDescriptor guidedFilter = new ImageGuidedFilter.GuidedFilterDescriptor();
        final ImageFilterSketch.SketchDescriptor sketch = new ImageFilterSketch.SketchDescriptor();
        final ImageFilterArt.ArtDescriptor art = new ImageFilterArt.ArtDescriptor();
        final ImageFilterRemoveEdges.RemoveEdgesDescriptor removeEdges = new ImageFilterRemoveEdges.RemoveEdgesDescriptor();
        final ImageFilterBlurry.BlurryDescriptor blurry = new ImageFilterBlurry.BlurryDescriptor();
        final ImageFilterDualExposure.DualExposureDescriptor dualExposure= new ImageFilterDualExposure.DualExposureDescriptor();
        filtersByName.put("CROP", crop);
        // The key comes from ImageFilterTransform.Parameter.KEY, and the value is a CropFilter
        // descriptor created inline and held nowhere else.
        filtersByName.put(ImageFilterTransform.Parameter.KEY, new CropFilter.Descriptor());
        filtersByName.put("CURVES",  curves);
        filtersByName.put("WBALANCE",  wBalance);
        filtersByName.put("FOCUS",  focus);
        filtersByName.put("ROSY",  rosy);
        filtersByName.put("SKIN_WHITEN",  skinWhiten);
        // Key case is not uniform ("guidedFilter" and "RemoveEdges" next to upper-case keys), and
        // HashMap lookups are case-sensitive, so callers must use these exact spellings.
        filtersByName.put("guidedFilter",  guidedFilter);
        filtersByName.put("DUAL_EXPOSURE",  dualExposure);
        // A second dual-exposure descriptor goes in under DualExposureFilter.KEY. If that constant
        // equals "DUAL_EXPOSURE", this put replaces the entry above.
        filtersByName.put(DualExposureFilter.KEY, new DualExposureFilter.Descriptor());

        filtersByName.put("SKETCH",  sketch);
        filtersByName.put("ART",  art);

        filtersByName.put("RemoveEdges", removeEdges);
        // The blurry descriptor gets its own key, "FILTER_BLURRY", separate from the "BLUR" key of
        // the basic blur adjustment.
        filtersByName.put("FILTER_BLURRY",  blurry);

        // Large-image resource ids, passed as the fourth constructor argument of each preset item.
        // This array and the three below are parallel: index i in each describes the same preset,
        // over eleven sections ordered like category indices 1 to 11. An entry added or removed in
        // one must be mirrored in all four.
        int[] FILTERS_IMAGE_BIG_RESOURCES_IDS = new int[] {
                //Portrait
                R.drawable.portrait_1_1,
                R.drawable.portrait_2_1,
                R.drawable.portrait_3_1,
                R.drawable.portrait_4_1,
                R.drawable.portrait_5_1,
                R.drawable.portrait_6_1,
                R.drawable.portrait_7_1,
                R.drawable.portrait_8_1,
                R.drawable.portrait_9_1,
                R.drawable.portrait_10_1,
                R.drawable.portrait_11_1,
                R.drawable.portrait_12_1,
                R.drawable.portrait_13_1,
                R.drawable.portrait_14_1,
                R.drawable.portrait_15_1,
                R.drawable.portrait_16_1,
                R.drawable.portrait_17_1,
                R.drawable.portrait_18_1,
                R.drawable.portrait_19_1,
                R.drawable.portrait_20_1,
                R.drawable.portrait_21_1,
                R.drawable.portrait_22_1,
                //vintage
                R.drawable.vintage_1_1,
                R.drawable.vintage_2_1,
                R.drawable.vintage_3_1,
                R.drawable.vintage_4_1,
                R.drawable.vintage_5_1,
                R.drawable.vintage_6_1,
                R.drawable.vintage_7_1,
                R.drawable.vintage_8_1,
                R.drawable.vintage_9_1,
                R.drawable.vintage_10_1,
                //Artistic
                R.drawable.vintage_1_1,
                R.drawable.vintage_2_1,
                R.drawable.vintage_3_1,
                R.drawable.vintage_4_1,
                R.drawable.vintage_5_1,
                //Food & Dinking
                R.drawable.food_1_1,
                R.drawable.food_2_1,
                R.drawable.food_3_1,
                R.drawable.food_4_1,
                R.drawable.food_5_1,
                R.drawable.food_6_1,
                R.drawable.food_7_1,
                R.drawable.food_8_1,
                R.drawable.food_9_1,
                R.drawable.food_10_1,
                R.drawable.food_11_1,
                R.drawable.food_12_1,
                //Classic Movies
                R.drawable.movie_1_1,
                R.drawable.movie_2_1,
                R.drawable.movie_3_1,
                R.drawable.movie_4_1,
                R.drawable.movie_5_1,

                R.drawable.movie_6_1,
                R.drawable.movie_7_1,



                R.drawable.movie_8_1,
                R.drawable.movie_9_1,

                R.drawable.movie_10_1,
                R.drawable.movie_11_1,
                R.drawable.movie_12_1,
                R.drawable.movie_13_1,
                //Travel
                R.drawable.travel_1_1,
                R.drawable.travel_2_1,
                R.drawable.travel_3_1,
                R.drawable.travel_4_1,
                R.drawable.travel_5_1,
                R.drawable.travel_6_1,
                R.drawable.travel_7_1,
                //LUT 3D
                R.drawable.filtershow_fx_0005_punch,
                R.drawable.filtershow_fx_0000_vintage,
                R.drawable.filtershow_fx_0004_bw_contrast,
                R.drawable.filtershow_fx_0002_bleach,
                R.drawable.filtershow_fx_0001_instant,
                R.drawable.filtershow_fx_0007_washout,
                R.drawable.filtershow_fx_0003_blue_crush,
                R.drawable.filtershow_fx_0008_washout_color,
                R.drawable.filtershow_fx_0006_x_process,
                //Landscape
                R.drawable.landscape_1_1,
                R.drawable.landscape_2_1,
                R.drawable.landscape_3_1,
                R.drawable.landscape_4_1,
                R.drawable.landscape_5_1,
                R.drawable.landscape_6_1,
                R.drawable.landscape_7_1,
                R.drawable.landscape_8_1,
                //Sky
                R.drawable.sky_1_1,
                R.drawable.sky_2_1,
                R.drawable.sky_3_1,
                R.drawable.sky_4_1,
                R.drawable.sky_5_1,
                R.drawable.sky_6_1,
                //Lomo
                R.drawable.lomo_1_1,
                R.drawable.lomo_2_1,
                R.drawable.lomo_3_1,
                R.drawable.lomo_4_1,
                R.drawable.lomo_5_1,
                R.drawable.lomo_6_1,
                R.drawable.lomo_7_1,
                R.drawable.lomo_8_1,
                R.drawable.lomo_9_1,
                //B&W
                R.drawable.bw_1_1,
                R.drawable.bw_2_1,
                R.drawable.bw_3_1,
                R.drawable.bw_4_1,
                R.drawable.bw_5_1,
                R.drawable.bw_6_1,
                R.drawable.bw_7_1,
                R.drawable.bw_8_1,
                R.drawable.bw_9_1,
                R.drawable.bw_10_1,
                R.drawable.bw_11_1
        };
        // Thumbnail ids. This array's length bounds the loop below, so the other three arrays must
        // be at least as long or the loop throws ArrayIndexOutOfBoundsException. Each section
        // holds the same ids in the same order as the matching categoryIcons row.
        int[] FILTERS_IMAGE_RESOURCES_IDS = new int[] {
                //Portrait
                R.mipmap.portrait_1,
                R.mipmap.portrait_2,
                R.mipmap.portrait_3,
                R.mipmap.portrait_4,
                R.mipmap.portrait_5,
                R.mipmap.portrait_6,
                R.mipmap.portrait_7,
                R.mipmap.portrait_8,
                R.mipmap.portrait_9,
                R.mipmap.portrait_10,
                R.mipmap.portrait_11,
                R.mipmap.portrait_12,
                R.mipmap.portrait_13,
                R.mipmap.portrait_14,
                R.mipmap.portrait_15,
                R.mipmap.portrait_16,
                R.mipmap.portrait_17,
                R.mipmap.portrait_18,
                R.mipmap.portrait_19,
                R.mipmap.portrait_20,
                R.mipmap.portrait_21,
                R.mipmap.portrait_22,
                //vintage
                R.mipmap.vintage_1,
                R.mipmap.vintage_2,
                R.mipmap.vintage_3,
                R.mipmap.vintage_4,
                R.mipmap.vintage_5,
                R.mipmap.vintage_6,
                R.mipmap.vintage_7,
                R.mipmap.vintage_8,
                R.mipmap.vintage_9,
                R.mipmap.vintage_10,
                //Artistic
                R.mipmap.editor_art_1,
                R.mipmap.editor_art_2,
                R.mipmap.editor_art_3,
                R.mipmap.editor_art_4,
                R.mipmap.editor_art_5,
                //Food & Dinking
                R.mipmap.food_1,
                R.mipmap.food_2,
                R.mipmap.food_3,
                R.mipmap.food_4,
                R.mipmap.food_5,
                R.mipmap.food_6,
                R.mipmap.food_7,
                R.mipmap.food_8,
                R.mipmap.food_9,
                R.mipmap.food_10,
                R.mipmap.food_11,
                R.mipmap.food_12,
                //Classic Movies
                R.mipmap.movie_1,
                R.mipmap.movie_2,
                R.mipmap.movie_3,
                R.mipmap.movie_4,
                R.mipmap.movie_5,
                R.mipmap.movie_6,
                R.mipmap.movie_7,
                R.mipmap.movie_8,
                R.mipmap.movie_9,
                R.mipmap.movie_10,
                R.mipmap.movie_11,
                R.mipmap.movie_12,
                R.mipmap.movie_13,
                //Travel
                R.mipmap.travel_1,
                R.mipmap.travel_2,
                R.mipmap.travel_3,
                R.mipmap.travel_4,
                R.mipmap.travel_5,
                R.mipmap.travel_6,
                R.mipmap.travel_7,
//LUT 3D
                R.mipmap.filter_img33_punch,
                R.mipmap.filter_img28_vintage,
                R.mipmap.filter_img32_b_w,
                R.mipmap.filter_img30_bleach,
                R.mipmap.filter_img29_instant,
                R.mipmap.filter_img35_latte,
                R.mipmap.filter_img31_blue,
                R.mipmap.filter_img36_litho,
                R.mipmap.filter_img34_xprocess,
                //Landscape
                R.mipmap.landscape_1,
                R.mipmap.landscape_2,
                R.mipmap.landscape_3,
                R.mipmap.landscape_4,
                R.mipmap.landscape_5,
                R.mipmap.landscape_6,
                R.mipmap.landscape_7,
                R.mipmap.landscape_8,
                //Sky
                R.mipmap.sky_1,
                R.mipmap.sky_2,
                R.mipmap.sky_3,
                R.mipmap.sky_4,
                R.mipmap.sky_5,
                R.mipmap.sky_6,
                //Lomo
                R.mipmap.lomo_1,
                R.mipmap.lomo_2,
                R.mipmap.lomo_3,
                R.mipmap.lomo_4,
                R.mipmap.lomo_5,
                R.mipmap.lomo_6,
                R.mipmap.lomo_7,
                R.mipmap.lomo_8,
                R.mipmap.lomo_9,
                //B&W
                R.mipmap.bw_1,
                R.mipmap.bw_2,
                R.mipmap.bw_3,
                R.mipmap.bw_4,
                R.mipmap.bw_5,
                R.mipmap.bw_6,
                R.mipmap.bw_7,
                R.mipmap.bw_8,
                R.mipmap.bw_9,
                R.mipmap.bw_10,
                R.mipmap.bw_11
        };
        // String resource ids naming each preset, third in the parallel set. The LUT 3D section
        // starts at index 69 (22+10+5+12+13+7) and runs for nine entries, through index 77.
        int[] FILTERS_IMAGE_NAMES_IDS = new int[] {
                //Portrait
                R.string.filter_origin_portrait_1,
                R.string.filter_origin_portrait_2,
                R.string.filter_origin_portrait_3,
                R.string.filter_origin_portrait_4,
                R.string.filter_origin_portrait_5,
                R.string.filter_origin_portrait_6,
                R.string.filter_origin_portrait_7,
                R.string.filter_origin_portrait_8,
                R.string.filter_origin_portrait_9,
                R.string.filter_origin_portrait_10,
                R.string.filter_origin_portrait_11,
                R.string.filter_origin_portrait_12,
                R.string.filter_origin_portrait_13,
                R.string.filter_origin_portrait_14,
                R.string.filter_origin_portrait_15,
                R.string.filter_origin_portrait_16,
                R.string.filter_origin_portrait_17,
                R.string.filter_origin_portrait_18,
                R.string.filter_origin_portrait_19,
                R.string.filter_origin_portrait_20,
                R.string.filter_origin_portrait_21,
                R.string.filter_origin_portrait_22,
                //vintage
                R.string.filter_origin_vintage_1,
                R.string.filter_origin_vintage_2,
                R.string.filter_origin_vintage_3,
                R.string.filter_origin_vintage_4,
                R.string.filter_origin_vintage_5,
                R.string.filter_origin_vintage_6,
                R.string.filter_origin_vintage_7,
                R.string.filter_origin_vintage_8,
                R.string.filter_origin_vintage_9,
                R.string.filter_origin_vintage_10,
                //Artistic
                R.string.filter_origin_art_1,
                R.string.filter_origin_art_2,
                R.string.filter_origin_art_3,
                R.string.filter_origin_art_4,
                R.string.filter_origin_art_5,
                //Food & Dinking
                R.string.filter_origin_food_1,
                R.string.filter_origin_food_2,
                R.string.filter_origin_food_3,
                R.string.filter_origin_food_4,
                R.string.filter_origin_food_5,
                R.string.filter_origin_food_6,
                R.string.filter_origin_food_7,
                R.string.filter_origin_food_8,
                R.string.filter_origin_food_9,
                R.string.filter_origin_food_10,
                R.string.filter_origin_food_11,
                R.string.filter_origin_food_12,
                //Classic Movies
                R.string.filter_origin_film_1,
                R.string.filter_origin_film_2,
                R.string.filter_origin_film_3,
                R.string.filter_origin_film_4,
                R.string.filter_origin_film_5,
                R.string.filter_origin_film_6,
                R.string.filter_origin_film_7,
                R.string.filter_origin_film_8,
                R.string.filter_origin_film_9,
                R.string.filter_origin_film_10,
                R.string.filter_origin_film_11,
                R.string.filter_origin_film_12,
                R.string.filter_origin_film_13,
                //Travel
                R.string.filter_origin_travel_1,
                R.string.filter_origin_travel_2,
                R.string.filter_origin_travel_3,
                R.string.filter_origin_travel_4,
                R.string.filter_origin_travel_5,
                R.string.filter_origin_travel_6,
                R.string.filter_origin_travel_7,
                R.string.imgfilters_ffxPunch,
                R.string.ffx_vintage,
                R.string.ffx_bw_contrast,
                R.string.ffx_bleach,
                R.string.ffx_instant,
                R.string.ffx_washout,
                R.string.ffx_blue_crush,
                R.string.ffx_washout_color,
                R.string.ffx_x_process,
                //Landscape
                R.string.filter_origin_landscape_1,
                R.string.filter_origin_landscape_2,
                R.string.filter_origin_landscape_3,
                R.string.filter_origin_landscape_4,
                R.string.filter_origin_landscape_5,
                R.string.filter_origin_landscape_6,
                R.string.filter_origin_landscape_7,
                R.string.filter_origin_landscape_8,
                //Sky
                R.string.filter_origin_sky_1,
                R.string.filter_origin_sky_2,
                R.string.filter_origin_sky_3,
                R.string.filter_origin_sky_4,
                R.string.filter_origin_sky_5,
                R.string.filter_origin_sky_6,
                //Lomo
                R.string.filter_origin_lomo_1,
                R.string.filter_origin_lomo_2,
                R.string.filter_origin_lomo_3,
                R.string.filter_origin_lomo_4,
                R.string.filter_origin_lomo_5,
                R.string.filter_origin_lomo_6,
                R.string.filter_origin_lomo_7,
                R.string.filter_origin_lomo_8,
                R.string.filter_origin_lomo_9,
                //B&W
                R.string.filter_origin_bw_1,
                R.string.filter_origin_bw_2,
                R.string.filter_origin_bw_3,
                R.string.filter_origin_bw_4,
                R.string.filter_origin_bw_5,
                R.string.filter_origin_bw_6,
                R.string.filter_origin_bw_7,
                R.string.filter_origin_bw_8,
                R.string.filter_origin_bw_9,
                R.string.filter_origin_bw_10,
                R.string.filter_origin_bw_11
        };
        // String keys for each preset. Sections: 22 portrait, 10 vintage, 5 art, 12 food, 13
        // movie, 7 travel, 9 LUT, 8 landscape, 6 sky, 9 lomo and 11 B&W, 112 in all. Joining
        // categoryNames rows 1 through 11 gives exactly this array, so the two must be edited
        // together.
        String[] FILTERS_DEFINE = new String[]{
                //Portrait
                "PORTRAIT_1", "PORTRAIT_2", "PORTRAIT_3", "PORTRAIT_4", "PORTRAIT_5",
                "PORTRAIT_6", "PORTRAIT_7", "PORTRAIT_8", "PORTRAIT_9", "PORTRAIT_10",
                "PORTRAIT_11", "PORTRAIT_12", "PORTRAIT_13", "PORTRAIT_14", "PORTRAIT_15",
                "PORTRAIT_16", "PORTRAIT_17", "PORTRAIT_18", "PORTRAIT_19", "PORTRAIT_20",
                "PORTRAIT_21", "PORTRAIT_22",
                //vintage
                "VINTAGE_1", "VINTAGE_2", "VINTAGE_3", "VINTAGE_4", "VINTAGE_5",
                "VINTAGE_6", "VINTAGE_7", "VINTAGE_8", "VINTAGE_9", "VINTAGE_10",
                //Artistic
                "ART_1", "ART_2", "ART_3", "ART_4", "ART_5",
                //Food & Dinking
                "FOOD_1", "FOOD_2", "FOOD_3", "FOOD_4", "FOOD_5",
                "FOOD_6", "FOOD_7", "FOOD_8", "FOOD_9", "FOOD_10",
                "FOOD_11", "FOOD_12",
                //Classic Movies
                "MOVIE_1", "MOVIE_2", "MOVIE_3", "MOVIE_4", "MOVIE_5",
                "MOVIE_6", "MOVIE_7", "MOVIE_8", "MOVIE_9", "MOVIE_10",
                "MOVIE_11", "MOVIE_12" ,"MOVIE_13",
                //Travel
                "TRAVEL_1", "TRAVEL_2", "TRAVEL_3", "TRAVEL_4", "TRAVEL_5",
                "TRAVEL_6", "TRAVEL_7",
                "LUT3D_PUNCH",
                "LUT3D_VINTAGE",
                "LUT3D_BW",
                "LUT3D_BLEACH",
                "LUT3D_INSTANT",
                "LUT3D_WASHOUT",
                "LUT3D_BLUECRUSH",
                "LUT3D_WASHOUT_COLOR",
                "LUT3D_XPROCESS",
                //Landscape
                "LANDSCAPE_1", "LANDSCAPE_2", "LANDSCAPE_3", "LANDSCAPE_4", "LANDSCAPE_5",
                "LANDSCAPE_6", "LANDSCAPE_7", "LANDSCAPE_8",
                //Sky
                "SKY_1", "SKY_2", "SKY_3", "SKY_4", "SKY_5",
                "SKY_6",
                //Lomo
                "LOMO_1", "LOMO_2", "LOMO_3", "LOMO_4", "LOMO_5",
                "LOMO_6", "LOMO_7", "LOMO_8", "LOMO_9",
                //B&W
                "BW_1", "BW_2", "BW_3", "BW_4", "BW_5",
                "BW_6", "BW_7", "BW_8", "BW_9", "BW_10",
                "BW_11"
        };

        // Runs over all 112 indices once at class load. For example, i = 32 is the first art
        // preset: it pairs "ART_1" with its name string, the editor_art_1 thumbnail and the large
        // image at index 32.
        for (int i = 0; i < FILTERS_IMAGE_RESOURCES_IDS.length; i++) {
            // Argument order is key, name string id, thumbnail id, large image id, then 1.0f,
            // which every preset receives unchanged.
            ImageFilterFx.ImageFilterFxItem imageFilterFxItem = new ImageFilterFx.ImageFilterFxItem(FILTERS_DEFINE[i], FILTERS_IMAGE_NAMES_IDS[i], FILTERS_IMAGE_RESOURCES_IDS[i], FILTERS_IMAGE_BIG_RESOURCES_IDS[i], 1.0f);
            // The item goes in under its own getName() result, not FILTERS_DEFINE[i] directly, so
            // the key depends on how ImageFilterFxItem derives its name. An equal name from an
            // earlier put is overwritten.
            filtersByName.put(imageFilterFxItem.getName(), imageFilterFxItem);
            // Appended in loop order, so an fxFilters position equals the array index it was built
            // from.
            fxFilters.add(imageFilterFxItem);
        }

        // Sized to TOTAL_FILTER_CATEGORY (12). Every category table below uses the same size and
        // index meaning, and writing index 12 or higher would throw.
        originalIcons = new int[TOTAL_FILTER_CATEGORY];
        originalIcons[0]= R.mipmap.original;
        originalIcons[1]= R.mipmap.portrait_original;
        originalIcons[2]= R.mipmap.vintage_original;
        originalIcons[3]= R.mipmap.editor_art_original;
        originalIcons[4]= R.mipmap.food_origina;
        originalIcons[5]= R.mipmap.movie_original;
        originalIcons[6]= R.mipmap.travel_original;
        originalIcons[7]= R.mipmap.filter_img25_original;
        originalIcons[8]= R.mipmap.landscape_original;
        originalIcons[9]= R.mipmap.sky_original;
        originalIcons[10]= R.mipmap.lomo_original;
        originalIcons[11]= R.mipmap.bw_original;


        // Same index meaning as originalIcons; each entry is a string resource id that callers
        // resolve themselves.
        originalTitles = new int[TOTAL_FILTER_CATEGORY];
        originalTitles[0] = R.string.original;
        originalTitles[1] = R.string.fenvaro_emoji_people;
        originalTitles[2] = R.string.filter_origin_vintage;
        originalTitles[3] = R.string.filter_origin_art;
        originalTitles[4] = R.string.fenvaro_emoji_food;
        originalTitles[5] = R.string.fenvaro_film;
        originalTitles[6] = R.string.filter_origin_travel;
        originalTitles[7] = R.string.fenvaro_emoji_dialy;
        originalTitles[8] = R.string.fenvaro_emoji_nature;
        originalTitles[9] = R.string.filter_origin_sky;
        originalTitles[10] = R.string.filter_origin_lomo;
        originalTitles[11] = R.string.filter_origin_bw;

        //滤镜简称
        filterCodes = new String[TOTAL_FILTER_CATEGORY];
        filterCodes[0]="O";
        filterCodes[1]="P";
        filterCodes[2]="V";
        filterCodes[3]="A";
        filterCodes[4]="F";
        // Same code as index 4, so these two categories show the same letter.
        filterCodes[5]="F";
        filterCodes[6]="T";
        filterCodes[7]="D";
        filterCodes[8]="N";
        filterCodes[9]="S";
        filterCodes[10]="L";
        filterCodes[11]="B";
        filterColors = new int[TOTAL_FILTER_CATEGORY];
        // Index 0, the original, gets the transparent color resource; every other index gets its
        // own color resource.
        filterColors[0]=R.color.transparent_color;
        filterColors[1]=R.color.portrait_color;
        filterColors[2]=R.color.vintage_color;
        filterColors[3]=R.color.art_color;
        filterColors[4]=R.color.food_color;
        filterColors[5]=R.color.film_color;
        filterColors[6]=R.color.travel_color;
        filterColors[7]=R.color.origin_color;
        filterColors[8]=R.color.landscape_color;
        filterColors[9]=R.color.sky_color;
        filterColors[10]=R.color.lomo_color;
        filterColors[11]=R.color.bw_color;

        // Only the outer array is sized here. Each row is assigned below with its own length,
        // equal to that category's preset count.
        categoryIcons = new int[TOTAL_FILTER_CATEGORY][];
    //原图没有滤镜展示图
        categoryIcons[0] = new int[]{};
        // Row 1 holds the 22 portrait thumbnails, matching flat indices 0 to 21 of
        // FILTERS_IMAGE_RESOURCES_IDS.
        categoryIcons[1] = new int[]{R.mipmap.portrait_1,
                R.mipmap.portrait_2,
                R.mipmap.portrait_3,
                R.mipmap.portrait_4,
                R.mipmap.portrait_5,
                R.mipmap.portrait_6,
                R.mipmap.portrait_7,
                R.mipmap.portrait_8,
                R.mipmap.portrait_9,
                R.mipmap.portrait_10,
                R.mipmap.portrait_11,
                R.mipmap.portrait_12,
                R.mipmap.portrait_13,
                R.mipmap.portrait_14,
                R.mipmap.portrait_15,
                R.mipmap.portrait_16,
                R.mipmap.portrait_17,
                R.mipmap.portrait_18,
                R.mipmap.portrait_19,
                R.mipmap.portrait_20,
                R.mipmap.portrait_21,
                R.mipmap.portrait_22
        };
        // Row 2, vintage, matches flat indices 22 to 31.
        categoryIcons[2] = new int[]{R.mipmap.vintage_1,
                R.mipmap.vintage_2,
                R.mipmap.vintage_3,
                R.mipmap.vintage_4,
                R.mipmap.vintage_5,
                R.mipmap.vintage_6,
                R.mipmap.vintage_7,
                R.mipmap.vintage_8,
                R.mipmap.vintage_9,
                R.mipmap.vintage_10};
        // Row 3, art, matches flat indices 32 to 36.
        categoryIcons[3] = new int[]{R.mipmap.editor_art_1,
                R.mipmap.editor_art_2,
                R.mipmap.editor_art_3,
                R.mipmap.editor_art_4,
                R.mipmap.editor_art_5
        };
        // Row 4, food, matches flat indices 37 to 48.
        categoryIcons[4] = new int[]{R.mipmap.food_1,
                R.mipmap.food_2,
                R.mipmap.food_3,
                R.mipmap.food_4,
                R.mipmap.food_5,
                R.mipmap.food_6,
                R.mipmap.food_7,
                R.mipmap.food_8,
                R.mipmap.food_9,
                R.mipmap.food_10,
                R.mipmap.food_11,
                R.mipmap.food_12
        };
        // Row 5, movies, matches flat indices 49 to 61.
        categoryIcons[5] = new int[]{R.mipmap.movie_1,
                R.mipmap.movie_2,
                R.mipmap.movie_3,
                R.mipmap.movie_4,
                R.mipmap.movie_5,
                R.mipmap.movie_6,
                R.mipmap.movie_7,
                R.mipmap.movie_8,
                R.mipmap.movie_9,
                R.mipmap.movie_10,
                R.mipmap.movie_11,
                R.mipmap.movie_12,
                R.mipmap.movie_13
        };
        // Row 6, travel, matches flat indices 62 to 68.
        categoryIcons[6] = new int[]{R.mipmap.travel_1,
                R.mipmap.travel_2,
                R.mipmap.travel_3,
                R.mipmap.travel_4,
                R.mipmap.travel_5,
                R.mipmap.travel_6,
                R.mipmap.travel_7
        };
        // Row 7 matches the LUT 3D section, flat indices 69 to 77, in the same non-alphabetical
        // order as there.
        categoryIcons[7] = new int[]{
                R.mipmap.filter_img33_punch,
                R.mipmap.filter_img28_vintage,
                R.mipmap.filter_img32_b_w,
                R.mipmap.filter_img30_bleach,
                R.mipmap.filter_img29_instant,
                R.mipmap.filter_img35_latte,
                R.mipmap.filter_img31_blue,
                R.mipmap.filter_img36_litho,
                R.mipmap.filter_img34_xprocess
        };
        // Row 8, landscape, matches flat indices 78 to 85.
        categoryIcons[8] = new int[]{R.mipmap.landscape_1,
                R.mipmap.landscape_2,
                R.mipmap.landscape_3,
                R.mipmap.landscape_4,
                R.mipmap.landscape_5,
                R.mipmap.landscape_6,
                R.mipmap.landscape_7,
                R.mipmap.landscape_8
        };
        // Row 9, sky, matches flat indices 86 to 91.
        categoryIcons[9] = new int[]{R.mipmap.sky_1,
                R.mipmap.sky_2,
                R.mipmap.sky_3,
                R.mipmap.sky_4,
                R.mipmap.sky_5,
                R.mipmap.sky_6
        };
        // Row 10, lomo, matches flat indices 92 to 100.
        categoryIcons[10] = new int[]{R.mipmap.lomo_1,
                R.mipmap.lomo_2,
                R.mipmap.lomo_3,
                R.mipmap.lomo_4,
                R.mipmap.lomo_5,
                R.mipmap.lomo_6,
                R.mipmap.lomo_7,
                R.mipmap.lomo_8,
                R.mipmap.lomo_9
        };
        // Row 11, B&W, is the last section of the preset arrays, flat indices 101 to 111.
        categoryIcons[11] = new int[]{R.mipmap.bw_1,
                R.mipmap.bw_2,
                R.mipmap.bw_3,
                R.mipmap.bw_4,
                R.mipmap.bw_5,
                R.mipmap.bw_6,
                R.mipmap.bw_7,
                R.mipmap.bw_8,
                R.mipmap.bw_9,
                R.mipmap.bw_10,
                R.mipmap.bw_11
        };

        // Per-category preset keys. Row k must have the same length as categoryIcons[k], so a
        // thumbnail position also yields the key to look up in filtersByName.
        categoryNames = new String[TOTAL_FILTER_CATEGORY][];
        // Empty like categoryIcons[0], since the original category has no presets.
        categoryNames[0] = new String[]{};
        categoryNames[1] = new String[]{
                "PORTRAIT_1", "PORTRAIT_2", "PORTRAIT_3", "PORTRAIT_4", "PORTRAIT_5",
                "PORTRAIT_6", "PORTRAIT_7", "PORTRAIT_8", "PORTRAIT_9", "PORTRAIT_10",
                "PORTRAIT_11", "PORTRAIT_12", "PORTRAIT_13", "PORTRAIT_14", "PORTRAIT_15",
                "PORTRAIT_16", "PORTRAIT_17", "PORTRAIT_18", "PORTRAIT_19", "PORTRAIT_20",
                "PORTRAIT_21", "PORTRAIT_22"
        };
        categoryNames[2] = new String[]{
                "VINTAGE_1", "VINTAGE_2", "VINTAGE_3", "VINTAGE_4", "VINTAGE_5",
                "VINTAGE_6", "VINTAGE_7", "VINTAGE_8", "VINTAGE_9", "VINTAGE_10"
        };
        categoryNames[3] = new String[]{
                "ART_1", "ART_2", "ART_3", "ART_4", "ART_5"
        };
        categoryNames[4] = new String[]{
                "FOOD_1", "FOOD_2", "FOOD_3", "FOOD_4", "FOOD_5",
                "FOOD_6", "FOOD_7", "FOOD_8", "FOOD_9", "FOOD_10",
                "FOOD_11", "FOOD_12"
        };
        // The trailing comma after "MOVIE_13" is legal in a Java array initializer and adds no
        // element, so this row still has 13 entries.
        categoryNames[5] = new String[]{
                "MOVIE_1", "MOVIE_2", "MOVIE_3", "MOVIE_4", "MOVIE_5",
                "MOVIE_6", "MOVIE_7", "MOVIE_8", "MOVIE_9", "MOVIE_10",
                "MOVIE_11", "MOVIE_12" ,"MOVIE_13",
        };
        categoryNames[6] = new String[]{
                "TRAVEL_1", "TRAVEL_2", "TRAVEL_3", "TRAVEL_4", "TRAVEL_5",
                "TRAVEL_6", "TRAVEL_7",
        };
        // Same nine keys, in the same order, as the LUT section of FILTERS_DEFINE; the trailing
        // comma adds no tenth entry.
        categoryNames[7] = new String[]{
                "LUT3D_PUNCH",
                "LUT3D_VINTAGE",
                "LUT3D_BW",
                "LUT3D_BLEACH",
                "LUT3D_INSTANT",
                "LUT3D_WASHOUT",
                "LUT3D_BLUECRUSH",
                "LUT3D_WASHOUT_COLOR",
                "LUT3D_XPROCESS",
        };
        categoryNames[8] = new String[]{
                "LANDSCAPE_1", "LANDSCAPE_2", "LANDSCAPE_3", "LANDSCAPE_4", "LANDSCAPE_5",
                "LANDSCAPE_6", "LANDSCAPE_7", "LANDSCAPE_8"

        };
        categoryNames[9] = new String[]{
                "SKY_1", "SKY_2", "SKY_3", "SKY_4", "SKY_5",
                "SKY_6",
        };
        categoryNames[10] = new String[]{
                "LOMO_1", "LOMO_2", "LOMO_3", "LOMO_4", "LOMO_5",
                "LOMO_6", "LOMO_7", "LOMO_8", "LOMO_9"
        };
        // Row 11 holds 11 keys and closes the table at index TOTAL_FILTER_CATEGORY - 1.
        categoryNames[11] = new String[]{
                "BW_1", "BW_2", "BW_3", "BW_4", "BW_5", "BW_6", "BW_7", "BW_8", "BW_9", "BW_10", "BW_11"
        };
    }

    /**
     * Builds one filter object per type. config is passed to sharpen, blur and focus.
     */
    public ImageFilterManager(Context context, ImageAllocator.AllocatorListener config) {
        // Each construction makes new filter objects, so two managers never share a filter
        // instance through filtersByClass. The context goes to the filters that take one, and its
        // Resources go to the fx filter.
        final ImageFilterContrast contrast = new ImageFilterContrast();
        final ImageFilterSharpen sharpen = new ImageFilterSharpen(config);
        final ImageFilterHighlights highlights = new ImageFilterHighlights();
        final ImageFilterSaturated saturated = new ImageFilterSaturated();
        final ImageFilterShadows shadows = new ImageFilterShadows();
        final ImageFilterExposure exposure = new ImageFilterExposure();
        final ImageFilterHue hue = new ImageFilterHue();
        // Vibrance is registered by class below but has no descriptor in the static catalog.
        final ImageFilterVibrance vibrance = new ImageFilterVibrance();
        final ImageFilterTemperature temperature = new ImageFilterTemperature();
        final ImageFilterBw bw = new ImageFilterBw();
        final ImageFilterBlur blur = new ImageFilterBlur(context, config);
        final ImageFilterShadowsEdge shadowsEdge = new ImageFilterShadowsEdge();
        final ImageFilterContrastEdge contrastEdge = new ImageFilterContrastEdge();
        final ImageFilterTemperatureEdge temperatureEdge = new ImageFilterTemperatureEdge();
        final ImageFilterExposureEdge exposureEdge= new ImageFilterExposureEdge();

        // The trailing comments give the catalog key each class corresponds to. The edge classes
        // reuse the basic key names in those comments but have no filtersByName entry of their
        // own.
        filtersByClass.put(ImageFilterContrast.class, contrast);//CONTRAST
        filtersByClass.put(ImageFilterSharpen.class, sharpen);//SHARPEN
        filtersByClass.put(ImageFilterHighlights.class, highlights);//HIGHLIGHTS 高亮
        filtersByClass.put(ImageFilterSaturated.class, saturated);//SATURATED饱和度
        filtersByClass.put(ImageFilterShadows.class, shadows);//SHADOWS阴影
        filtersByClass.put(ImageFilterExposure.class, exposure);//EXPOSURE曝光
        filtersByClass.put(ImageFilterHue.class, hue);//HUE 色调
        filtersByClass.put(ImageFilterVibrance.class, vibrance);//VIBRANCE 鲜艳度
        filtersByClass.put(ImageFilterTemperature.class, temperature);//TEMPERATURE
        // This ImageFilterBw entry does not survive: the later put with the same class key
        // overwrites it with bwFilter.
        filtersByClass.put(ImageFilterBw.class, bw);//BWFILTER
        filtersByClass.put(ImageFilterBlur.class, blur);//BLUR模糊
        filtersByClass.put(ImageFilterShadowsEdge.class, shadowsEdge);//SHADOWS
        filtersByClass.put(ImageFilterContrastEdge.class, contrastEdge);//CONTRAST
        filtersByClass.put(ImageFilterTemperatureEdge.class, temperatureEdge);//TEMPERATURE
        filtersByClass.put(ImageFilterExposureEdge.class, exposureEdge);//EXPOSURE曝光

        // A second ImageFilterBw instance; this one stays in filtersByClass.
        final ImageFilterBw bwFilter = new ImageFilterBw();
        final ImageFilterWBalance wBalance = new ImageFilterWBalance();
        final ImageFilterFocus focus = new ImageFilterFocus(context, config);
        final ImageFilterRosy rosy = new ImageFilterRosy();
        final ImageFilterSkinWhiten skinWhiten = new ImageFilterSkinWhiten();
        final ImageGuidedFilter guidedFilter = new ImageGuidedFilter(context);
        final ImageFilterSketch sketch = new ImageFilterSketch(context);
        final ImageFilterArt art = new ImageFilterArt();
        final ImageFilterRemoveEdges removeEdges = new ImageFilterRemoveEdges();
        final ImageFilterBlurry blurry = new ImageFilterBlurry(context);
        final ImageFilterDualExposure dualExposure = new ImageFilterDualExposure(context);
        final ImageFilterCurves curves = new ImageFilterCurves();
        // allocations whose results are not used
        new Paint();
        new RectF();
        new RectF();
        new Path();
        new ImageFilterKMeans();
        // The fx filter is built from the context's Resources rather than the context itself.
        final ImageFilterFx fx = new ImageFilterFx(context.getResources());
        final ImageFilterCrop crop = new ImageFilterCrop();
        // Overwrites the earlier ImageFilterBw entry, leaving bwFilter registered.
        filtersByClass.put(ImageFilterBw.class, bwFilter);
        filtersByClass.put(ImageFilterCrop.class, crop);
        filtersByClass.put(ImageFilterCurves.class, curves);
        filtersByClass.put(ImageFilterFx.class, fx);
        filtersByClass.put(ImageFilterWBalance.class, wBalance);
        filtersByClass.put(ImageFilterFocus.class, focus);
        filtersByClass.put(ImageFilterRosy.class, rosy);
        filtersByClass.put(ImageFilterSkinWhiten.class, skinWhiten);
        filtersByClass.put(ImageFilterSketch.class, sketch);
        filtersByClass.put(ImageFilterArt.class, art);
        filtersByClass.put(ImageFilterBlurry.class, blurry);
        filtersByClass.put(ImageFilterDualExposure.class, dualExposure);
        // The DualExposureFilter and CropFilter instances are created inline and kept only in the
        // map, next to the separate ImageFilterDualExposure and ImageFilterCrop entries.
        filtersByClass.put(DualExposureFilter.class, new DualExposureFilter(context));
        filtersByClass.put(CropFilter.class, new CropFilter());
        filtersByClass.put(ImageGuidedFilter.class, guidedFilter);
        // The constructor never touches the static catalog, which class initialization has already
        // filled by the time this runs.
        filtersByClass.put(ImageFilterRemoveEdges.class, removeEdges);
    }

}
