/*
 * Shows a list of poster backgrounds, each loaded through one shared Glide request that
 * center-crops and rounds the image, with a download overlay, a progress ring and a selection
 * badge driven by fields on each BackgroundStickerState. The adapter copies the given entries into
 * its own list at construction. Later, updateProgress writes download progress back into those
 * entries and rebinds the row. Row taps and download taps both go through the listener, which is
 * treated as the hosting SplicingShopFragment: a row tap either returns the poster to the editor
 * or opens the detail screen, and a download tap queues a background download whose progress that
 * fragment observes.
 */
package app.sticker.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.R;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

import http.ContentServer;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import net.calnovan.NetworkUtils;
import sticker.ui.SplicingDownloadObserver;
import sticker.ui.SplicingShopFragment;
import lantelix.BackgroundStickerState;

public class PosterBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both click handlers check this only for null and then cast it to SplicingShopFragment, so
     * any non-null listener set here must be that fragment.
     */
    public PosterShopListener listener;
    public LayoutInflater inflater;
    public RequestBuilder imageRequest;
    public RequestOptions requestOptions;
    /**
     * A separate list from the one passed in, so adding to or removing from the caller's list does
     * not reach it, though the entry objects themselves are shared.
     */
    public List<BackgroundStickerState> items = new ArrayList<>();

    public PosterBackgroundAdapter(Context context, RequestManager requestManager, List<BackgroundStickerState> data) {
        inflater = LayoutInflater.from(context);
        // A null or empty list leaves items empty, giving zero rows.
        if (data != null && data.size() > 0) {
            items.clear();
            items.addAll(data);
        }
        // Every preview is center-cropped first and then given rounded corners whose radius, in
        // pixels, comes from the sticker_free_shop_radius dimension.
        int defaultRadius =
                context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        requestOptions = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(defaultRadius)));

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int itemSize = metrics.widthPixels / 2;

        // The same no-data image serves as the placeholder while loading and as the error image
        // when a load fails.
        RequestBuilder drawableRequest = (RequestBuilder) ((RequestBuilder)
                requestManager.asDrawable().placeholder(R.mipmap.ic_no_date)).error(R.mipmap.ic_no_date);

        // Every bind starts from this one builder, so changing its options here changes the
        // loading of all rows.
        imageRequest = drawableRequest.apply(requestOptions);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.sticker_adapter_poster_background,
                parent, false);
        return new PosterBackgroundViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterBackgroundViewHolder posterBackgroundViewHolder =
                (PosterBackgroundViewHolder) holder;
        BackgroundStickerState info = items.get(position);
        if (info != null) {
            int type = info.type;

            // The remote address is the assets base plus posterPath, passed through
            // ContentServer.url; it is built for every type, though type 0 does not use it.
            String url = ContentServer.url("https://media.example/assets/" + info.posterPath);
            // Type 2 loads from the assets URL with no download controls. Type 0 loads posterPath
            // as given. Type 1 shows the download overlay and also loads from the assets URL.
            // Other types load nothing.
            if (type == 2) {
                posterBackgroundViewHolder.downloadLayout.setVisibility(View.GONE);
                imageRequest.load(url)
                        .into(posterBackgroundViewHolder.previewImage);
            } else if (type == 0) {
                posterBackgroundViewHolder.downloadLayout.setVisibility(View.GONE);
                imageRequest.load(info.posterPath)
                        .into(posterBackgroundViewHolder.previewImage);
            } else if (type == 1) {
                posterBackgroundViewHolder.downloadLayout.setVisibility(View.VISIBLE);
                int progress = info.progress;
                // downloadState 1 shows the ring and label at the stored percentage and hides the
                // download button; for example, progress 42 sets the ring to 42 and the label to
                // "42%". Any other state hides both and shows the button.
                if (info.downloadState == 1) {
                    posterBackgroundViewHolder.progressView.setProgress(progress);
                    posterBackgroundViewHolder.progressText.setText(progress + "%");
                    posterBackgroundViewHolder.progressView.setVisibility(View.VISIBLE);
                    posterBackgroundViewHolder.progressText.setVisibility(View.VISIBLE);
                    posterBackgroundViewHolder.downloadImage.setVisibility(View.GONE);
                } else {
                    posterBackgroundViewHolder.progressText.setVisibility(View.GONE);
                    posterBackgroundViewHolder.progressView.setVisibility(View.GONE);
                    posterBackgroundViewHolder.downloadImage.setVisibility(View.VISIBLE);
                }
                imageRequest.load(url)
                        .into(posterBackgroundViewHolder.previewImage);
            }
            boolean selected = info.selected;
            // The badge is set both ways on each bind, so a reused holder never keeps the previous
            // bind's badge.
            if (selected) {
                posterBackgroundViewHolder.hotImage.setVisibility(View.VISIBLE);
            } else {
                posterBackgroundViewHolder.hotImage.setVisibility(View.GONE);
            }
        }
    }

    // Every position gets its own view type, so holders are never shared between items.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Copies progress and downloadState from the given state onto the entry at position and
     * rebinds that row. This adapter only overrides the two-argument onBindViewHolder, so the
     * payload id is not read and the whole row is rebound. A null state or a position at or past
     * the end is ignored.
     */
    public void updateProgress(BackgroundStickerState shopStickerTiming, int position) {
        if (shopStickerTiming != null && items != null && position < items.size()) {
            int progress = shopStickerTiming.progress;
            items.get(position).progress = progress;
            items.get(position).downloadState = shopStickerTiming.downloadState;
            notifyItemChanged(position, R.id.circle_progress);
        }
    }

    public class PosterBackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadImage;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public RelativeLayout downloadLayout;
        public AppCompatImageView hotImage;

        public PosterBackgroundViewHolder(View itemView) {
            super(itemView);
            previewImage =
                    itemView.findViewById(R.id.iv_poster_shop_preview);
            downloadImage =
                    itemView.findViewById(R.id.iv_poster_shop_download);
            progressView =
                    itemView.findViewById(R.id.circle_progress);
            progressText =
                    itemView.findViewById(R.id.tv_poster_shop_progress);
            downloadLayout =
                    itemView.findViewById(R.id.rl_poster_shop_download);
            hotImage =
                    itemView.findViewById(R.id.iv_poster_shop_hot);

            itemView.setOnClickListener(this);

            // The download button needs a network connection and an activity on the fragment;
            // without them it only shows a toast or does nothing.
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to an adapter row, for
                    // example while it is being removed, so the tap is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    if (listener != null) {
                        BackgroundStickerState item = items.get(position);
                        if (item != null && listener != null) {
                            SplicingShopFragment fragment = (SplicingShopFragment) listener;
                            if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                                if (fragment.getActivity() != null && fragment.items != null) {
                                    // Passes this entry's current progress and state through the
                                    // fragment's adapter, which rebinds that row before the state
                                    // check below.
                                    fragment.adapter.updateProgress(item, position);
                                    // A fragment entry already in state 1 has a download running,
                                    // so a second tap only shows a toast instead of queuing
                                    // another download.
                                    if (fragment.items.get(position).downloadState != 1) {
                                        // Before queuing, the fragment is flagged for a forced
                                        // result, its pending list is replaced by a snapshot of
                                        // its items, and this entry is marked as downloading.
                                        fragment.forceResult = true;
                                        fragment.pendingItems.clear();
                                        fragment.pendingItems.addAll(fragment.items);
                                        item.downloadState = 1;
                                        // Progress reaches SplicingDownloadObserver for this
                                        // position, and the observer is tied to the fragment's
                                        // view lifecycle owner.
                                        DownLoadSingleFileWork.enqueueAndObserve(fragment.getActivity(), item)
                                                .observe(fragment.getViewLifecycleOwner(),
                                                        new SplicingDownloadObserver(fragment, position));
                                    } else {
                                        Toast.makeText(fragment.getActivity(), "Downloading!",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(fragment.getActivity(),
                                        "Please check if the network is available!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            if (listener != null) {
                BackgroundStickerState item = items.get(position);
                if (item != null && listener != null) {
                    SplicingShopFragment fragment = (SplicingShopFragment) listener;
                    // When the shop was opened from the editor, a tap returns the poster to the
                    // caller; type 1 entries, the ones that show the download overlay, are ignored
                    // here.
                    if (fragment.fromEditor) {
                        if (item.type != 1 && fragment.getActivity() != null) {
                            fragment.singleSelect = true;
                            Intent intent = new Intent();
                            intent.putExtra("splicingPath", item.previewPath);
                            // posterPosition is one-based while shop_select_position below is
                            // zero-based: the first row sends 1 here and 0 there.
                            intent.putExtra("posterPosition", position + 1);
                            intent.putExtra("splicingClick", fragment.singleSelect);
                            // The result is set before the toast and finish, so the calling
                            // activity receives it when this one closes.
                            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                            Toast.makeText(fragment.getActivity().getApplication(),
                                    fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply),
                                    Toast.LENGTH_SHORT).show();
                            fragment.getActivity().finish();
                        }
                    } else if (fragment.getActivity() != null) {
                        // Outside the editor, a tap opens the detail screen for the splicing shop
                        // at this row and passes along the fragment's image size, request code and
                        // style type.
                        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                        intent.putExtra("shop_editor_type", "Splicing");
                        intent.putExtra("shop_image_size", fragment.imageSize);
                        intent.putExtra("shop_select_position", position);
                        intent.putExtra("shop_request_code", fragment.requestCode);
                        intent.putExtra("shop_style_type", fragment.styleType);
                        fragment.startActivity(intent);
                    }
                }
            }
        }
    }

    public interface PosterShopListener {
        void finishWithResult(String path, boolean isCenter);
    }
}
