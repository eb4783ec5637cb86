/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class LorviniaFacePlasticFilter {
    /** The 20 face-shape amounts; every public double field goes into the property. */
    public static class PropertyBuilder {
        public double eyeEnlarge, faceSmall, cheekNarrow, cheekThin, noseWidth, noseHeight, mouthWidth, lipsThickness,
                philterumThickness, browThickness, browHeight, eyeAngle, eyeDistance, eyeHeight, eyeInnerConer,
                eyeOuterConer, chinThickness, foreheadHeight, cheekBoneNarrow, cheekLowBoneNarrow;

        public Property makeProperty() {
            return new Property(fieldsJson(this));
        }
    }

    static JSONObject fieldsJson(Object builder) {
        JSONObject json = new JSONObject();
        for (Field f : builder.getClass().getFields()) {
            if (f.getType() != double.class) continue;
            try {
                json.put(f.getName(), f.getDouble(builder));
            } catch (Exception ignored) {
            }
        }
        return json;
    }
}
