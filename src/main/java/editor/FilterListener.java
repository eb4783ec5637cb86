package editor;

/**
 * The filter state part of the editor host.
 */
public interface FilterListener extends SplicingParams {
}
