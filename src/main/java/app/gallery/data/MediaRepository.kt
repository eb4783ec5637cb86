/*
 * Declares the contract between the gallery screens and their media data: suspending calls for
 * loading, searching, moving and copying media, and plain calls for the in-memory cache, counts
 * and the loading flag. Eleven of the suspending methods take a nullable AlbumClickListener, so a
 * caller that needs no album callback can pass null.
 */
package app.gallery.data

import android.net.Uri
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import model.Album
import app.model.CoverSource

/**
 * The gallery's data source: the in-memory media lists mirrored from MediaStore into the Room
 * database, and every read and write the screens make on them. DataSourceSync implements it.
 */
interface MediaRepository {
    suspend fun recoverMediaFromTrash(targets: List<MediaItem>, albumsObserver: AlbumClickListener?)
    suspend fun copy2ExistAlbum(selectedAlbum: AlbumItem, targets: List<MediaItem>, albumsObserver: AlbumClickListener?)
    fun clearCache()
    fun getAllMedia(): List<MediaItem>
    suspend fun move2PrivateAlbum(items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<MediaItem>
    suspend fun deleteMediaForever(targets: List<MediaItem>, albumsObserver: AlbumClickListener?)
    suspend fun restoreTrashedFeatureItems(galleryItems: List<MediaItem>)
    suspend fun add2Favorite(items: List<MediaItem>, isFavorite: Boolean, albumsObserver: AlbumClickListener?)
    suspend fun generateFeaturedOfYear()
    suspend fun provideTimeLineData(): List<Album>
    fun cacheMedia(mediaItems: List<MediaItem>)
    fun getMediaCount(): Int
    /**
     * The nested return type differs from the flat list that move2PrivateAlbum returns, and the
     * implementation decides what each inner list holds.
     */
    suspend fun move2NewAlbum(albumName: String, items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<List<MediaItem>>
    suspend fun loadAllMedia(): List<MediaItem>
    suspend fun moveMediaToTrash(targets: List<MediaItem>, albumsObserver: AlbumClickListener?)
    suspend fun provideAlbumData(type: Int, limit: Int): List<AlbumItem>
    fun getAlbumCount(): Int
    suspend fun provideRecentAlbum(): AlbumItem
    suspend fun markMediaTrashed(items: List<MediaItem>)
    suspend fun provideVideos(): List<MediaItem>
    suspend fun confirmMoveMediaToPrivate(galleryItems: List<MediaItem>)
    suspend fun addMediaClickTimes(item: MediaItem)
    suspend fun provideTimeData(): List<CoverSource>
    suspend fun provideSearchYearData(): List<SearchResult>
    fun releaseMedia(mediaItems: List<MediaItem>)
    suspend fun provideSortedTimeLineData(): List<MediaItem>
    /** 加载某个相册下的媒体项。 */
    suspend fun provideAlbumDetailData(albumQuery: AlbumItem, filterType: Int): List<MediaItem>
    /** 创建一个新相册。 */
    suspend fun copy2NewAlbum(albumName: String, items: List<MediaItem>, albumsObserver: AlbumClickListener?)
    /**
     * Returns the same nested shape as move2NewAlbum, but the target is an existing AlbumItem
     * rather than a new album name.
     */
    suspend fun move2ExistAlbum(albumQuery: AlbumItem, items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<List<MediaItem>>
    suspend fun renameAlbum(albumQuery: AlbumItem, newName: String, albumsObserver: AlbumClickListener?)
    /**
     * Takes the old and new lists separately, and the implementation decides how their entries are
     * paired.
     */
    fun replaceMedia(items: List<MediaItem>, newItems: List<MediaItem>)
    /**
     * Synchronous with a nullable result, so null is the only way to report that no album has the
     * given name.
     */
    fun findAlbumByName(albumName: String): AlbumItem?
    suspend fun providePrivateData(offset: Int): List<MediaItem>
    fun reloadData()
    /**
     * Overload without filterType; a caller that needs filtering uses the two-argument form.
     */
    suspend fun provideAlbumDetailData(albumQuery: AlbumItem): List<MediaItem>
    /** 根据关键词搜索。 */
    suspend fun provideSearchData(query: String): List<SearchResult>
    /** 初始化仓库。 */
    suspend fun syncData()
    fun removeMedia(mediaList: List<MediaItem>)
    /**
     * The argument and the result are both nullable, so a caller must handle a null MediaItem even
     * when it passes a Uri.
     */
    suspend fun getMediaItemByUri(uri: Uri?): MediaItem?
    suspend fun scanMedia(galleryItems: List<MediaItem>)
    suspend fun provideRecycleBinData(filterType: Int): List<MediaItem>
    suspend fun restoreFromPrivateAlbum(targets: List<MediaItem>, albumsObserver: AlbumClickListener?): List<MediaItem>
    /**
     * Non-suspending, so UI code can read the loading state without launching a coroutine.
     */
    fun isLoading(): Boolean
    suspend fun provideLocalityData(): List<SearchResult>
    suspend fun provideFavoriteData(filterType: Int): List<MediaItem>
}

