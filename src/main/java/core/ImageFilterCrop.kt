package core

/**
 * Marker annotation for classes, retained at runtime.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
public annotation class ImageFilterCrop
