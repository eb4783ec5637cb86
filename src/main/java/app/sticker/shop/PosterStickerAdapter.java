/*
 * Shows poster stickers in a RecyclerView grid, binding each PosterStickerState to a preview image
 * with a download layout that holds a button, a progress ring and a percentage label. The
 * constructor builds one shared Glide request (placeholder and error image, rounded centre crop)
 * with no fixed target size. updateItemProgress patches one row's progress and state from outside
 * and triggers its rebind. Both click handlers need listener to be a PosterStickerFragment: the
 * download button starts the download work, and a row tap either returns the chosen poster to the
 * calling screen or opens the detail screen.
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
import android.widget.RelativeLayout;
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
import sticker.ui.PosterDownloadStatusObserver;
import sticker.ui.PosterStickerFragment;
import lantelix.PosterStickerState;

public class PosterStickerAdapter extends RecyclerView.Adapter {
    //圆角效果
    public RequestOptions requestOptions;
    /**
     * The adapter's own list; entries from the constructor are copied in, so the caller's list can
     * change without affecting it, while the item objects stay shared.
     */
    public List<PosterStickerState> items = new ArrayList<>();
    /**
     * Set after construction; while it is null clicks are ignored, and any value that is not a
     * PosterStickerFragment throws ClassCastException on click.
     */
    public PosterAdapterCallback listener;
    public LayoutInflater inflater;
    public RequestBuilder requestBuilder;
    public PosterStickerAdapter(Context context, RequestManager manager, List<PosterStickerState> items) {
        inflater = LayoutInflater.from(context);
        // A null or empty list leaves items empty.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }

        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        // Cropping happens first so the rounded corners fit the final image; the radius resource
        // is the same one the free-sticker grid uses.
        MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
        requestOptions = new RequestOptions()
                .transform(multiTransformation);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int halfScreenWidth = outMetrics.widthPixels / 2;

        // Unlike the free-sticker grid, no override size is set, so Glide sizes each preview from
        // its target view.
        requestBuilder = manager.asDrawable().placeholder(R.mipmap.ic_no_date).error(R.mipmap.ic_no_date).apply(requestOptions);
    }

    /**
     * Takes only progress and downloadState from stickerState and writes them into the row at
     * index, then notifies with a payload; indices at or past the list size are ignored. With no
     * payload-aware bind overridden, the full bind runs again.
     */
    public void updateItemProgress(PosterStickerState stickerState,int index){
        if(stickerState==null || items==null){
            return;
        }

        if(index<items.size()){
            int progress=stickerState.progress;
            items.get(index).progress=progress;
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
        PosterViewHolder freeViewHolder = (PosterViewHolder) holder;
        PosterStickerState item = items.get(position);
        if(item!=null){
            int type = item.type;
            int progress=item.progress;
            String localStickerBaseUrl="https://assets.example/stickers/";
            String previewImagePath=ContentServer.url(localStickerBaseUrl+ item.posterPath);
            switch (type){
                case 0:
                    freeViewHolder.downloadLayout.setVisibility(View.GONE);
                    requestBuilder.load(item.posterPath).into(freeViewHolder.previewImage);
                    break;
                case 1:
                    freeViewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    // downloadState 1 means a download is in progress: the ring and text replace
                    // the button, so progress 75 shows "75%". Any other state shows the button
                    // again.
                    if(item.downloadState==1){
                        freeViewHolder.progressView.setProgress(progress);
                        freeViewHolder.progressText.setText(progress + "%");
                        freeViewHolder.progressView.setVisibility(View.VISIBLE);
                        freeViewHolder.progressText.setVisibility(View.VISIBLE);
                        freeViewHolder.downloadButton.setVisibility(View.GONE);
                    }else{
                        freeViewHolder.progressText.setVisibility(View.GONE);
                        freeViewHolder.progressView.setVisibility(View.GONE);
                        freeViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    }
                    requestBuilder.load(previewImagePath).into(freeViewHolder.previewImage);
                    break;
                case 2:
                    freeViewHolder.downloadLayout.setVisibility(View.GONE);
                    requestBuilder.load(previewImagePath).into(freeViewHolder.previewImage);
                    break;

            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_adapter_poster_background, parent, false);
        return new PosterViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a recycled holder only ever returns to the same row.
        return position;
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public RelativeLayout downloadLayout;
        public PosterViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage= itemView.findViewById(R.id.iv_poster_shop_preview);
            downloadButton= itemView.findViewById(R.id.iv_poster_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_poster_shop_progress);
            downloadLayout=itemView.findViewById(R.id.rl_poster_shop_download);
            itemView.setOnClickListener(this);
            // The download click reads and changes fields on the fragment (stickers,
            // pendingStickers, adapter), not only this adapter's list.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    // Rows being removed or not yet laid out report NO_POSITION and are ignored.
                    if (adapterPosition==RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (listener!=null) {
                        PosterStickerState item = items.get(adapterPosition) ;
                        if(item==null){
                            return;
                        }
                        if(listener!=null){
                            PosterStickerFragment fragment = (PosterStickerFragment) listener;
                            // Without a network only a toast is shown and nothing is marked.
                            if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                                if (fragment.getActivity() != null && fragment.stickers != null) {
                                    // Syncs the tapped item's progress and state into the
                                    // fragment's adapter before the check below.
                                    fragment.adapter.updateItemProgress(item, adapterPosition);
                                    // The in-progress test reads fragment.stickers; a value of 1
                                    // means this row is already downloading, so a repeat tap only
                                    // shows a toast.
                                    if (fragment.stickers.get(adapterPosition).downloadState != 1) {
                                        // keep a copy of the list before the download starts
                                        fragment.pendingStickers.clear();
                                        fragment.pendingStickers.addAll(fragment.stickers);
                                        // Marked as downloading before the work is enqueued;
                                        // unlike the free-sticker grid, no separate update thread
                                        // is started.
                                        item.downloadState = 1;
                                        // Status updates go to a PosterDownloadStatusObserver
                                        // bound to the fragment's view lifecycle, with the
                                        // position captured at the tap.
                                        DownLoadSingleFileWork.enqueueAndObserve(fragment.getActivity(), item)
                                                .observe(fragment.getViewLifecycleOwner(), new PosterDownloadStatusObserver(fragment, adapterPosition));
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
                PosterStickerState item = items.get(adapterPosition) ;
                if(item==null){
                    return;
                }
                if(listener!=null){
                    PosterStickerFragment fragment = (PosterStickerFragment) listener;
                    // From the editor a tap returns the poster to the caller, and otherwise it
                    // opens the detail screen; rows of type 1, which show the download layout,
                    // cannot be picked.
                    if (fragment.isFromEditor) {
                        // hand the chosen poster back to the caller
                        if (item.type != 1 && fragment.getActivity() != null) {
                            fragment.isPicking = true;
                            Intent intent = new Intent();
                            // The "posterPath" extra carries the item's previewPath, not its
                            // posterPath field.
                            intent.putExtra("posterPath", item.previewPath);
                            // 1-based in this result but 0-based for the detail screen: the first
                            // row sends posterPosition 1 and shop_select_position 0.
                            intent.putExtra("posterPosition", adapterPosition + 1);
                            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                            Toast.makeText(fragment.getActivity().getApplication(),
                                    fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                            // Finishing right after setResult delivers RESULT_OK and the intent to
                            // the activity that started this one.
                            fragment.getActivity().finish();
                        }
                    } else if (fragment.getActivity() != null) {
                        // The detail screen gets the tapped position and the fragment's size,
                        // request code and style type, tagged as the "Poster" list.
                        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                        intent.putExtra("shop_editor_type", "Poster");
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

    public interface PosterAdapterCallback {

    }
}
