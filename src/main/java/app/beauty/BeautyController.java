/*
 * Adapts one skin-settings row to a RecyclerView and picks the starting skin type from saved
 * preferences. The constructor reads the stored mode name, converts it with BeautyConfig and keeps
 * the result in skinMode. Each bind hands this controller and the holder to the five click
 * listener classes, which reach its public fields through it. Text and icon colours stay as the
 * layout sets them unless textColors or iconColors is assigned before a bind.
 */
package app.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.R;

import app.media.DelegatingPreferences;
import imageUris.BeautyConfig;

/**
 * The skin tab of the beauty panel: one row with the skin type (tap to cycle precision / extreme / beauty), smoothing,
 * whitening, ruddy (sharpen for the beauty type) and reset. The listener hears which level is picked.
 */
public class BeautyController extends RecyclerView.Adapter<BeautyController.ItemHolder> {
    /**
     * Implemented by the panel's owner: onSkinSelected carries the tapped view, a skin mode key
     * and a numeric mode, and onReset reports the reset tap.
     */
    public interface OnSkinItemListener {
        void onSkinSelected(View view, String skinMode, int mode);

        void onReset();
    }

    public final Context context;
    public final DelegatingPreferences settings;
    /**
     * Public and not set by the constructor, so the owner assigns it directly.
     */
    public OnSkinItemListener listener;
    /** The skin type, 1 to 3 (see BeautyConfig). */
    public int skinMode;
    /**
     * Starts empty; the click listeners reach it through the controller.
     */
    public String selectedKey = "";
    public boolean justReset;
    public ColorStateList textColors;
    public ColorStateList iconColors;

    public BeautyController(Context context, DelegatingPreferences settings) {
        this.context = context;
        this.settings = settings;
        // The name stays null when there are no settings or no preferences behind the
        // "pref_beauty_mode" key.
        String name = null;
        if (settings != null) {
            SharedPreferences preferences = settings.preferencesFor("pref_beauty_mode");
            if (preferences != null) name = preferences.getString("pref_beauty_mode", null);
        }
        int mode = BeautyConfig.skinModeFromName(name);
        // A converted value of 0 is replaced by 3, so skinMode always starts nonzero.
        skinMode = mode == 0 ? 3 : mode;
    }

    @Override
    public int getItemCount() {
        // The panel has a single row, so the bound position is always 0.
        return 1;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lsq_beauty_skin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // New listeners are created on each bind, each holding this controller and the holder, so
        // they read its current fields when tapped.
        holder.skinIcon.setOnClickListener(new SmoothingToggleClickListener(this, holder));
        holder.smoothingIcon.setOnClickListener(new SmoothingSelectClickListener(this, holder));
        holder.whiteningIcon.setOnClickListener(new WhiteningClickListener(this, holder));
        holder.ruddyIcon.setOnClickListener(new RuddyClickListener(this, holder));
        holder.resetIcon.setOnClickListener(new ResetClickListener(this, holder));
        // A null colour list keeps the layout's colours, and the reset icon is never tinted or
        // recoloured here.
        if (textColors != null) {
            holder.skinLabel.setTextColor(textColors);
            holder.smoothingLabel.setTextColor(textColors);
            holder.whiteningLabel.setTextColor(textColors);
            holder.ruddyLabel.setTextColor(textColors);
        }
        if (iconColors != null) {
            holder.skinIcon.setImageTintList(iconColors);
            holder.smoothingIcon.setImageTintList(iconColors);
            holder.whiteningIcon.setImageTintList(iconColors);
            holder.ruddyIcon.setImageTintList(iconColors);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView skinIcon, smoothingIcon, whiteningIcon, ruddyIcon, resetIcon;
        public final TextView skinLabel, smoothingLabel, whiteningLabel, ruddyLabel, levelText;
        public final SeekBar levelSeekBar;

        /**
         * Looks up every view once per row, so a missing id in lsq_beauty_skin_item leaves that
         * field null.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            skinIcon = itemView.findViewById(R.id.lsq_beauty_skin_icon);
            skinLabel = itemView.findViewById(R.id.lsq_beauty_skin_label);
            smoothingIcon = itemView.findViewById(R.id.lsq_beauty_smoothing_icon);
            smoothingLabel = itemView.findViewById(R.id.lsq_beauty_smoothing_label);
            whiteningIcon = itemView.findViewById(R.id.lsq_beauty_whitening_icon);
            whiteningLabel = itemView.findViewById(R.id.lsq_beauty_whitening_label);
            ruddyIcon = itemView.findViewById(R.id.lsq_beauty_ruddy_icon);
            ruddyLabel = itemView.findViewById(R.id.lsq_beauty_ruddy_label);
            resetIcon = itemView.findViewById(R.id.lsq_beauty_reset_icon);
            levelText = itemView.findViewById(R.id.lsq_beauty_level_text);
            levelSeekBar = itemView.findViewById(R.id.lsq_beauty_level_seekbar);
        }
    }
}
