package app.gallery.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.appbar.MediaListCallback
import app.appbar.MediaSelectionCallback
import app.gallery.data.AlbumClickListener
import model.Album
import app.model.CoverSource
import app.gallery.data2.GalleryDataHolder
import app.gallery.data2.GalleryRepository
import app.progress.ProgressData
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val mediaGroups = MutableLiveData<List<Album>>()

    val otherAlbums = MutableLiveData<List<AlbumItem>>()

    val noPrivateAlbums = MutableLiveData<List<AlbumItem>>()

    val searchResults = MutableLiveData<List<SearchResult>>()

    val yearSearchResults = MutableLiveData<List<SearchResult>>()

    val localitySearchResults = MutableLiveData<List<SearchResult>>()
    val albumContents  = MutableLiveData<List<MediaItem>?>()
    val recycleBinItems = MutableLiveData<List<MediaItem>?>()
    val timeData  = MutableLiveData<List<CoverSource>>()
    val progressData  = MutableLiveData<ProgressData>()
    val mediaItemByUri  = MutableLiveData<MediaItem>()
    val mediaLiveData  = MutableLiveData<List<MediaItem>>()
    val repository = GalleryRepository.getInstance(application)

    val mediaRepository: GalleryRepository
        get() = repository

    fun syncData() {
        // While the repository reports loading, the request is dropped, not queued, and the caller
        // gets no signal.
        if (repository.isLoading()) return
        // viewModelScope runs on the main thread and is cancelled when the ViewModel is cleared,
        // so the work, the LiveData updates and the callbacks in these blocks may never happen
        // after that.
        viewModelScope.launch {
            repository.syncData()
        }
    }

    fun refreshNoPrivateModeAlbum() {
        if (repository.isLoading()) return
        viewModelScope.launch {
             // Same page load as refreshOtherAlbum with mode 8.
             noPrivateAlbums.value= repository.provideAlbumData(8,
            0)
        }
    }

    fun refreshOtherAlbum(mode : Int) {
        if (repository.isLoading()) return
        viewModelScope.launch {
              otherAlbums.value =repository.provideAlbumData(mode, 0)
        }
    }

    fun addMediaClickTimes(mediaItem: MediaItem) {
        viewModelScope.launch {
            repository.addMediaClickTimes(mediaItem)
        }
    }

    fun removeFormMemory(mediaList : MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.releaseMedia(mediaList)
        }
    }

    fun addToMemory(mediaList : MutableList<MediaItem>?) {
        viewModelScope.launch {
            repository.cacheMedia(mediaList ?: return@launch)
        }
    }

    fun setFavorite(mUpdatedMediaItems : List<MediaItem>?,isAddFavorite : Boolean) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            repository.add2Favorite(mUpdatedMediaItems ?: return@launch, isAddFavorite, progressCallback)
        }
    }
    fun deletePermanently(mUpdatedMediaItems: MutableList<MediaItem>) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            repository.deleteMediaForever(mUpdatedMediaItems, progressCallback)
        }
    }

    fun moveToRecycleBin(mUpdatedMediaItems: MutableList<MediaItem>) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            repository.moveMediaToTrash(mUpdatedMediaItems, progressCallback)
        }
    }
    fun getSearchLocalityData() {
        viewModelScope.launch {
            localitySearchResults.value = repository.provideLocalityData()
        }
    }

    fun getSearchYearData() {
        viewModelScope.launch {
            yearSearchResults.value = repository.provideSearchYearData()
        }
    }

    /** The search running: a newer call cancels it, so an older result never lands last. */
    private var searchJob: Job? = null

    fun search(searchText: String) {
        if (repository.isLoading()) return
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // A newer call cancels this one; only the latest search sets the value.
            searchResults.value = repository.provideSearchData(searchText)
        }
    }
    /** The memories load running: a newer call cancels it, so an older list never lands last. */
    private var timeDataJob: Job? = null

    fun getTimeData() {
        timeDataJob?.cancel()
        timeDataJob = viewModelScope.launch {
            timeData.value = repository.provideTimeData()
        }
    }

    fun getAlbumDetail(albums: MutableList<AlbumItem>?, albumDetailCallback: MediaListCallback?) {
        if (repository.isLoading()) return
        viewModelScope.launch {

            val mediaItemList = mutableListOf<MediaItem>()
            // A null albums throws inside the coroutine. Albums load one after another and their
            // contents are joined in list order.
            for (album in albums!!) {
                mediaItemList.addAll(repository.provideAlbumDetailData(album))
            }
            // Runs only after every album has loaded; a null callback throws here, after the
            // loading work is done.
            albumDetailCallback!!.onItemsChanged(mediaItemList)
        }
    }

    /**
     * Android R + 下重命名相册名称
     *
     * @param newAlbumName 新名字
     * @param mediaItems  涉及到的文件
     */
    fun renameAlbumAfterAndroidR(newAlbumName: String?, mediaItems: MutableList<MediaItem>) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            repository.move2NewAlbum(newAlbumName ?: return@launch, mediaItems, progressCallback)
        }
    }

    fun getAlbumChildrenList(albumItem: AlbumItem) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            albumContents.value =  repository.provideAlbumDetailData(albumItem)
        }
    }

    fun getRecyclerBinList(mediaType : Int) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            albumContents.value = repository.provideRecycleBinData(mediaType)
        }
    }

    /** The private album's media (PrivateFragment). */
    suspend fun loadPrivateMedia() {
        albumContents.value = repository.providePrivateData(0)
    }

    fun getMediaItemByUri(uri : Uri?) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            mediaItemByUri.value = repository.getMediaItemByUri(uri)
        }
    }

    fun copyToAlbum(target: AlbumItem?, mediaItems: MutableList<MediaItem>) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            repository.copy2ExistAlbum(
                target ?: return@launch,
                mediaItems,
                progressCallback
            )
        }
    }

    fun moveToAlbum(target: AlbumItem?, mediaItems: MutableList<MediaItem>,itemChangeListener: MediaSelectionCallback?) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            val list = repository.move2ExistAlbum(
                target ?: return@launch,
                mediaItems,
                progressCallback
            )
            // The result must hold at least two elements; the first two are passed in order to
            // onItemsReplaced.
            itemChangeListener!!.onItemsReplaced(list[0].toMutableList(),list[1].toMutableList())
        }
    }

    fun deleteMediaFileInPrivate(mediaItems: List<MediaItem>) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            repository.scanMedia(mediaItems)
        }
    }

    fun renameAlbum(albumItem: AlbumItem, newAlbumName: String?) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            repository.renameAlbum(albumItem, newAlbumName ?: return@launch, progressCallback)
        }
    }

    fun moveToPrivate(mediaItems: List<MediaItem>,itemChangeListener: MediaSelectionCallback) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            val privateFileList = repository.move2PrivateAlbum(mediaItems,progressCallback)
            itemChangeListener.onItemsSelected(privateFileList.toMutableList())
        }
    }

    fun markMediaTrashed( mediaItems : MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.markMediaTrashed(mediaItems)
        }
    }

    fun removeAndAddItems(removeItems : List<MediaItem>?,  addItems: List<MediaItem>?) {
        viewModelScope.launch {
            repository.replaceMedia(removeItems ?: emptyList(), addItems ?: emptyList())
        }
    }

    fun restoreTrashedFeatureItems(mediaItems: MutableList<MediaItem>?) {
        viewModelScope.launch {
            repository.restoreTrashedFeatureItems( mediaItems ?: return@launch)
        }
    }

    fun restoreFromRecyclerBin(mUpdatedMediaItems: MutableList<MediaItem>?) {
        if (repository.isLoading())
            return
       viewModelScope.launch {
             repository.recoverMediaFromTrash(mUpdatedMediaItems ?: return@launch, progressCallback)
        }
    }

    fun restoreFromPrivateAlbum(mediaItems: MutableList<MediaItem>?,itemChangeListener: MediaSelectionCallback) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            val restoredFileList = repository.restoreFromPrivateAlbum(mediaItems ?: return@launch,progressCallback)
            itemChangeListener.onItemsRemoved(restoredFileList.toMutableList())
        }
    }

    // Publishes the progress of long-running repository operations to progressData
    private val progressCallback = object : AlbumClickListener {
        // Set only by onStart, so that call must come first for each operation;
        // onProgress or onComplete before it throws UninitializedPropertyAccessException.
        // Each new start replaces the object.
        private lateinit var currentProgress : ProgressData
        override fun onProgress(processed: Int) {
            currentProgress.currentCount = processed
            currentProgress.isRunning = false
            currentProgress.isCompleted = false
            // postValue lets the repository report from any thread, but values posted in quick
            // succession may collapse so observers see only the latest. The same object is changed
            // and posted again, so observers should read it when notified rather than keep it.
            progressData.postValue(currentProgress)
        }
        override fun onComplete() {
            currentProgress.isCompleted = true
            currentProgress.isRunning = false
            progressData.postValue(currentProgress)
        }

        override fun onStart(total: Int) {
             currentProgress = ProgressData(total)
            // The start state goes out with isRunning true; progress and completion updates
            // later set it back to false.
            currentProgress.isRunning = true
            progressData.postValue(currentProgress)
        }
    }

    fun confirmMoveMediaToPrivate(mediaItems : MutableList<MediaItem>) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            // trashMedia returns before removeFormMemory is called, so the release always follows
            // the trash step; the release then runs in its own coroutine.
            repository.confirmMoveMediaToPrivate(mediaItems)
            removeFormMemory(mediaItems)
        }
    }
    /** Loads the timeline: day groups, each followed by its media. */
    suspend fun reloadAll() {
        mediaGroups.value = repository.provideTimeLineData()
    }

    /** Hands the timeline's media, newest first, to the detail screen. */
    suspend fun publishSelected(mediaItem: MediaItem) {
        val items = repository.provideSortedTimeLineData()
        GalleryDataHolder.mediaList.value = items
        GalleryDataHolder.position.value = items.indexOf(mediaItem)
    }

    /** The detail screen opens [mediaItem]; it counts as one more view. */
    fun setDetailItem(mediaItem: MediaItem) = addMediaClickTimes(mediaItem)

    /** After a move on the file system: the moved items replace the old ones in memory. */
    fun restoreFromRecyclerBin(oldItems: MutableList<MediaItem>, newItems: MutableList<MediaItem>) =
        removeAndAddItems(oldItems, newItems)

    /** The system trashed [mediaItems] (API 30+). */
    fun updateTrashedMedia(mediaItems: MutableList<MediaItem>) = markMediaTrashed(mediaItems)

    /** [mediaItems] left MediaStore; they leave the in-memory lists. */
    fun deleteMedia(mediaItems: MutableList<MediaItem>) = removeFormMemory(mediaItems)

    /** The originals of the private copies were deleted (API 30+). */
    fun finishMoveToPrivate(mediaItems: MutableList<MediaItem>) = confirmMoveMediaToPrivate(mediaItems)

    /** The delete of the originals was refused: the private copies go. */
    fun cancelMoveToPrivate(mediaItems: MutableList<MediaItem>) = deleteMediaFileInPrivate(mediaItems)

    /** Items restored from the system trash come back into memory. */
    fun updateMediaItems(mediaItems: MutableList<MediaItem>) = addToMemory(mediaItems)

    /** Items restored from the system trash leave the featured bin state. */
    fun restoreMediaItems(mediaItems: MutableList<MediaItem>) = restoreTrashedFeatureItems(mediaItems)

    /** The favourites album. */
    fun loadFavorite() {
        viewModelScope.launch {
            albumContents.value = repository.provideFavoriteData(0)
        }
    }

    /** The recycle bin: [mediaType] 1 images, 2 videos, else both. */
    fun loadData(mediaType: Int) {
        viewModelScope.launch {
            recycleBinItems.value = repository.provideRecycleBinData(mediaType)
        }
    }

    /** Restores [mediaItems] from the recycle bin. */
    fun recover(mediaItems: MutableList<MediaItem>) = restoreFromRecyclerBin(mediaItems)

    /** Deletes [mediaItems] of the recycle bin for good. */
    fun delete(mediaItems: List<MediaItem>) = deletePermanently(mediaItems.toMutableList())

    // Names the detail screen (app.detail.DetailFragment) calls.

    /** The favourites, as the list a detail screen opened from a uri pages through. */
    suspend fun loadFavoriteList() {
        mediaLiveData.value = repository.provideFavoriteData(0)
    }

    /** A shared item counts as one more view; the bar itself starts the share sheet. */
    fun shareMedia(mediaItem: MediaItem) = addMediaClickTimes(mediaItem)

    /** After a move on the file system (below API 30): the moved items replace the old ones. */
    fun updateMoved(oldItems: List<MediaItem>, newItems: List<MediaItem>) = removeAndAddItems(oldItems, newItems)

    /** The originals of the private copies were deleted (API 30+). */
    fun completePrivateMove(mediaItems: MutableList<MediaItem>) = confirmMoveMediaToPrivate(mediaItems)

    /** The delete of the originals was refused: the private copies go. */
    fun cancelPrivateMove(mediaItems: MutableList<MediaItem>) = deleteMediaFileInPrivate(mediaItems)

    /** The system trashed or deleted [mediaItems] (API 30+); they leave the in-memory lists. */
    fun onMediaDeleted(mediaItems: List<MediaItem>) = removeFormMemory(mediaItems.toMutableList())

    /** [mediaItems] left the lists shown (moved to private, trashed below API 30). */
    fun removeMedia(mediaItems: List<MediaItem>) = removeFormMemory(mediaItems.toMutableList())

    /** Items restored from the system trash leave the featured bin state. */
    fun markRestored(mediaItems: List<MediaItem>) = restoreTrashedFeatureItems(mediaItems.toMutableList())

    /** Items restored from the system trash come back into memory. */
    fun refreshMedia(mediaItems: List<MediaItem>) = addToMemory(mediaItems.toMutableList())

    /** Moves [mediaItems] to the app's recycle bin (below API 30). */
    fun moveToTrash(mediaItems: List<MediaItem>) = moveToRecycleBin(mediaItems.toMutableList())

    /** Restores [mediaItems] from the app's recycle bin (below API 30). */
    fun restoreMedia(mediaItems: List<MediaItem>) = restoreFromRecyclerBin(mediaItems.toMutableList())

    /** Moves [mediaItems] out of the private album. */
    fun moveOutOfPrivate(mediaItems: List<MediaItem>, itemChangeListener: MediaSelectionCallback) =
        restoreFromPrivateAlbum(mediaItems.toMutableList(), itemChangeListener)
}
