package app.gallery

/**
 * Implemented by an Application that names the folder of the gallery's private album and recycle
 * bin; StorageUtils.initDirs uses the package name when none is given.
 */
interface GalleryDirProvider {
    fun dirName(): String?
}
