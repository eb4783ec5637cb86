/*
 * Shows photos as dated groups under an optional search header and keeps a year-labelled
 * fast-scroll bar in step with that list. Launch arguments decide whether long-press drag
 * selection is allowed and whether a one-row footer follows the grid. For the footer,
 * onViewInflated must build the ConcatAdapter before initData's observer appends the footer
 * adapter to it. Entering or leaving selection mode posts a SelectModeEvent on the bus and turns
 * the header's search button off or on. Reload requests are dropped while the repository reports
 * it is loading.
 */
package app.gallery.photos

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import app.event.SelectModeEvent
import model.ItemGroup
import app.gallery.data.SearchHeaderItem
import app.gallery.grid.MediaListFragment
import app.media.cache.EventBusHolder
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * 照片
 */
class PhotosFragment : MediaListFragment<ItemGroup>() {

    companion object {
        private const val ENABLED_LONG_CLICK = "args-enabled-long-click"

        private const val PHOTOS_CONTAIN_BOTTOM = "args-photos-contain-bottom"
    }

    /**
     * Set from arguments in onCreate and returned by supportsDragSelect; it defaults to true when
     * no argument is given.
     */
    var longClickEnabled = true

    /**
     * When true, the grid is wrapped in a ConcatAdapter with a one-row footer; it defaults to
     * false.
     */
    var photosContainBottom = false

    /**
     * Created on the first data emission and reused afterwards, so later emissions never add a
     * second footer.
     */
    var bottomAdapter: BottomItemAdapter? = null

    var concatAdapter: ConcatAdapter? = null

    /**
     * Header search is switched on only when this is true and the fragment is not in simple mode.
     */
    var canAddHeader = true

    /**
     * Decides whether a SearchHeaderItem is placed ahead of the groups on each emission.
     */
    var showHeader: Boolean = true

    override fun showSelectionBar() {
        super.showSelectionBar()
        EventBusHolder.bus().post(SelectModeEvent(true))
        //关闭搜索
        setSearchEnabled(false)
    }

    override fun initData() {
        // Each emission rebuilds the whole adapter list (header plus groups) and the scroll-bar
        // index from scratch.
        viewModel.mediaGroups.observe(this.viewLifecycleOwner) { groups ->

            val itemGroups = ArrayList<ItemGroup>()
            // The data source's date range is copied to the adapter and then into the header, so
            // both show the same span.
            mediaAdapter.minDate = viewModel.repository.dataSource.minDate
            mediaAdapter.maxDate = viewModel.repository.dataSource.maxDate
            if (showHeader) {
                val item = SearchHeaderItem(
                    mediaAdapter.minDate,
                    mediaAdapter.maxDate,
                    canAddHeader && !isSimpleMode
                )
                // The header takes the first group's date, so the scroll bar's first label matches
                // the top group; with no groups it keeps its own default date.
                if (groups.isNotEmpty()) {
                    item.date = groups[0].date
                }
                itemGroups.add(item)
            }
            itemGroups.addAll(groups)
            mediaAdapter.setItems(itemGroups)

            // Pickers skip the scroll bar; otherwise its three indexes are cleared first so labels
            // from earlier data never linger.
            if (!isMediaPicker()) {
                scrollBar.run {
                    sections.clear()
                    sectionPositions.clear()
                    labelIndexes.clear()

                    sections.addAll(itemGroups)
                    if (sections.isNotEmpty()) {
                        val groupSize = sections.size
                        var count = 0
                        // Groups whose year label formats to null are skipped. For year labels A,
                        // A, B the loop ends with labelIndexes A→2, B→1 and sectionPositions A→0,
                        // B→2, since only the first index of each label is kept.
                        for (index in 0 until groupSize) {
                            val itemGroup = sections[index]
                            TimeUtils.formatYear(itemGroup.date)?.let { dateLabel ->
                                if (!labelIndexes.containsKey(dateLabel)) {
                                    count = 0
                                }
                                count++
                                labelIndexes[dateLabel] = count
                                if (!sectionPositions.containsKey(dateLabel))
                                    sectionPositions[dateLabel] = index
                            }
                        }
                        // The current label comes from the last section and the first label from
                        // section 0, which is the header whenever it is shown.
                        currentLabel = TimeUtils.formatYear(sections[sections.size - 1].date)
                        firstLabel = TimeUtils.formatYear(sections[0].date)
                        // Old label views are removed from the bar before updateLabels builds new
                        // ones, so labels do not pile up across emissions.
                        for (labelView in labelViews) {
                            removeView(labelView)
                        }
                        labelViews.clear()
                        updateLabels()
                    }
                }
            }

            // The footer is attached through concatAdapter, which exists only if onViewInflated
            // ran with photosContainBottom set.
            if (photosContainBottom) {
                if (bottomAdapter == null) {
                    bottomAdapter = BottomItemAdapter()
                    concatAdapter?.addAdapter(
                        bottomAdapter!!
                    )
                }
            }

        }
    }

    override fun onViewInflated(view: View) {
        if (photosContainBottom) {
            // Isolated view types stop the footer's view type ids from clashing with those of the
            // media adapter.
            val config = ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .build()
            concatAdapter = ConcatAdapter(config).apply {
                addAdapter(mediaAdapter)
            }
            recyclerView.adapter = concatAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both flags keep their field defaults.
        arguments?.let { args ->
            longClickEnabled = args.getBoolean(ENABLED_LONG_CLICK, true)
            photosContainBottom = args.getBoolean(PHOTOS_CONTAIN_BOTTOM, false)
        }
    }

    override fun hideSelectionBar() {
        super.hideSelectionBar()
        EventBusHolder.bus().post(SelectModeEvent(false))
        //开启搜索
        setSearchEnabled(true)
    }

    override fun supportsDragSelect(): Boolean {
        return longClickEnabled
    }

    override fun publishSelectedList(mediaItem: MediaItem?) {
        // Dropped while the repository is loading; a null item ends the coroutine without
        // publishing anything.
        if (!viewModel.repository.isLoading())
            viewModel.viewModelScope.launch {
                viewModel.publishSelected(mediaItem ?: return@launch)
            }
    }

    override fun reloadData() {
        if (!viewModel.repository.isLoading())
            viewModel.viewModelScope.launch {
                viewModel.reloadAll()
            }
    }

    override fun showsToolbar(): Boolean = false

    /**
     * 是否支持共享元素动画
     */
    override fun supportsSharedElements(): Boolean {
        return false
    }

    fun setSearchEnabled(enabled: Boolean) {
        // The search button lives in the header row found by its tag; if that row is not on
        // screen, only the adapter flag changes.
        recyclerView.findViewWithTag<View>("SearchViewHolder")?.apply {
            setSearchViewEnabled(this, enabled)
        }

        mediaAdapter.searchEnabled = enabled
    }

    private fun setSearchViewEnabled(view: View, enabled: Boolean) {
        val btnSearch: View = view.findViewById(R.id.btn_search)
        btnSearch.isEnabled = enabled
    }

}
