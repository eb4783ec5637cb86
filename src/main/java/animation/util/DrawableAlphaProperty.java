/*
 * Exposes a Drawable's alpha as an Integer property named drawableAlphaCompat, reading and writing
 * getAlpha and setAlpha directly.
 */
package animation.util;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

/**
 * Simple Property subclass for animating the alpha value on a Drawable object.
 */
public class DrawableAlphaProperty extends Property<Drawable, Integer> {

    public static final Property<Drawable, Integer> DRAWABLE_ALPHA =
            new DrawableAlphaProperty();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
        new WeakHashMap<Drawable, Integer>();
    }

    @Override
    public Integer get(Drawable object) {
        return object.getAlpha();
    }

    @Override
    public void set(Drawable object, Integer value) {
        // The value is unboxed, so a null Integer throws NullPointerException.
        object.setAlpha(value);
    }
}
