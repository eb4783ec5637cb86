/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Property builders of the "LorviniaImage" filter: the "parameters" property as a JSON object. */
public class LorviniaImageFilter {
    public static class MapPropertyBuilder {
        public Map<String, Double> pars = new HashMap<>();

        public Property makeProperty() {
            return new Property(new JSONObject(pars));
        }
    }

    public static class SkinNaturalPropertyBuilder {
        public double smoothing;
        public double fair;
        public double ruddy;

        public Property makeProperty() {
            Map<String, Double> m = new HashMap<>();
            m.put("smoothing", smoothing);
            m.put("fair", fair);
            m.put("ruddy", ruddy);
            return new Property(new JSONObject(m));
        }
    }

    public static class SkinHazyPropertyBuilder extends SkinNaturalPropertyBuilder {
    }
}
