/*
 * A page reads its packages from the context it attaches to, which must implement
 * StickerListAdapter.Delegate; without one there are no packages and taps do nothing.
 * getStickerGroups filters the delegate's items for this page index down to package items. Every
 * position used by the data source, selectSticker and indexOfGroupId counts within that filtered
 * list. selectSticker decides by the package's state: an online package starts a download, the one
 * marked by a long press opens the removal dialog, and any other local one toggles its selection
 * through PageListener, which forwards to the delegate.
 */
package app.props.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.R;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdkpulse.core.secret.LorviNiaOnlineStickerDownloader;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

import sticker.StickerListAdapter;
import stickerdata.StickerGroupItem;
import stickerdata.StickerItem;

/**
 * One page of the sticker panel: the sticker packages of one category in a grid. A tap on a package on the device
 * selects it (or deselects it); a tap on an online one downloads it; a long press marks a local one for removal and
 * a tap on the marked one asks to remove it.
 */
public class StickerPage extends StickerPageFragment {
    /** The package marked for removal by a long press, or -1. */
    public int selectedPosition = -1;
    public LorviNiaOnlineStickerDownloader downloader = new LorviNiaOnlineStickerDownloader();
    public StickerListAdapter.Delegate<StickerItem> delegate;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The unchecked cast is not checked at runtime. listener is created only here, so without
        // a delegate it stays null and selectSticker returns at once.
        if (context instanceof StickerListAdapter.Delegate) {
            delegate = (StickerListAdapter.Delegate<StickerItem>) context;
            listener = new PageListener();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key fall back to page 0.
        pageIndex = getArguments() != null ? getArguments().getInt("page_index", 0) : 0;
        dataSource = new PageDataSource();
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** The packages of this page. */
    public List<StickerGroupItem> getStickerGroups() {
        // A new list is built on each call. It is empty when the page has no packages, and the
        // method returns null only when there are no delegate items.
        List<StickerGroupItem> groups = new ArrayList<>();
        List<StickerItem> items = delegate == null ? null : delegate.getStickers(pageIndex);
        if (items == null) return null;
        for (StickerItem item : items) if (item instanceof StickerGroupItem) groups.add((StickerGroupItem) item);
        return groups;
    }

    public int indexOfGroupId(long groupId) {
        List<StickerGroupItem> groups = getStickerGroups();
        if (groups == null) return -1;
        // A linear scan that returns the first package with that group id.
        for (int i = 0; i < groups.size(); i++) if (groups.get(i).group.groupId == groupId) return i;
        return -1;
    }

    public void selectSticker(int position) {
        StickerGroupItem item = ((PageDataSource) dataSource).getItem(position);
        if (item == null || listener == null) return;
        long groupId = item.group.groupId;
        if (!StickerLocalPackage.shared().containsGroupId(groupId)) {
            // Online package: fetched first; the downloader tells when it is there.
            if (!downloader.containsTask(groupId)) {
                downloader.download(item.group, new LorviNiaOnlineStickerDownloader.Callback() {
                    @Override
                    public void onDownloaded(long id, boolean success) {
                        // The position is looked up again by id because the page's list may have
                        // changed during the download. The row is refreshed whether or not the
                        // download succeeded, and skipped if the group is gone.
                        int index = indexOfGroupId(id);
                        if (index != -1) refreshItem(index);
                    }
                });
                // Refreshes the tapped row right after the task is queued.
                refreshItem(position);
            }
            return;
        }
        // Only a tap on the package marked by a long press reaches the dialog; OK and Cancel each
        // get a listener holding this page and the position.
        if (position == selectedPosition) {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.camera_sticker_remove)
                    .setPositiveButton(android.R.string.ok, new DownloadRemoveListener(this, position))
                    .setNegativeButton(android.R.string.cancel, new DeleteConfirmListener(this, position))
                    .show();
            return;
        }
        PageListener pageListener = (PageListener) listener;
        if (pageListener.isSelected(item)) {
            pageListener.onStickerRemoved(item);
        } else {
            pageListener.onStickerSelected(item);
        }
        // Redraws the whole grid, since the selection state is read from the delegate.
        onDataChanged();
    }

    /** Reads the page's packages. */
    public class PageDataSource implements StickerDataSource<StickerGroupItem> {
        public final StickerPage owner = StickerPage.this;

        public StickerGroupItem getItem(int position) {
            List<StickerGroupItem> groups = getStickerGroups();
            // An out-of-range position, or a page without items, gives null, which selectSticker
            // treats as a no-op.
            return groups == null || position < 0 || position >= groups.size() ? null : groups.get(position);
        }
    }

    /** Hands picks on to the camera screen. */
    public class PageListener implements StickerSelectionListener<StickerGroupItem> {
        @Override
        public boolean isSelected(StickerGroupItem item) {
            // Without a delegate nothing counts as selected, and the forwarding methods below do
            // nothing.
            return delegate != null && delegate.isStickerSelected(item);
        }

        @Override
        public void onStickerSelected(StickerGroupItem item) {
            if (delegate != null) delegate.onStickerSelected(item);
        }

        public void onStickerRemoved(StickerGroupItem item) {
            if (delegate != null) delegate.onStickerDeselected(item);
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbView;
        public final ImageView backgroundView;
        public final View progressView;
        public final View removeView;
        public final View downloadView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.sticker_thumb);
            backgroundView = itemView.findViewById(R.id.sticker_background);
            progressView = itemView.findViewById(R.id.sticker_progress);
            removeView = itemView.findViewById(R.id.sticker_remove);
            downloadView = itemView.findViewById(R.id.sticker_download);
        }
    }
}
