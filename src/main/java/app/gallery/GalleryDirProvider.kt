package app.gallery

/**
 * Placeholder in the start branch (gallery area's interface): an Application that names the gallery's own folder.
 */
interface GalleryDirProvider {
    fun dirName(): String?
}
