package app.appbar

/** Told when the create-album row of the albums tab is tapped. */
interface OnCreateAlbumListener {
    fun onCreateAlbum()
}
