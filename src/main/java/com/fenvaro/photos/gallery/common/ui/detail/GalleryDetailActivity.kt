/*
 * Shows a media detail screen in one of two ways. If the intent carries a data URI with one of
 * three known actions, it resolves that URI through HomeViewModel, and two observers share one Ref
 * to hand the found MediaItem between them. Otherwise it shows a DetailFragment directly with the
 * passed args and records fromFragment. fromFragment then decides how the screen closes: with it,
 * the current item is returned as the result and a shared-element exit runs; without it, the
 * activity finishes at once and posts ActivityFinishEvent. EventBus registration lasts from
 * onCreate to onDestroy.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.UiHelper
import app.base.PermissionActivity
import app.media.cache.EventBusHolder
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.detail.DetailFragment
import app.detail.MediaDetailFragment
import app.detail.MediaItemObserver
import app.detail.MediaListObserver
import app.event.ActivityFinishEvent
import app.event.MemoryUpdatedEvent
import app.event.MessageEvent
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.gallery.viewmodel.HomeViewModel

class GalleryDetailActivity : PermissionActivity() {
    lateinit var mViewModel: HomeViewModel
    var detailFragment: DetailFragment? = null
    var fromFragment: String? = null
    var albumItem: AlbumItem? = null

    var uri: Uri? = null

    var shareAnimatorEnabled = true

    var transitionEnabled = true

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the detail fragment; they are dropped when no fragment has been created,
        // as on the URI path.
        detailFragment?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (fromFragment == null) {
            super.onBackPressed()
        } else {
            detailFragment?.also { current ->
                current.childFragmentManager.findFragmentByTag(
                    "f" + current.adapter.getItemId(current.currentIndex)
                )?.also {
                    // Only a MediaDetailFragment page is reset with showNoScaleImage before the
                    // exit; other pages are left as they are.
                    if (it is MediaDetailFragment) {
                        it.showNoScaleImage()
                    }
                }
            }
            finishAfterTransition()
        }
    }

    override fun finishAfterTransition() {
        val currentItem = detailFragment?.currentItem()
        val data = Intent()
        val fragment = fromFragment
        // RESULT_OK with the item under "key-result-shared" and fromFragment echoed back needs
        // both values. Otherwise RESULT_CANCELED is set with an empty intent.
        if (currentItem != null && fragment != null) {
            data.putExtra("key-result-shared", currentItem)
            fromFragment?.also {
                data.putExtra("args-from-fragment", it)
            }
            setResult(Activity.RESULT_OK, data)
        } else {
            setResult(Activity.RESULT_CANCELED, data)
        }
        // Without fromFragment there is no return transition, so the activity finishes now and
        // broadcasts ActivityFinishEvent(true).
        if (fromFragment == null) {
            finish()
            EventBusHolder.getDefault().post(
                ActivityFinishEvent(true)
            )
        } else {
            super.finishAfterTransition()
        }
    }

    fun showDetailFragment(args: Bundle?) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Each call installs a new DetailFragment and overwrites the reference. Null args leave
        // the fragment's arguments unset.
        detailFragment = DetailFragment().also { mDetailFragment ->
            args?.also {
                mDetailFragment.arguments = args
            }
            fragmentTransaction.replace(R.id.detail_container, mDetailFragment)
        }
        // commit is asynchronous, so the fragment is not attached when this method returns.
        fragmentTransaction.commit()
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_gallery_detail)
        mViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        //是否是打开图片用于选择
        var forPicker = false

        // A missing "args" bundle becomes an empty one, so every later read returns its default.
        val args = intent.getBundleExtra("args") ?: Bundle()

        if (savedInstanceState != null) {
            // On recreation the share animator is switched off in the args passed on.
            args.putBoolean("args-contain-share-animator", false)
        }
        val intentAction = args.getString("args-intent-action")
        // The URI branch needs both intent data and an action equal to one of the three detail
        // actions; any other case falls through to the run block.
        intent.data?.takeIf { it != null && intentAction != null && (intentAction == "cgallery.intent.action.Go2Detail" || intentAction == "cgallery.intent.action.Go2DetailNoPri" || intentAction == "cgallery.intent.action.SimpleDetail") }
            ?.also {
                val currentUri = it
                uri = currentUri

                // The holder starts as null and is shared by the single-item observer and the list
                // observer.
                val mediaItemRef = Ref.ObjectRef<MediaItem?>()
                mediaItemRef.element = null

                mViewModel.mediaItemByUri.observe(this, MediaItemObserver(this, args,mediaItemRef))

                albumItem = args.getParcelable("args-album-item")

                // The lookup starts only after the observer is attached, so its result is
                // observed.
                mViewModel.getMediaItemByUri(currentUri)
                val mObserver = MediaListObserver<List<MediaItem>?>(this, mediaItemRef, args)
                // With an album item, that album's contents are observed; otherwise the whole
                // media list is.
                if (albumItem != null) {
                    mViewModel.albumContents.observe(this, mObserver)
                } else {
                    mViewModel.mediaLiveData.observe(this, mObserver)
                }
            }
            ?: run {
                // forPicker is read only on this path, so the URI path always uses the plain
                // status bar theme.
                forPicker = args.getBoolean("args-detail-for-picker", false)
                fromFragment = args.getString("args-from-fragment")
                showDetailFragment(args)
            }

        UiHelper.setStatusBarTheme(this, darkTheme || forPicker)

        // Registration is what lets onMemoryUpdatedEvent receive events.
        EventBusHolder.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHolder.getDefault()
            .unregister(this)
        // MessageEvent carries fromFragment, which is null on the URI path.
        EventBusHolder.getDefault()
            .post(
                MessageEvent(
                    fromFragment
                )
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        // This runs only when the screen was opened from a URI. A fresh lookup updates
        // mediaItemByUri again.
        uri?.also {
            mViewModel.getMediaItemByUri(it)
        }
    }
}
