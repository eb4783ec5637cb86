package app.filter.model;

/**
 * How the crop treats the image's edges after a straighten; ZERO keeps no edge fill.
 */
public enum EdgeMode {
    ZERO
}
