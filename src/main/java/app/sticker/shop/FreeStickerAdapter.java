/*
 * Shows free background stickers in a RecyclerView grid, binding each FreeStickerState to a
 * preview image with a download button and a circular progress overlay. The constructor builds one
 * shared Glide request (placeholder and error image, half-screen size, rounded centre crop) that
 * every bind reuses. Download progress comes back in through updateItemProgress, which patches the
 * stored item and asks for a rebind of that row. Both click handlers need listener to be a
 * FreeStickerFragment: a tap on the download button starts the download work, and a tap on the row
 * either returns the chosen background to the calling screen or opens the detail screen.
 */
package app.sticker.shop;

import http.ContentServer;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import net.calnovan.NetworkUtils;
import sticker.ui.FreeDownloadStatusObserver;
import sticker.ui.FreeStickerFragment;
import sticker.ui.FreeStickerUpdateTask;
import lantelix.FreeStickerState;

public class FreeStickerAdapter extends RecyclerView.Adapter {
    /**
     * Half the display width in pixels, worked out once in the constructor; every preview is
     * requested at this width.
     */
    public int halfScreenWidth;
    //圆角效果
    public RequestOptions requestOptions;
    /**
     * The adapter's own list: the constructor copies the given entries into it, so adding to or
     * removing from the caller's list does not change it, but the item objects are shared.
     */
    public List<FreeStickerState> items = new ArrayList<>();
    /**
     * Set from outside after construction; while it is null both click handlers do nothing. It is
     * cast to FreeStickerFragment, so any other implementation throws ClassCastException on the
     * first click.
     */
    public FreeAdapterCallback listener;
    public LayoutInflater inflater;
    /**
     * Shared template with placeholder, error image, size and transformation already applied;
     * onBindViewHolder only adds the image source and target.
     */
    public RequestBuilder requestBuilder;
    public FreeStickerAdapter(Context context, RequestManager manager, List<FreeStickerState> items) {
        inflater = LayoutInflater.from(context);
        // A null or empty list leaves items empty instead of failing.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }

        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image; the radius is a dimension resource in pixels.
        MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
        requestOptions = new RequestOptions()
                .transform(multiTransformation);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division: a 1080 px wide display gives 540.
        halfScreenWidth = outMetrics.widthPixels / 2;

        // Previews are requested at halfScreenWidth wide and 1.3 times that high, truncated to
        // int, so 540 becomes 540 x 702. The same image shows while loading and when loading
        // fails.
        requestBuilder = manager.asDrawable().placeholder(R.mipmap.ic_no_date).error(R.mipmap.ic_no_date)
                .override(halfScreenWidth, (int) (halfScreenWidth * 1.3f)).apply(requestOptions);
    }

    /**
     * Copies only progress and downloadState from stickerState into the row at index and notifies
     * with a payload; an index at or past the list size is ignored. No payload-aware bind is
     * overridden, so RecyclerView falls back to the full onBindViewHolder below.
     */
    public void updateItemProgress(FreeStickerState stickerState,int index){
        if(stickerState==null || items==null){
            return;
        }
        if(index<items.size()){
            items.get(index).progress=stickerState.progress;
            items.get(index).downloadState=stickerState.downloadState;
            notifyItemChanged(index,R.id.circle_progress);
        }
    }

    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreeViewHolder freeViewHolder = (FreeViewHolder) holder;
        FreeStickerState item = items.get(position);
        if(item!=null){
            int type = item.type;
            String localStickerBaseUrl="https://assets.example/stickers/";
            // Built for every row but used only by type 1.
            String previewImagePath=ContentServer.url(localStickerBaseUrl+ item.fileName);
            switch (type){
                case 0:
                    freeViewHolder.progressText.setVisibility(View.GONE);
                    freeViewHolder.downloadButton.setVisibility(View.GONE);
                    freeViewHolder.progressView.setVisibility(View.GONE);
                    requestBuilder.load(item.previewPath).into(freeViewHolder.previewImage);
                    break;
                case 1:
                    int progress=item.progress;
                    int state=item.downloadState;
                    // downloadState 1 marks a download in progress; only then are the ring and the
                    // percentage text shown, so progress 42 reads "42%".
                    if(state==1){
                        freeViewHolder.progressView.setProgress(progress);
                        freeViewHolder.progressText.setText(progress + "%");
                        freeViewHolder.progressView.setVisibility(View.VISIBLE);
                        freeViewHolder.progressText.setVisibility(View.VISIBLE);
                    }else{
                        freeViewHolder.progressText.setVisibility(View.GONE);
                        freeViewHolder.progressView.setVisibility(View.GONE);
                    }
                    // For type 1 the download button stays visible even while progress is shown.
                    freeViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    requestBuilder.load(previewImagePath).into(freeViewHolder.previewImage);
                    break;
                case 2:
                    freeViewHolder.progressText.setVisibility(View.GONE);
                    freeViewHolder.downloadButton.setVisibility(View.GONE);
                    freeViewHolder.progressView.setVisibility(View.GONE);
                    requestBuilder.load(item.previewPath).into(freeViewHolder.previewImage);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_adapter_free_background, parent, false);
        FreeViewHolder viewHolder = new FreeViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only hands a recycled holder back
        // to the same position.
        return position;
    }

    public class FreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public FreeViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage= itemView.findViewById(R.id.iv_free_shop_preview);
            downloadButton= itemView.findViewById(R.id.iv_free_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_free_shop_progress);
            itemView.setOnClickListener(this);
            // The download click works on the fragment's own fields (stickers, pendingStickers,
            // adapter) and not only on this adapter.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the row is being removed or not yet laid out, so the click
                    // is dropped.
                    if (adapterPosition==RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (listener!=null) {
                        FreeStickerState item = items.get(adapterPosition) ;
                        if(item==null){
                            return;
                        }
                        if(listener!=null){
                            FreeStickerFragment fragment = (FreeStickerFragment) listener;
                            // With no network the user only gets a toast and no state changes.
                            if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                                if (fragment.getActivity() != null && fragment.stickers != null) {
                                    // Pushes the tapped item's current progress and state into the
                                    // fragment's adapter before the in-progress check.
                                    fragment.adapter.updateItemProgress(item, adapterPosition);
                                    // The check reads fragment.stickers, not this adapter's items;
                                    // a value of 1 means a download is running, so that tap only
                                    // shows a toast.
                                    if (fragment.stickers.get(adapterPosition).downloadState != 1) {
                                        // keep a copy of the list before the download starts
                                        fragment.pendingStickers.clear();
                                        fragment.pendingStickers.addAll(fragment.stickers);
                                        // Marked as downloading before the update task and the
                                        // download work start.
                                        item.downloadState = 1;
                                        // FreeStickerUpdateTask runs on a new background thread
                                        // next to the download work.
                                        new Thread(new FreeStickerUpdateTask(fragment, item)).start();
                                        // The status observer is bound to the fragment's view
                                        // lifecycle, so it stops getting updates once that view is
                                        // destroyed; it keeps the position captured at the tap.
                                        DownLoadSingleFileWork.enqueueAndObserve(fragment.getActivity(), item)
                                                .observe(fragment.getViewLifecycleOwner(), new FreeDownloadStatusObserver(fragment, adapterPosition));
                                    } else {
                                        Toast.makeText(fragment.getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(fragment.getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            });
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition==RecyclerView.NO_POSITION) {
                return;
            }

            if (listener!=null) {
                FreeStickerState item = items.get(adapterPosition) ;
                if(item==null){
                    return;
                }
                if(listener!=null){
                    FreeStickerFragment fragment = (FreeStickerFragment) listener;
                    // From the editor a tap picks the background, and otherwise it opens the
                    // detail screen; rows of type 1, the ones that show a download button, cannot
                    // be picked.
                    if (fragment.isFromEditor) {
                        // hand the chosen background back to the caller
                        if (item.type != 1 && fragment.getActivity() != null) {
                            fragment.isPicking = true;
                            Intent intent = new Intent();
                            intent.putExtra("freePath", item.previewPath);
                            // Sent 1-based here but 0-based to the detail screen: the first row
                            // gives freePosition 1 and shop_select_position 0.
                            intent.putExtra("freePosition", adapterPosition + 1);
                            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                            Toast.makeText(fragment.getActivity().getApplication(),
                                    fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                            // Finishing right after setResult hands RESULT_OK and the intent back
                            // to the activity that started this one.
                            fragment.getActivity().finish();
                        }
                    } else if (fragment.getActivity() != null) {
                        // The detail screen gets the tapped position plus the fragment's image
                        // size, request code and style type, tagged as the "Free" list.
                        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                        intent.putExtra("shop_editor_type", "Free");
                        intent.putExtra("shop_image_size", fragment.imageSize);
                        intent.putExtra("shop_select_position", adapterPosition);
                        intent.putExtra("shop_request_code", fragment.requestCode);
                        intent.putExtra("shop_style_type", fragment.styleType);
                        fragment.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 事件回调
     */
    public interface FreeAdapterCallback {
    }
}
