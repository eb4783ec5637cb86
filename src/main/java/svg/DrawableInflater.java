/*
 * Walks the parser from its current event to the end of the document and turns each path element
 * that has pathData into one or two path/paint pairs on a VectorSticker: fill first, then stroke.
 * The vector element only sets the viewport size that the path coordinates are measured in. At
 * draw time the sticker maps that viewport onto its bounds with one matrix and draws the pairs in
 * the order they were added, so later paths cover earlier ones.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a drawable from a vector sticker kept as plain XML in the assets (a {@code <vector>} with
 * {@code <path>} children: pathData, fillColor, strokeColor, strokeWidth), drawn scaled from its
 * viewport to the drawable's bounds.
 */
public class DrawableInflater {

    /**
     * Reads getEventType first, so the parser may be positioned before or at the root tag; tags
     * other than vector and path are ignored, whatever their nesting.
     */
    public static Drawable inflate(XmlPullParser parser, boolean antiAlias) throws XmlPullParserException, IOException {
        VectorSticker drawable = new VectorSticker();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if ("vector".equals(parser.getName())) {
                    // Falls back to width/height, then to 24; for example width="48dp" with no
                    // viewportWidth gives 48, because parseFloat strips the unit.
                    drawable.viewportWidth = parseFloat(attr(parser, "viewportWidth"), parseFloat(attr(parser, "width"), 24f));
                    drawable.viewportHeight = parseFloat(attr(parser, "viewportHeight"), parseFloat(attr(parser, "height"), 24f));
                } else if ("path".equals(parser.getName())) {
                    String data = attr(parser, "pathData");
                    // A path without pathData adds nothing, even if it has colours.
                    if (data != null) {
                        // The fill and stroke entries share this Path; draw only reads it, into a
                        // separate path.
                        Path path = PathParser.createPathFromPathData(data);
                        String fill = attr(parser, "fillColor");
                        if (fill != null) {
                            Paint paint = new Paint(antiAlias ? Paint.ANTI_ALIAS_FLAG : 0);
                            paint.setColor(parseColor(fill));
                            // A path with neither fillColor nor strokeColor is parsed but never
                            // drawn.
                            drawable.add(path, paint);
                        }
                        String stroke = attr(parser, "strokeColor");
                        if (stroke != null) {
                            Paint paint = new Paint(antiAlias ? Paint.ANTI_ALIAS_FLAG : 0);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(parseColor(stroke));
                            // The width is in viewport units; draw multiplies it by the smaller
                            // scale factor.
                            paint.setStrokeWidth(parseFloat(attr(parser, "strokeWidth"), 1f));
                            drawable.add(path, paint);
                        }
                    }
                }
            }
            event = parser.next();
        }
        return drawable;
    }

    /** An attribute by its local name, with or without the android: prefix. */
    private static String attr(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attribute = parser.getAttributeName(i);
            // Any prefix matches, so android:fillColor and app:fillColor both count, and the first
            // match wins.
            if (attribute.equals(name) || attribute.endsWith(":" + name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static float parseFloat(String value, float fallback) {
        if (value == null) return fallback;
        // Only a trailing run of lowercase letters is dropped, so "2dp" gives 2, while any other
        // non-number throws NumberFormatException out of inflate.
        return Float.parseFloat(value.replaceAll("[a-z]+$", ""));
    }

    private static int parseColor(String value) {
        // Short hex is widened by doubling each digit, e.g. #F80 becomes #FF8800 and #8F80 becomes
        // #88FF8800, since Color.parseColor takes only six- or eight-digit hex or colour names.
        if (value.length() == 4 && value.charAt(0) == '#') {
            // #RGB
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3);
        } else if (value.length() == 5 && value.charAt(0) == '#') {
            // #ARGB
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3) + value.charAt(4) + value.charAt(4);
        }
        return Color.parseColor(value);
    }

    /**
     * paths and paints are parallel lists kept in step by add; matrix and scaled are reused by
     * every draw call.
     */
    static class VectorSticker extends Drawable {
        float viewportWidth = 24f;
        float viewportHeight = 24f;
        final List<Path> paths = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();
        final Matrix matrix = new Matrix();
        final Path scaled = new Path();
        /**
         * This is the drawable-level alpha, which is combined with each paint's own alpha only
         * while drawing.
         */
        int alpha = 255;

        void add(Path path, Paint paint) {
            paths.add(path);
            paints.add(paint);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Bounds of 96x48 with a 24x24 viewport give sx 4 and sy 2, so the picture stretches
            // and strokes are scaled by 2.
            float sx = bounds.width() / viewportWidth;
            float sy = bounds.height() / viewportHeight;
            matrix.setScale(sx, sy);
            // The translation comes after the scale, so the offset is in pixels.
            matrix.postTranslate(bounds.left, bounds.top);
            for (int i = 0; i < paths.size(); i++) {
                paths.get(i).transform(matrix, scaled);
                Paint paint = paints.get(i);
                int own = paint.getAlpha();
                float width = paint.getStrokeWidth();
                // Paint alpha 128 with drawable alpha 128 draws at 64; both values are restored
                // afterwards so repeated draws don't compound.
                paint.setAlpha(own * alpha / 255);
                paint.setStrokeWidth(width * Math.min(sx, sy));
                canvas.drawPath(scaled, paint);
                paint.setAlpha(own);
                paint.setStrokeWidth(width);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(viewportWidth);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(viewportHeight);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter is written into every paint and stays until it is replaced.
            for (Paint paint : paints) paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
