/*
 * Lists sticker categories, each with a cover image loaded from an assets address built from the
 * entry's subtitle and a display name looked up in CollageApp.nameMap. backgroundStyle picks a
 * white or black row layout when holders are created. A tap on the row or on its ripple view
 * passes the entry to clickListener.
 */
package app.sticker.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.stickershop.R;

import java.util.List;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import http.ContentServer;
import collage.CollageApp;
import lantelix.ShopStickerEntry;

public class StickerShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemCount treats a null list as empty.
     */
    public List<ShopStickerEntry> stickers;
    public StickerSelectListener clickListener;
    public RequestBuilder imageRequest;
    public LayoutInflater inflater;

    /**
     * 0 selects the white-background row and 1 the black one; it is read only in
     * onCreateViewHolder, so changing it affects only holders created afterwards.
     */
    public int backgroundStyle = 0;

    public StickerShopAdapter(Context context,
                              RequestManager requestManager) {
        this.inflater = LayoutInflater.from(context);

        RequestOptions options = new RequestOptions();

        // Every row shares this request: a placeholder until loaded, a center crop, the memory
        // cache on and a cross-fade in.
        imageRequest = ((RequestBuilder) requestManager.asDrawable()
                .apply(options)
                .placeholder(R.mipmap.sticker_ic_no)
                .skipMemoryCache(false)
                .centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade());
    }

    @Override
    public int getItemCount() {
        return stickers != null ? stickers.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (backgroundStyle == 0) {
            itemView = inflater.inflate(
                    R.layout.sticker_adapter_shop_layout_white_bg, parent, false);
        } else if (backgroundStyle == 1) {
            itemView = inflater.inflate(
                    R.layout.sticker_adapter_shop_layout_black_bg, parent, false);
        }
        return new StickerShopViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerShopViewHolder stickerShopViewHolder = (StickerShopViewHolder) holder;

        ShopStickerEntry entry = stickers.get(position);
        if (entry != null) {
            // The cover comes from subtitle, not category: the address is the assets base, a '/',
            // then subtitle, passed through ContentServer.url.
            String url = ContentServer.url("https://media.example/assets" + '/' + entry.subtitle);
            imageRequest.load(url)
                    .into(stickerShopViewHolder.image);

            // CollageApp.getInstance is called before the static nameMap is read; its return value
            // is not kept.
            CollageApp.getInstance(CollageApp.context);
            String name = entry.category;
            String s;
            // The shown name is the nameMap entry for the category. When category is null or has
            // no entry, description is shown instead.
            if (name != null) {
                s = CollageApp.nameMap.get(name);
            } else {
                s = null;
            }
            if (s != null) {
                stickerShopViewHolder.nameText.setText(s);
            } else {
                stickerShopViewHolder.nameText.setText(entry.description);
            }
        }
    }

    public class StickerShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public AppCompatTextView nameText;

        public StickerShopViewHolder(View itemView) {
            super(itemView);
            image =
                    itemView.findViewById(R.id.sticker_adapter_shop_img);
            nameText =
                    itemView.findViewById(R.id.sticker_adapter_shop_name);
            itemView.setOnClickListener(this);
            // Both the row and its ripple child listen, so a tap on either one selects the entry.
            itemView.findViewById(R.id.sticker_adapter_ripple)
                    .setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // A holder with no adapter position, such as one being removed, ignores the tap, and
            // so does a null listener or a null entry.
            if (position == RecyclerView.NO_POSITION)
                return;

            if (clickListener != null) {
                ShopStickerEntry sticker = stickers.get(position);
                if (sticker != null) {
                    clickListener.onStickerSelected(sticker);
                }
            }
        }
    }
}
