package app.gallery.data

import android.net.Uri
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import model.Album
import model.CoverSource

/**
 * 媒体仓库接口
 * 定义了所有与媒体/相册数据相关的操作契约。
 */
interface MediaRepository {
    /** 初始化仓库。 */
    suspend fun initialize()
    /** 加载图片。 */
    suspend fun loadImages(): List<MediaItem>
    /** 加载某个相册下的媒体项。 */
    suspend fun loadAlbumMedia(album: AlbumItem, type: Int): List<MediaItem>
    /** 根据关键词搜索。 */
    suspend fun searchMedia(query: String): List<SearchResult>
    suspend fun getSearchHistory(): List<SearchResult>
    /** 加载相册列表。 */
    suspend fun loadAlbums(): List<Album>
    /** 删除媒体项。 */
    suspend fun removeMedia(items: List<MediaItem>)
    /** 创建一个新相册。 */
    suspend fun createAlbum(name: String, items: MutableList<MediaItem>, cb: AlbumClickListener)
    suspend fun loadAlbumContents(album: AlbumItem): List<MediaItem>
    /** 按类型加载媒体。 */
    suspend fun loadMediaByType(type: Int): List<MediaItem>
    /** 刷新所有媒体数据。 */
    suspend fun refreshAll()
    suspend fun loadFolders(): List<CoverSource>
    suspend fun loadAlbumPage(page: Int, size: Int): List<AlbumItem>
    /**
     * The return type is non-null, so an implementation must produce an album or throw.
     */
    suspend fun loadDefaultAlbum(): AlbumItem
    suspend fun getSearchResults(): List<SearchResult>
    /**
     * This is a plain function that can be called outside a coroutine, unlike the suspend members.
     */
    fun cacheMedia(items: List<MediaItem>)
    fun getMediaCount(): Int
    /**
     * The result is a list of lists, with one inner list per group.
     */
    suspend fun groupAlbumMedia(album: AlbumItem, items: MutableList<MediaItem>, cb: AlbumClickListener): MutableList<MutableList<MediaItem>>
    fun isLoading():Boolean
    suspend fun hideMedia(items: List<MediaItem>)
    suspend fun addMediaToAlbum(album: AlbumItem, items: MutableList<MediaItem>, cb: AlbumClickListener)
    fun releaseMedia(items: List<MediaItem>)
    suspend fun scanMedia(items: List<MediaItem>)
    fun getAlbumCount(): Int
    /**
     * The result is nullable; callers must handle a URI with no matching item.
     */
    suspend fun findMediaByUri(uri: Uri): MediaItem?
    fun replaceMedia(oldItems: List<MediaItem>, newItems: List<MediaItem>)
    suspend fun loadRecentMedia(): List<MediaItem>
    suspend fun moveMedia(items: List<MediaItem>, cb: AlbumClickListener)
    /** 按年份加载媒体项。 */
    suspend fun loadMediaByYear(year: Int): List<MediaItem>
    suspend fun setMediaFlag(items: List<MediaItem>, favorite: Boolean, cb: AlbumClickListener)
    suspend fun filterMedia(items: List<MediaItem>, cb: AlbumClickListener): MutableList<MediaItem>
    /**
     * This takes and returns MutableList; the signature does not say whether the input is sorted
     * in place.
     */
    suspend fun sortMedia(items: MutableList<MediaItem>, cb: AlbumClickListener): MutableList<MediaItem>
    fun clearCache()
    suspend fun loadMediaPage(page: Int): List<MediaItem>
    suspend fun updateMedia(items: List<MediaItem>, cb: AlbumClickListener)
    /**
     * This does not suspend, so the lookup runs on the caller's thread; null means no album has
     * that name.
     */
    fun findAlbumByName(name: String): AlbumItem?
    suspend fun renameAlbum(album: AlbumItem, newName: String, cb: AlbumClickListener)
    suspend fun trashMedia(items: List<MediaItem>)
    suspend fun restoreMedia(items: List<MediaItem>, cb: AlbumClickListener)
    fun getAllMedia(): List<MediaItem>
    suspend fun saveMedia(bean: MediaItem):Unit
    suspend fun loadAllMedia(): List<MediaItem>
    fun refreshMedia(items: List<MediaItem>)
    suspend fun groupMedia(name: String, items: MutableList<MediaItem>, cb: AlbumClickListener): MutableList<MutableList<MediaItem>>
    fun reloadData()
}
