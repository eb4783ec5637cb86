/*
 * Shows a row of layout-page thumbnails, loaded through the supplied Glide request builder, each
 * one fifth of the screen wide, with a border view visible only on the selected row. A click makes
 * that page the current page of the activity's splicing layer and refits each image layer to the
 * matching cell of the page. It then rebinds the old and new selection. The bind and click paths
 * share selectedPosition and previousPosition, and both map an adapter position to a page through
 * items.getPageIndex before reading the page.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.EditorCallbackImpl;
import com.fenvaro.lib.photos.editor.R;

import java.util.List;

import app.collage.free.LayoutCell;
import app.collage.free.LayoutPage;
import app.editor.layer.MirrorImageLayer;
import editor.layers.FreeSplicingLayer;
import flip.FlipMode;
import app.editor.utils.PageList;
import editor.PageSelectListener;

public class FreeLayoutPageAdapter extends RecyclerView.Adapter {

    /**
     * Row whose border is shown; only a click changes it.
     */
    public int selectedPosition = 0;
    /**
     * Bind copies the current selection here, so a later click can still rebind the row that shows
     * the old border.
     */
    public int previousPosition = 0;
    /**
     * Stays null until assigned from outside, and getItemCount then reports zero rows.
     */
    public PageList<LayoutPage> items;
    public RequestBuilder requestManager;
    public PageSelectListener listener;
    public int itemWidth;
    public LayoutInflater inflater;

    public FreeLayoutPageAdapter(Context context, RequestBuilder requestManager) {
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Example: a 1080 px wide screen gives 216 px per row, so five rows fill the width.
        int width = screenWidth / 5;
        itemWidth = width;
        this.requestManager = requestManager;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageHolder pageHolder = (PageHolder) holder;
        // The adapter position goes through getPageIndex first, so row numbers and page indices
        // need not match one to one.
        int pageIndex = items.getPageIndex(position);
        LayoutPage layoutPage = items.get(pageIndex);
        // A page without an image URI leaves the recycled row's picture and border as they were.
        if (layoutPage != null && null != layoutPage.getImageUri()) {
            requestManager.load(layoutPage.getImageUri()).into(pageHolder.image);
            if (position == selectedPosition) {
                pageHolder.border.setVisibility(View.VISIBLE);
            } else {
                pageHolder.border.setVisibility(View.GONE);
            }
            // Runs on every bind of a row with an image, so previousPosition holds the selection
            // as of the last bind, which onClick relies on.
            previousPosition = selectedPosition;
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_fragment_free_layout_page_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Overrides the inflated width with the fifth-of-screen value computed in the constructor.
        params.width = itemWidth;
        PageHolder holder = new PageHolder(view);
        return holder;
    }

    public class PageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView image;
        public AppCompatImageView border;

        public PageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.editor_layoutItem);
            border = view.findViewById(R.id.editor_free_layout_border);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on a holder that has no current position (NO_POSITION) are ignored.
            int p = getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {

                // Set before the refit, so the notifyItemChanged calls at the end redraw the new
                // row even when there is no listener.
                selectedPosition = p;
                int pageIndex = items.getPageIndex(p);
                LayoutPage layoutPage = items.get(pageIndex);

                if (listener != null) {
                    // listener has to be an EditorCallbackImpl; its activity holds the splicing
                    // layer that gets the new page.
                    PhotoEditorActivity activity = ((EditorCallbackImpl) listener).activity;
                    FreeSplicingLayer layer = activity.freeSplicingLayer;
                    if (layer != null) {
                        // The raw adapter position, not the page index from getPageIndex, is
                        // stored as the activity's current index.
                        activity.currentIndex = p;
                        layer.splicer = layoutPage;
                        if (layoutPage != null && layer.layers != null) {
                            // Move every image of the free layer into the matching cell of the new page
                            List<LayoutCell> cells = layoutPage.cells;
                            // Precondition: the page needs at least as many cells as the layer has
                            // image layers, because cell i is read for layer i. Each cell is given
                            // index i so it stays paired with its layer.
                            for (int i = 0; i < layer.layers.size(); i++) {
                                LayoutCell cell = cells.get(i);
                                cell.index = i;
                                MirrorImageLayer item = layer.layers.get(i);
                                item.sourceInfo = cell;
                                // Flipping is cleared, so every image starts unmirrored in its new
                                // cell.
                                item.mirrorMode = FlipMode.NONE;
                                if (item.bitmap != null) {
                                    float scale = cell.scale;
                                    // Example: a 1000 x 800 bitmap with cell scale 0.5 is scaled
                                    // about its center (500, 400), so item.bounds becomes (250,
                                    // 200, 750, 600) and transform2 holds that scale.
                                    RectF bounds = new RectF(0.0F, 0.0F, item.bitmap.getWidth(), item.bitmap.getHeight());
                                    item.reset(false);
                                    Matrix matrix = new Matrix();
                                    item.bounds = new RectF();
                                    matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
                                    matrix.mapRect(item.bounds, bounds);
                                    item.transform2.set(matrix);
                                    item.pendingTransform = item.sourceInfo;
                                    item.updateTransform();
                                    item.refreshView();
                                }
                            }
                        }
                    }
                }

                // previousPosition is the selection recorded at the last bind, so this rebind
                // clears the old border and the next one draws the new border.
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);
            }

        }
    }
}
