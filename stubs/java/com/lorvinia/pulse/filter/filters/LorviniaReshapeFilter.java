/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

public class LorviniaReshapeFilter {
    /** The six opacities of the reshape filter. */
    public static class PropertyBuilder {
        public double eyelidOpacity, eyemazingOpacity, whitenTeethOpacity, removePouchOpacity, removeWrinklesOpacity,
                eyeDetailOpacity;

        public Property makeProperty() {
            return new Property(LorviniaFacePlasticFilter.fieldsJson(this));
        }
    }
}
