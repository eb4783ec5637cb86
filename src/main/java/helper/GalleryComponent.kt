package helper

/** The gallery's process-wide component, created when the first grid class loads. */
class GalleryComponent {
    companion object {
        @JvmStatic
        var instance: GalleryComponent? = null
    }
}
