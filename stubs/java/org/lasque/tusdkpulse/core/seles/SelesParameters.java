/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.seles;

import java.util.ArrayList;
import java.util.List;

/** The adjustable arguments of one filter; a change of an argument is reported to the listener. */
public class SelesParameters {
    public enum FilterModel { SkinFace, Reshape, PlasticFace, StickerFace, Filter }

    public interface SelesParametersListener {
        void onUpdateParameters(FilterModel model, String code, FilterArg arg);
    }

    /** One argument: a value between min and max, also read as a 0..1 percentage. */
    public static class FilterArg {
        private final SelesParameters owner;
        private final String key;
        private float value;
        private float defaultValue;
        private final float minValue;
        private final float maxValue;

        FilterArg(SelesParameters owner, String key, float value, float min, float max) {
            this.owner = owner;
            this.key = key;
            this.minValue = min;
            this.maxValue = max;
            this.value = clamp(value);
            this.defaultValue = this.value;
        }

        private float clamp(float v) {
            return Math.max(minValue, Math.min(maxValue, v));
        }

        public String getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float v) {
            value = clamp(v);
        }

        public float getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(float v) {
            defaultValue = clamp(v);
        }

        public float getMinValue() {
            return minValue;
        }

        public float getMaxValue() {
            return maxValue;
        }

        private float toPercent(float v) {
            return maxValue == minValue ? 0 : (v - minValue) / (maxValue - minValue);
        }

        public float getPrecentValue() {
            return toPercent(value);
        }

        public float getDefaultPercent() {
            return toPercent(defaultValue);
        }

        /** Sets the value from a 0..1 percentage and tells the owner's listener. */
        public void setPrecentValue(float percent) {
            setValue(minValue + Math.max(0, Math.min(1, percent)) * (maxValue - minValue));
            owner.notifyUpdate(this);
        }

        public void reset() {
            value = defaultValue;
        }
    }

    private final String code;
    private final FilterModel model;
    private final List<FilterArg> args = new ArrayList<>();
    private SelesParametersListener listener;

    public SelesParameters() {
        this(null, null);
    }

    public SelesParameters(String code, FilterModel model) {
        this.code = code;
        this.model = model;
    }

    public String getCode() {
        return code;
    }

    public FilterModel getModel() {
        return model;
    }

    public FilterArg appendFloatArg(String key, float value) {
        return appendFloatArg(key, value, 0f, 1f);
    }

    /** Adds an argument, or replaces the one under the same key. */
    public FilterArg appendFloatArg(String key, float value, float min, float max) {
        FilterArg old = getFilterArg(key);
        if (old != null) args.remove(old);
        FilterArg arg = new FilterArg(this, key, value, min, max);
        args.add(arg);
        return arg;
    }

    public FilterArg getFilterArg(String key) {
        for (FilterArg arg : args) if (arg.key.equals(key)) return arg;
        return null;
    }

    public List<FilterArg> getArgs() {
        return args;
    }

    public void setListener(SelesParametersListener listener) {
        this.listener = listener;
    }

    void notifyUpdate(FilterArg arg) {
        if (listener != null) listener.onUpdateParameters(model, code, arg);
    }
}
