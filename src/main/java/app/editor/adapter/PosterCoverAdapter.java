/*
 * Shows layout cover images as center-cropped, rounded thumbnails at the preview size, with a
 * border on the selected one. A click, when selectable is true and hits a different row, moves the
 * selection, rebinds the old and new rows and asks the hosting PosterFragment to select that
 * layout. One Glide request builder, built once in the constructor, serves every bind.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.model.LayoutEntry;
import app.editor.ui.PosterFragment;

public class PosterCoverAdapter extends RecyclerView.Adapter {


    public List<LayoutEntry> covers = new ArrayList<>();

    public RequestOptions requestOptions;
    public int selectedPosition = 0;
    /**
     * Written inside onClick's condition on each click with a valid position while selectable is
     * true, before it is compared with p.
     */
    public int previousPosition;
    /**
     * When false, every click does nothing.
     */
    public boolean selectable = true;
    public PosterCoverListener listener;
    public int previewWidth = 0;
    public int previewHeight = 0;
    public LayoutInflater inflater;
    public int cornerRadius;

    public RequestBuilder requestBuilder;

    public PosterCoverAdapter(Context context, List<LayoutEntry> covers) {
        inflater = LayoutInflater.from(context);
        if (null != covers) {
            this.covers.clear();
            this.covers.addAll(covers);
            notifyDataSetChanged();
        }
        // The radius and preview sizes are read in pixels through getDimensionPixelOffset.
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_width);
        // Center-crop runs first and rounded corners second, so the corners are cut from the
        // already cropped image.
        requestOptions = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(cornerRadius)));

        RequestBuilder baseOptions = Glide.with(context).asDrawable();
        int placeholder = com.fenvaro.lib.photos.stickershop.R.mipmap.icon_photo6;
        // The same mipmap serves as placeholder and error image, and override loads each cover at
        // previewWidth by previewHeight pixels.
        requestBuilder = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) baseOptions.error(placeholder))
                .placeholder(placeholder)).override(previewWidth, previewHeight)).apply(requestOptions);

    }

    @Override
    public int getItemCount() {
        return covers == null ? 0 : covers.size();
    }

    /**
     * Only this two-argument bind is overridden, so the payloads sent by onClick still lead to a
     * full rebind that reloads the image and sets the border.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterCoverHolder holder1 = (PosterCoverHolder) holder;
        if (covers != null) {
            // Loads each cover's uri through the shared builder.
            requestBuilder.load(covers.get(position).uri).into(holder1.image);
            if (position == selectedPosition) {
                holder1.border.setVisibility(View.VISIBLE);
            } else {
                holder1.border.setVisibility(View.GONE);
            }
        }

    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_poster_cover, parent, false);
        PosterCoverHolder holder = new PosterCoverHolder(view);
        return holder;
    }

    public class PosterCoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView image;
        public AppCompatImageView border;


        public PosterCoverHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_poster_cover_icon);
            border = view.findViewById(R.id.editor_poster_cover_border);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int p = getAdapterPosition();
            // The assignment in the condition records the old selection even when the click
            // repeats it, in which case nothing else happens.
            if (p != -1 && selectable && (previousPosition = selectedPosition) != p) {
                selectedPosition = p;
                // The border id is passed as payload for a partial rebind
                notifyItemChanged(p, R.id.editor_splicing_cover_border);

                // The selection starts at 0, and this check skips a negative old position.
                if (previousPosition >= 0) {
                    notifyItemChanged(previousPosition, R.id.editor_splicing_cover_border);
                }

                if (null != listener) {
                    ((PosterFragment) listener).selectLayout(p);
                }
            }
        }
    }


    /**
     * Declares no methods; the click handler casts the listener to PosterFragment instead.
     */
    public interface PosterCoverListener {
    }
}
