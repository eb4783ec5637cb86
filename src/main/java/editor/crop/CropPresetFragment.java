/*
 * Shows the crop presets as a horizontal strip, each item a label with an icon and one fifth of
 * the screen width wide. onCreate measures the screen and builds the preset list, onCreateView
 * inflates the layout, and onViewCreated wires up a horizontal LinearLayoutManager and the
 * adapter. The fragment lifecycle runs these in that order, so presets and itemWidth exist before
 * the adapter first reads them. The adapter is an inner class so it can read the fragment's
 * itemWidth when sizing each item.
 */
package editor.crop;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.imageprocs.R;

import java.util.ArrayList;
import java.util.List;

public class CropPresetFragment extends Fragment {
    public RecyclerView recyclerView;
    public List<CropPreset> presets;
    /**
     * Item width in pixels, set in onCreate and applied to every item view the adapter inflates.
     */
    public int itemWidth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division drops the remainder, so a 1080-pixel-wide screen gives 216-pixel items
        // and five fill the width.
        itemWidth = outMetrics.widthPixels / 5;

        presets = new ArrayList<>();
        CropPreset preOrigin = new CropPreset(0, R.string.original, R.drawable.ic_crop_origin);
        CropPreset preFree = new CropPreset(0, R.string.imgprocs_cropFree, R.drawable.ic_crop_free);
        CropPreset preDin = new CropPreset(0, R.string.imgprocs_cropDin, R.drawable.ic_crop_din);
        CropPreset preSquare = new CropPreset(0, R.string.imgprocs_cropSquare, R.drawable.ic_crop_square);
        CropPreset preLandscape = new CropPreset(0, R.string.imgprocs_cropLandscape, R.drawable.ic_crop_landscape);
        CropPreset preRatio32 = new CropPreset(0, R.string.imgprocs_crop32, R.drawable.ic_crop32);
        CropPreset preRatio54 = new CropPreset(0, R.string.imgprocs_crop54, R.drawable.ic_crop54);
        CropPreset preRatio75 = new CropPreset(0, R.string.imgprocs_crop75, R.drawable.ic_crop75);
        CropPreset preRatio169 = new CropPreset(0, R.string.imgprocs_crop169, R.drawable.ic_crop169);
        // The list order is the order shown in the strip.
        presets.add(preOrigin);
        presets.add(preFree);
        presets.add(preDin);
        presets.add(preSquare);
        presets.add(preLandscape);
        presets.add(preRatio32);
        presets.add(preRatio54);
        presets.add(preRatio75);
        presets.add(preRatio169);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        return inflater.inflate(R.layout.imgprocs_fragment_crop_preset, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.imgprocs_cropPresetRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PresetAdapter presetAdapter = new PresetAdapter(getContext(), presets);
        recyclerView.setAdapter(presetAdapter);
    }

    public class PresetAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final List<CropPreset> presets;

        public PresetAdapter(Context context, List<CropPreset> presets) {
            inflater = LayoutInflater.from(context);
            this.presets = presets;
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of failing.
            return presets != null ? presets.size() : 0;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.imgprocs_item_crop_preset, parent, false);
            // Inflating against parent without attaching gives the view layout params of the
            // parent's type. Their width is then set to itemWidth before the holder is created.
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = itemWidth;
            return new PresetViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only PresetViewHolder, whatever
            // the viewType.
            PresetViewHolder presetViewHolder = (PresetViewHolder) holder;
            CropPreset preset = presets.get(position);
            // Both fields are resource ids, so the label text and the icon are looked up from
            // resources at bind time.
            presetViewHolder.label.setText(preset.labelRes);
            presetViewHolder.icon.setImageResource(preset.iconRes);
        }
    }

    public class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;
        public ImageView icon;

        public PresetViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.imgprocs_cropPresetItemText);
            icon = itemView.findViewById(R.id.imgprocs_cropPresetItemIcon);
            // The holder acts as the click listener for its whole item view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            getAdapterPosition();
        }
    }

    /**
     * Holds the resource ids of one preset's icon and label.
     */
    public final class CropPreset {
         public final int iconRes;
         public final int labelRes;

        public CropPreset(int type, int labelRes, int iconRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }
}
