/*
 * Base fragment for one sticker page: a five-column RecyclerView grid of sticker groups. The
 * adapter casts dataSource to StickerPage.PageDataSource and reaches the owning StickerPage
 * through it. Each bound cell shows either a local thumbnail with an optional remove button, or a
 * remote preview with a download or progress indicator. Each cell also gets click and long-click
 * handlers that call back into the page. The host becomes the selection listener when it
 * implements StickerSelectionListener.
 */
package app.props.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.R;

import java.util.Objects;

import stickerdata.StickerItem;
import stickerdata.StickerGroupItem;

import org.lasque.tusdkpulse.core.secret.LorviNiaOnlineStickerDownloader;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerGroup;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

public abstract class StickerPageFragment extends Fragment {
    public RecyclerView recyclerView;
    public StickerAdapter adapter;
    public int pageIndex;
    /**
     * Null unless the attached context implements StickerSelectionListener; cleared again in
     * onDetach.
     */
    public StickerSelectionListener listener;
    public StickerDataSource dataSource;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StickerSelectionListener) {
            listener = (StickerSelectionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.props_item_page, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager rcLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(rcLayoutManager);
        // Assigned before the decoration below is added, because getItemOffsets reads its item
        // count.
        adapter = new StickerAdapter();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int p = parent.getChildAdapterPosition(view);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int spanCount = (layoutManager instanceof GridLayoutManager) ? ((GridLayoutManager) layoutManager).getSpanCount() : 0;
                // Top spacing for the first row, extra bottom spacing after the last item
                outRect.top = (p < spanCount) ? 30 : 0;
                // Example with 12 items: positions 0 to 4 get a top gap of 30, position 11 gets a
                // bottom gap of 210, and the rest get 60.
                outRect.bottom = (p == adapter.getItemCount() - 1) ? 210 : 60;
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    // Called when the pages' data has changed; does nothing by default.
    public void onDataChanged() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            StickerPage page = ((StickerPage.PageDataSource) dataSource).owner;
            // Counts the owning page's sticker groups, treating a null list as empty.
            return page.getStickerGroups() == null ? 0 : page.getStickerGroups().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StickerPage.PageDataSource source = (StickerPage.PageDataSource) dataSource;
            // Fails fast with a NullPointerException when no data source has been set.
            Objects.requireNonNull(source);
            StickerPage.StickerViewHolder viewHolder = (StickerPage.StickerViewHolder) holder;
            StickerGroupItem item = source.getItem(position);
            StickerGroup group = item.group;
            boolean containsGroupId = StickerLocalPackage.shared().containsGroupId(group.groupId);
            // Every indicator is hidden first, because a recycled holder keeps the visibility left
            // by its previous position.
            viewHolder.progressView.setVisibility(View.GONE);
            viewHolder.removeView.setVisibility(View.GONE);
            viewHolder.downloadView.setVisibility(View.GONE);
            // Groups already stored locally take their thumbnail from StickerLocalPackage instead
            // of the network.
            if (containsGroupId) {
                StickerLocalPackage.shared()
                        .loadGroupThumb(StickerLocalPackage.shared().getStickerGroup(group.groupId), viewHolder.thumbView);
                if (position == source.owner.selectedPosition) {
                    viewHolder.backgroundView.setImageResource(R.drawable.sticker_cell_remove_background);
                    viewHolder.removeView.setVisibility(View.VISIBLE);
                }
            } else {
                // For groups not stored locally, Glide loads the preview from the content server
                // URL built from the group's preview path.
                com.bumptech.glide.Glide.with(source.owner.requireContext()).load(http.ContentServer.url(group.getPreviewNamePath())).into(viewHolder.thumbView);
                StickerPage page = source.owner;
                long groupId = group.groupId;
                LorviNiaOnlineStickerDownloader downloader = page.downloader;
                // A group the downloader already has a task for shows progress; otherwise the
                // download icon is shown.
                if (downloader != null && downloader.containsTask(groupId)) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.downloadView.setVisibility(View.VISIBLE);
                }
            }
            // The background follows the host listener's selection; with no listener it is
            // cleared.
            if (source.owner.listener != null && source.owner.listener.isSelected(item)) {
                viewHolder.backgroundView.setImageResource(R.drawable.sticker_cell_background);
            } else {
                viewHolder.backgroundView.setImageDrawable(null);
            }
            // New listeners are created on every bind so they carry the position this holder now
            // shows.
            viewHolder.itemView.setOnClickListener(new StickerItemClickListener(source, position));
            viewHolder.itemView.setOnLongClickListener(new StickerLongClickListener(source, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(((StickerPage.PageDataSource) dataSource).owner.requireContext())
                    .inflate(R.layout.sticker_list_cell_view, parent, false);
            return new StickerPage.StickerViewHolder(view);
        }
    }

    public void refreshItem(int position) {
        // Does nothing until onCreateView has created the adapter; a null payload makes the cell
        // rebind fully.
        if (adapter != null) adapter.notifyItemChanged(position, null);
    }

    /**
     * Marker type with no methods; the code casts it to StickerPage.PageDataSource to read items.
     */
    public interface StickerDataSource<ItemData extends StickerItem> {
    }

    /**
     * Implemented by the host to report which item is selected and to be told of selections.
     */
    public interface StickerSelectionListener<ItemData extends StickerItem> {
        boolean isSelected(ItemData lookupPatch);

        void onStickerSelected(ItemData selectedPatch);
    }
}
