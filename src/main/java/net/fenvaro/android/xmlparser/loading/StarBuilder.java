/*
 * Draws a filled five-pointed star into a rectangle, turned by a progress value from 0 to 1.
 * ZLoadingDrawable calls draw on every frame and sets alpha and colour filter on the shared public
 * paint.
 */
package net.fenvaro.android.xmlparser.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import net.fenvaro.promotionsdk.R;

/** Draws the loading animation's star: a five-pointed star that turns with the animation's progress. */
public class StarBuilder {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StarBuilder(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.start_accent));
        paint.setStyle(Paint.Style.FILL);
    }

    public void draw(Canvas canvas, Rect bounds, float progress) {
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The outer radius is half the shorter side, so the star fits the bounds; for 96 by 96
        // bounds it is 48 and the inner points sit at 19.2.
        float outer = Math.min(bounds.width(), bounds.height()) / 2f;
        float inner = outer * 0.4f;
        Path star = new Path();
        for (int i = 0; i < 10; i++) {
            // Vertices step by 36 degrees, alternating outer and inner radius and starting
            // straight up; progress adds up to a full turn, so 0.25 turns the star 90 degrees.
            double angle = Math.PI * (i / 5.0 + 2 * progress) - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
        canvas.drawPath(star, paint);
    }
}
