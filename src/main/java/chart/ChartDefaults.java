package chart;

/**
 * Shared sizes of the editor's small charts (histogram, curves): the margin, in pixels, kept
 * free around the plot.
 */
public final class ChartDefaults {
    public static float padding = 40f;

    private ChartDefaults() {
    }
}
