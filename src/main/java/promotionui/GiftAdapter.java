/*
 * RecyclerView adapter that inflates layoutId for every row, puts the bean's title in tv_title and
 * its icon in iv_icon, and sends row clicks to whichever itemClickListener is set at click time.
 * Icons come from IconLoader: a bitmap returned at once is shown directly; otherwise the image is
 * cleared and the load callback fills it later.
 */
package promotionui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.promotionsdk.R;

import java.util.List;

import promotion.GiftBean;
import promotion.IconLoader;

/** The promoted apps as a list of icon + title items; a click goes to itemClickListener. */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
    public interface OnItemClickListener {
        void onItemClick(GiftBean bean);
    }

    public final Context context;
    public final List<GiftBean> gifts;
    public final int layoutId;
    public OnItemClickListener itemClickListener;

    public GiftAdapter(Context context, List<GiftBean> gifts, int layoutId) {
        this.context = context;
        this.gifts = gifts;
        this.layoutId = layoutId;
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        GiftBean bean = gifts.get(position);
        holder.title.setText(bean.title);
        // The bean becomes the icon's tag so the load callback can tell whether this holder still
        // shows the same item.
        holder.icon.setTag(bean);
        Bitmap icon = new IconLoader().load(AdsHelper.iconDir, bean, (url, bitmap) -> {
            // Reference check: if the holder was rebound to another bean before the load finished,
            // the late bitmap is dropped rather than shown on the wrong row.
            if (holder.icon.getTag() == bean) {
                holder.icon.setImageBitmap(bitmap);
            }
        });
        if (icon != null) {
            holder.icon.setImageBitmap(icon);
        } else {
            // Clearing stops a recycled view from showing the previous item's icon while this one
            // loads.
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gifts == null ? 0 : gifts.size();
    }

    public static class GiftHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public GiftHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
