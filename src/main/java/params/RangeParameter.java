package params;

/**
 * Slider parameter built from (key, default, min, max).
 */
public class RangeParameter extends FloatParameter {

    public RangeParameter(String key, int defaultValue, int min, int max) {
        super(key, defaultValue, min, max);
    }
}
