package core

/**
 * Marker for a value that has not been initialized yet.
 */
object ImageFilterSharpen
