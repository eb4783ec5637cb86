/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LorviniaBeautFaceV2Filter {
    public static class PropertyBuilder {
        public double smoothing;
        public double whiten;
        public double sharpen;

        public Property makeProperty() {
            Map<String, Double> m = new HashMap<>();
            m.put("smoothing", smoothing);
            m.put("whiten", whiten);
            m.put("sharpen", sharpen);
            return new Property(new JSONObject(m));
        }
    }
}
