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
import app.gallery.data2.GalleryRepository
import app.progress.ProgressData
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val mediaGroups = MutableLiveData<List<Album>>()

    val otherAlbums = MutableLiveData<List<AlbumItem>>()

    val noPrivateAlbums = MutableLiveData<List<AlbumItem>>()

    val searchResults = MutableLiveData<List<SearchResult>>()

    val yearSearchResults = MutableLiveData<List<SearchResult>>()

    val localitySearchResults = MutableLiveData<List<SearchResult>>()
    val albumContents  = MutableLiveData<List<MediaItem>>()
    val timeData  = MutableLiveData<List<CoverSource>>()
    val progressData  = MutableLiveData<ProgressData>()
    val mediaItemByUri  = MutableLiveData<MediaItem>()
    val mediaLiveData  = MutableLiveData<List<MediaItem>>()
    private val repository = GalleryRepository.getInstance(application)

    fun syncData() {
        // While the repository reports loading, the request is dropped, not queued, and the caller
        // gets no signal.
        if (repository.isLoading()) return
        // viewModelScope runs on the main thread and is cancelled when the ViewModel is cleared,
        // so the work, the LiveData updates and the callbacks in these blocks may never happen
        // after that.
        viewModelScope.launch {
            repository.initialize()
        }
    }

    fun refreshNoPrivateModeAlbum() {
        if (repository.isLoading()) return
        viewModelScope.launch {
             // Same page load as refreshOtherAlbum with mode 8.
             noPrivateAlbums.value= repository.loadAlbumPage(8,
            0)
        }
    }

    fun refreshOtherAlbum(mode : Int) {
        if (repository.isLoading()) return
        viewModelScope.launch {
              otherAlbums.value =repository.loadAlbumPage(mode, 0)
        }
    }

    fun addMediaClickTimes(mediaItem: MediaItem) {
        viewModelScope.launch {
            repository.saveMedia(mediaItem)
        }
    }

    fun removeFormMemory(mediaList : MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.releaseMedia(mediaList)
        }
    }

    fun addToMemory(mediaList : MutableList<MediaItem>?) {
        viewModelScope.launch {
            repository.cacheMedia(mediaList)
        }
    }

    fun add2Favorite(mUpdatedMediaItems : List<MediaItem>?,isAddFavorite : Boolean) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            repository.setMediaFlag(mUpdatedMediaItems,isAddFavorite, progressCallback)
        }
    }
    fun dropMedia(mUpdatedMediaItems: MutableList<MediaItem>) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            repository.updateMedia(mUpdatedMediaItems, progressCallback)
        }
    }

    fun moveMediaToTrash(mUpdatedMediaItems: MutableList<MediaItem>) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            repository.moveMedia(mUpdatedMediaItems, progressCallback)
        }
    }
    fun getSearchLocalityData() {
        viewModelScope.launch {
            localitySearchResults.value = repository.getSearchLocalityData()
        }
    }

    fun getSearchYearData() {
        viewModelScope.launch {
            yearSearchResults.value = repository.getSearchYearData()
        }
    }

    fun search(searchText: String) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            // Each call launches on its own; whichever search finishes last sets the value.
            searchResults.value = repository.search(searchText)
        }
    }
    fun getTimeData() {
        viewModelScope.launch {
            timeData.value = repository.getTimeData()
        }
    }

    fun getAlbumDetail(albums: MutableList<AlbumItem>?, albumDetailCallback: MediaListCallback?) {
        if (repository.isLoading()) return
        viewModelScope.launch {

            val mediaItemList = mutableListOf<MediaItem>()
            // A null albums throws inside the coroutine. Albums load one after another and their
            // contents are joined in list order.
            for (album in albums!!) {
                mediaItemList.addAll(repository.loadAlbumContents(album))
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
            repository.searchGroups(newAlbumName, mediaItems, progressCallback)
        }
    }

    fun getAlbumChildrenList(albumItem: AlbumItem) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            albumContents.value =  repository.loadAlbumContents(albumItem)
        }
    }

    fun getRecyclerBinList(mediaType : Int) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            albumContents.value = repository.getRecyclerBinList(mediaType)
        }
    }

    fun getMediaItemByUri(uri : Uri?) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            mediaItemByUri.value = repository.getMediaItemByUri(uri)
        }
    }

    fun copy2Album(target: AlbumItem?, mediaItems: MutableList<MediaItem>) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            repository.addMediaToAlbum(
                target,
                mediaItems,
                progressCallback
            )
        }
    }

    fun move2Album(target: AlbumItem?, mediaItems: MutableList<MediaItem>,itemChangeListener: MediaSelectionCallback?) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            val list = repository.groupAlbumMedia(
                target,
                mediaItems,
                progressCallback
            )
            // The result must hold at least two elements; the first two are passed in order to
            // onItemsReplaced.
            itemChangeListener!!.onItemsReplaced(list[0],list[1])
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
            repository.renameAlbum(albumItem, newAlbumName, progressCallback)
        }
    }

    fun move2Private(mediaItems: List<MediaItem>,itemChangeListener: MediaSelectionCallback) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            val privateFileList = repository.moveToPrivate(mediaItems,progressCallback)
            itemChangeListener.onItemsSelected(privateFileList)
        }
    }

    fun markMediaTrashed( mediaItems : MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.restoreMedia(mediaItems)
        }
    }

    fun removeAndAddItems(removeItems : List<MediaItem>?,  addItems: List<MediaItem>?) {
        viewModelScope.launch {
            repository.replaceMedia(removeItems, addItems)
        }
    }

    fun restoreTrashedFeatureItems(mediaItems: MutableList<MediaItem>?) {
        viewModelScope.launch {
            repository.hideMedia( mediaItems)
        }
    }

    fun restoreFromRecyclerBin(mUpdatedMediaItems: MutableList<MediaItem>?) {
        if (repository.isLoading())
            return
       viewModelScope.launch {
             repository.removeMediaItems(mUpdatedMediaItems, progressCallback)
        }
    }

    fun restoreFromPrivateAlbum(mediaItems: MutableList<MediaItem>?,itemChangeListener: MediaSelectionCallback) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            val restoredFileList = repository.restoreFromPrivateAlbum(mediaItems,progressCallback)
            itemChangeListener.onItemsRemoved(restoredFileList)
        }
    }

    // Publishes the progress of long-running repository operations to progressData
    private val progressCallback = object : AlbumClickListener {
        // Set only by onProgressStarted, so that call must come first for each operation;
        // onProgressChanged or onComplete before it throws UninitializedPropertyAccessException.
        // Each new start replaces the object.
        private lateinit var currentProgress : ProgressData
        override fun onProgressChanged(processed: Int) {
            currentProgress.processedCount = processed
            currentProgress.isCancelled = false
            currentProgress.isCompleted = false
            // postValue lets the repository report from any thread, but values posted in quick
            // succession may collapse so observers see only the latest. The same object is changed
            // and posted again, so observers should read it when notified rather than keep it.
            progressData.postValue(currentProgress)
        }
        override fun onComplete() {
            currentProgress.isCompleted = true
            currentProgress.isCancelled = false
            progressData.postValue(currentProgress)
        }

        override fun onProgressStarted(total: Int) {
             currentProgress = ProgressData(total)
            // The start state goes out with isCancelled true; progress and completion updates
            // later set it back to false.
            currentProgress.isCancelled = true
            progressData.postValue(currentProgress)
        }
    }

    fun confirmMoveMediaToPrivate(mediaItems : MutableList<MediaItem>) {
        if (repository.isLoading())
            return
        viewModelScope.launch {
            // trashMedia returns before removeFormMemory is called, so the release always follows
            // the trash step; the release then runs in its own coroutine.
            repository.trashMedia(mediaItems)
            removeFormMemory(mediaItems)
        }
    }
}
