/*
 * Hosts one of two views in a single container, either a photo timeline fragment or an album list
 * fragment, and switches between them from toolbar menu items. The chosen view is stored in shared
 * preferences and restored on the next launch. Selection state reaches the activity through event
 * bus subscriptions, which show or hide the selection bar and update its count. Shared-element
 * results from returning screens are re-posted on the bus, and a data sync on the view model is
 * scheduled shortly after creation.
 */
package com.fenvaro.photos.gallery.ui.simple

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.UiHelper
import app.base.PermissionActivity
import app.event.ActivityReenterEvent
import app.event.SelectModeEvent
import app.event.SelectSizeChangeEvent
import app.gallery.photos.PhotosFragment
import app.gallery.viewmodel.HomeViewModel
import app.media.cache.EventBusHolder
import app.media2.DarkModeChecker
import album.ui2.AlbumListFragment
import com.fenvaro.photos.gallery.common.widget.SelectedBar
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import com.google.android.material.appbar.MaterialToolbar
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.preferences.AppPreferences
import app.simplemode.SimpleModeSelectionListener
import java.lang.ref.WeakReference

class SimpleModeActivity : PermissionActivity() {
    private val viewModel: HomeViewModel by viewModels()
    private lateinit var toolbar: MaterialToolbar
    var timelineFragment: PhotosFragment? = null
    var albumFragment: AlbumListFragment? = null
    /**
     * Holds TIMELINE_UI or ALBUM_UI; back handling and the menu read it, and switchUi saves it.
     */
    var currentUi = TIMELINE_UI
    private lateinit var selectBar: SelectedBar
    /**
     * Marks that this instance has already scheduled the delayed sync.
     */
    private var delayedStarted = false

    /**
     * Each fragment is created once and reused by later switches, then swapped into the container.
     * Any value other than TIMELINE_UI takes the album branch, so a stored 5 would show albums.
     */
    private fun switchUi(ui: Int) {
        currentUi = ui
        if (ui == TIMELINE_UI) {
            toolbar.title = getString(R.string.meme_photo)
            if (timelineFragment == null) {
                timelineFragment = PhotosFragment()
                val bundle = Bundle()
                // Both branches give their fragment the same simple-mode flag in its arguments.
                bundle.putBoolean("key-is-simple-mode", true)
                timelineFragment!!.arguments = bundle
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, timelineFragment!!)
                .commit()
        } else {
            if (albumFragment == null) {
                val bundle = Bundle()
                bundle.putBoolean("key-is-simple-mode", true)
                albumFragment = AlbumListFragment.newInstance(bundle)
            }
            toolbar.title = getString(R.string.albums)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, albumFragment!!)
                .commit()
        }
        // Saved so that onCreate can reopen whichever view was last shown.
        AppPreferences.Instance.get(applicationContext).sharedPreferences.edit()
            .putInt("key_prefs_simple_current_ui", currentUi).apply()
        refreshMenu()
    }

    /**
     * Only the item that leads to the other view is shown: on the timeline the album item is
     * visible, and the reverse on albums.
     */
    private fun refreshMenu() {
        val albumItem = toolbar.menu.findItem(R.id.cgallery_action_album)
        val timelineItem = toolbar.menu.findItem(R.id.cgallery_action_timeline)
        if (currentUi == TIMELINE_UI) {
            albumItem.isVisible = true
            timelineItem.isVisible = false
        } else {
            albumItem.isVisible = false
            timelineItem.isVisible = true
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Sets the class loader so the MediaItem Parcelable can be unmarshalled from the
            // extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            // Posts only when an item came back; fromFragment may still be null.
            if (mediaItem != null) {
                EventBusHolder.get().post(ActivityReenterEvent(mediaItem, fromFragment))
            }
        }

        super.onActivityReenter(resultCode, data)
    }

    /**
     * Back first leaves selection mode in the visible fragment, and only when none is active does
     * it fall through to the default behavior.
     */
    override fun onBackPressed() {
        if (currentUi == TIMELINE_UI && timelineFragment != null && timelineFragment!!.isSelectionMode()) {
            timelineFragment!!.exitSelectionMode()
            return
        } else if (currentUi == ALBUM_UI && albumFragment != null && albumFragment!!.isSelectionMode()) {
            albumFragment!!.resetSelectionMode()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_mode)
        UiHelper.setStatusBarTheme(this, darkTheme)
        toolbar = findViewById(R.id.toolbar)
        val bgResId =
            if (darkTheme) R.color.dark_cgallery_white else R.color.cgallery_white
        toolbar.setBackgroundResource(bgResId)
        selectBar = findViewById(R.id.select_bar)
        selectBar.setBackgroundResource(bgResId)
        toolbar.setNavigationIcon(
            if (darkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
        )
        // The navigation icon finishes the activity directly and skips the selection-mode handling
        // in onBackPressed.
        toolbar.setNavigationOnClickListener { finish() }
        // Create the shared checker on first use, otherwise only rebind it to this activity
        val existingChecker = DarkModeChecker.INSTANCE
        if (existingChecker == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.Instance.get(this)
            checker.callback = preferences
            checker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
            // A weak reference lets the shared checker outlive this activity without holding it in
            // memory.
            checker.contextRef = WeakReference(this)
            DarkModeChecker.INSTANCE = checker
        } else {
            existingChecker.contextRef = WeakReference(this)
        }
        var titleTextColorResId = R.color.search_text_title
        // Safe to unwrap because the block above has just ensured INSTANCE is set.
        if (DarkModeChecker.INSTANCE!!.isDarkMode()) {
            titleTextColorResId = R.color.dark_search_text_title
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, titleTextColorResId))
        toolbar.setTitleTextAppearance(this, R.style.CGalleryTheme_Toolbar_BigTitleText)
        toolbar.inflateMenu(R.menu.cgallery_menu_main_toolbar_simple)
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            val itemId = item.itemId
            if (itemId == R.id.cgallery_action_timeline) {
                switchUi(TIMELINE_UI)
            } else if (itemId == R.id.cgallery_action_album) {
                switchUi(ALBUM_UI)
            }
            true
        }
        selectBar.selectCallback = SimpleModeSelectionListener(this)
        val prefs = AppPreferences.Instance.get(applicationContext)
        // Falls back to the timeline when no view has been stored yet.
        currentUi = prefs.sharedPreferences.getInt(
            "key_prefs_simple_current_ui",
            TIMELINE_UI
        )
        // After recreation the old references are dropped, so switchUi builds fresh fragments and
        // replaces whatever the fragment manager restored in the container.
        if (savedInstanceState != null) {
            timelineFragment = null
            albumFragment = null
        }
        switchUi(currentUi)
        // Registered after the first view is shown, and unregistered in onDestroy.
        EventBusHolder.get().register(this)
        if (!delayedStarted) {
            delayedStarted = true
            // The sync runs 3000 ms later on the toolbar's message queue.
            toolbar.postDelayed({ viewModel.syncData() }, 3000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHolder.get().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // While selecting, both switch items are hidden so the view cannot change mid-selection;
        // leaving selection lets refreshMenu restore the right one.
        if (event.inSelectMode) {
            selectBar.visibility = View.VISIBLE
            val albumItem = toolbar.menu.findItem(R.id.cgallery_action_album)
            albumItem.isVisible = false
            val timelineItem = toolbar.menu.findItem(R.id.cgallery_action_timeline)
            timelineItem.isVisible = false
        } else {
            selectBar.visibility = View.GONE
            refreshMenu()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        selectBar.setSelectCount(event.size)
        // The select-all button is marked when the counts match, for example 12 of 12, and also
        // for 0 of 0.
        val isAllSelected = event.size == event.totalSize
        selectBar.selectAllButton.isSelected = isAllSelected
    }

    companion object {
        /**
         * Values for currentUi, also stored in preferences under key_prefs_simple_current_ui.
         */
        const val TIMELINE_UI = 0
        const val ALBUM_UI = 1
    }
}
