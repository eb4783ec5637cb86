/*
 * Binds a list of ShopStickerTiming entries to image cells, each loaded through one shared Glide
 * request with a placeholder, a center crop and a cross-fade. shopLayout chooses between a shop
 * cell made square at itemSize and a plain cell. A tap on a cell hands its entry to
 * clickListener.addSticker.
 */
package app.sticker.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.stickershop.R;

import java.util.List;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import http.ContentServer;
import sticker.StickerCallback;
import lantelix.ShopStickerTiming;

public class StickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by the caller; getItemCount treats null as empty.
     */
    public List<ShopStickerTiming> items;
    public StickerCallback clickListener;
    public LayoutInflater inflater;
    public RequestBuilder imageRequest;
    public boolean shopLayout;
    /**
     * The pixel edge of the square shop cell. It starts at 0 and is read only when a shop-layout
     * holder is created, so it must be set before the first one is created.
     */
    public int itemSize;

    public StickerItemAdapter(Context context, RequestManager requestManager, boolean shopLayout) {
        this.inflater = LayoutInflater.from(context);
        RequestOptions options = new RequestOptions();

        // Memory caching stays on, a placeholder image shows until the load finishes, and results
        // fade in.
        imageRequest = ((RequestBuilder) requestManager.asDrawable().apply(options)
                .skipMemoryCache(false)
                .placeholder(R.mipmap.icon_photo6)
                .centerCrop()).transition(DrawableTransitionOptions.withCrossFade());
        this.shopLayout = shopLayout;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (this.shopLayout) {
            itemView = inflater.inflate(R.layout.sticker_adapter_shop_item_layout, parent, false);
            // Forces the cell to a square of itemSize, whatever the layout file declares; for
            // example, 270 gives a cell of 270 by 270 pixels.
            itemView.getLayoutParams().width = itemSize;
            itemView.getLayoutParams().height = itemSize;
        } else {
            itemView = inflater.inflate(R.layout.sticker_adapter_item_layout, parent, false);
        }
        return new StickerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerItemViewHolder stickerItemViewHolder = (StickerItemViewHolder) holder;

        ShopStickerTiming timing = items.get(position);
        // Clearing first cancels any load still pending for the reused image view, so an old row's
        // image cannot arrive late, and a type that starts no load leaves the view empty instead
        // of stale.
        Glide.with(stickerItemViewHolder.itemImage).clear(stickerItemViewHolder.itemImage);
        if (timing != null) {
            // Type 1 loads the thumbnail from the assets URL. Type 0 loads locally: the timing
            // object itself when expired, otherwise its thumbnail path as given. Other types start
            // no load.
            int type = timing.type;

            if (type == 1) {
                // The char '/' joins the base and posterPath, giving the same assets address shape
                // as the poster adapter.
                String url = ContentServer.url("https://media.example/assets" + '/' + timing.posterPath);
                imageRequest.load(url)
                        .into(stickerItemViewHolder.itemImage);
            } else if (type == 0) {
                if (timing.expired) {
                    // Here the timing entry itself is the Glide model, which Glide can resolve
                    // only through a ModelLoader registered for ShopStickerTiming.
                    imageRequest.load(timing)
                            .into(stickerItemViewHolder.itemImage);
                } else {
                    imageRequest.load(timing.posterPath)
                            .into(stickerItemViewHolder.itemImage);
                }
            }
        }
    }

    public class StickerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView itemImage;

        public StickerItemViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.sticker_item_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            // A holder with no row ignores the tap, and null entries are skipped as well.
            if (position == RecyclerView.NO_POSITION)
                return;

            if (clickListener != null) {
                ShopStickerTiming item = items.get(position);
                if (item != null) {
                    clickListener.addSticker(item);
                }
            }
        }
    }
}
