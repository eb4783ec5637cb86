/*
 * Drives a RecyclerView strip of face-shaping items with one cell per key in itemKeys, each cell
 * showing an icon, a label and a badge. Callers push slider values through setLevel, which keeps
 * two maps in step: levels holds every nonzero value and controls the badge, while changedLevels
 * holds values that differ from the defaults and answers hasChanges. The selected cell is shared
 * with ItemClickListener, which changes selectedIndex, saves it under PLASTIC_POSITION and
 * repaints cells with partial-bind payloads. The constructor restores that saved index, and the
 * integer payload codes 0 to 3 let a repaint touch only the tints, selection, enabled state or
 * badge.
 */
package app.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.R;

import app.media.DelegatingPreferences;
import crypto.util.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;

public class BeautyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Has no methods. ItemClickListener casts it to RecordView.PlasticItemListener, so any
     * instance assigned to listener must be of that type.
     */
    public interface SelectionListener {
    }

    public final Context context;
    public final DelegatingPreferences settings;
    public SelectionListener listener;
    /**
     * Adapter position of the selected cell, or -1 when nothing is selected.
     */
    public int selectedIndex = -1;
    /**
     * Holds the nonzero levels, keyed by item name; having a key here is what makes that cell's
     * badge visible.
     */
    public final HashMap<String, Float> levels = new HashMap<>();
    /**
     * Holds only the levels that differ from defaultLevels by at least 0.01; when this map is
     * empty, hasChanges returns false.
     */
    public final HashMap<String, Float> changedLevels = new HashMap<>();
    /**
     * Baseline value for each key. Only eyeSize (0.3), chinSize (0.5) and noseSize (0.2) start
     * above zero, so when one of these is set to its default it shows a badge but does not count
     * as changed.
     */
    public final HashMap<String, Float> defaultLevels = new HashMap<String, Float>() {{
        put("eyeSize", 0.3f);
        put("chinSize", 0.5f);
        put("cheekNarrow", 0.0f);
        put("smallFace", 0.0f);
        put("noseSize", 0.2f);
        put("noseHeight", 0.0f);
        put("mouthWidth", 0.0f);
        put("lips", 0.0f);
        put("philterum", 0.0f);
        put("archEyebrow", 0.0f);
        put("browPosition", 0.0f);
        put("jawSize", 0.0f);
        put("cheekLowBoneNarrow", 0.0f);
        put("eyeAngle", 0.0f);
        put("eyeInnerConer", 0.0f);
        put("eyeOuterConer", 0.0f);
        put("eyeDis", 0.0f);
        put("eyeHeight", 0.0f);
        put("forehead", 0.0f);
        put("cheekBoneNarrow", 0.0f);
        put("eyelidAlpha", 0.0f);
        put("eyemazingAlpha", 0.0f);
        put("whitenTeethAlpha", 0.0f);
        put("eyeDetailAlpha", 0.0f);
        put("removePouchAlpha", 0.0f);
        put("removeWrinklesAlpha", 0.0f);
    }};

    public final List<String> alphaKeys = new ArrayList<String>() {{
        add("eyelidAlpha");
        add("eyemazingAlpha");
        add("whitenTeethAlpha");
        add("eyeDetailAlpha");
        add("removePouchAlpha");
        add("removeWrinklesAlpha");
    }};
    /**
     * Display order, where the list index equals the adapter position. It holds the same 26 keys
     * as defaultLevels in a different order.
     */
    public final List<String> itemKeys = new ArrayList<String>() {{
        add("chinSize");
        add("cheekNarrow");
        add("smallFace");
        add("jawSize");
        add("cheekLowBoneNarrow");
        add("cheekBoneNarrow");
        add("removeWrinklesAlpha");
        add("forehead");
        add("eyeSize");
        add("eyeAngle");
        add("eyeInnerConer");
        add("eyeOuterConer");
        add("eyeDis");
        add("eyeHeight");
        add("eyeDetailAlpha");
        add("eyelidAlpha");
        add("eyemazingAlpha");
        add("removePouchAlpha");
        add("archEyebrow");
        add("browPosition");
        add("noseSize");
        add("noseHeight");
        add("philterum");
        add("mouthWidth");
        add("lips");
        add("whitenTeethAlpha");
    }};

    /**
     * Restores the position saved by ItemClickListener. A saved index past the end is clamped to
     * the last cell, so with 26 items a saved 30 becomes 25; without settings the selection stays
     * -1.
     */
    public BeautyAdapter(Context context, DelegatingPreferences settings) {
        this.context = context;
        this.settings = settings;
        if (this.settings != null) {
            SharedPreferences preferences = this.settings.preferencesFor("PLASTIC_POSITION");
            if (preferences != null) {
                this.selectedIndex = preferences.getInt("PLASTIC_POSITION", -1);
            }
            if (this.selectedIndex >= this.itemKeys.size()) {
                this.selectedIndex = this.itemKeys.size() - 1;
            }
        }
    }

    /**
     * Stores a slider value and repaints the badge only when the key enters or leaves levels. For
     * example, eyeSize at 0.305 lies within 0.01 of its 0.3 default, so it is dropped from
     * changedLevels but kept in levels because it is nonzero; lips at 0.005 is dropped from both
     * maps.
     */
    public void setLevel(String key, float level) {
        Float defValue = this.defaultLevels.get(key);
        if (defValue != null) {
            if (Math.abs(level - defValue) < 0.01f) {
                this.changedLevels.remove(key);
            } else {
                this.changedLevels.put(key, level);
            }
        }
        int index = this.itemKeys.indexOf(key);
        // A value under 0.01 in magnitude counts as off and clears the badge.
        if (Math.abs(level) < 0.01f) {
            if (this.levels.containsKey(key)) {
                this.levels.remove(key);
                this.notifyItemChanged(index, 3);
            }
        } else {
            // An existing key only has its value replaced; its badge is already visible, so no
            // repaint is sent.
            if (this.levels.containsKey(key)) {
                this.levels.put(key, level);
            } else {
                this.levels.put(key, level);
                this.notifyItemChanged(index, 3);
            }
        }
    }

    public boolean hasChanges() {
        return !this.changedLevels.isEmpty();
    }

    @Override
    public int getItemCount() {
        return this.itemKeys.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeautyViewHolder beautyViewHolder = (BeautyViewHolder)holder;
        String key = this.itemKeys.get(position);
        if (position == -1) {
            beautyViewHolder.badge.setVisibility(View.INVISIBLE);
        } else if (this.levels.containsKey(key)) {
            beautyViewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            beautyViewHolder.badge.setVisibility(View.INVISIBLE);
        }
        boolean isSelected = this.selectedIndex == position && position != -1;
        beautyViewHolder.icon.setSelected(isSelected);
        beautyViewHolder.label.setSelected(isSelected);
        beautyViewHolder.badge.setSelected(this.selectedIndex == position);
        beautyViewHolder.label.setEnabled(position != -1);
        beautyViewHolder.icon.setEnabled(position != -1);
        beautyViewHolder.icon.setImageResource(TuSdkContext.getDrawableResId("lsq_ic_" + key));
        // ResourceHelper returns -1 when there is no lsq_beauty_ string for the key, and in that
        // case the raw key is shown as the label.
        int textId = ResourceHelper.getResourceId("string", "lsq_beauty_" + key);
        if (-1 != textId) {
            beautyViewHolder.label.setText(textId);
        } else {
            beautyViewHolder.label.setText(key);
        }
        // The layout's own colors remain until textTint or iconTint is assigned; the icon tint
        // also colors the badge background.
        if (this.textTint != null) {
            beautyViewHolder.label.setTextColor(this.textTint);
        }
        if (this.iconTint != null) {
            beautyViewHolder.icon.setImageTintList(this.iconTint);
            beautyViewHolder.badge.setBackgroundTintList(this.iconTint);
        }
        beautyViewHolder.itemView.setOnClickListener(new ItemClickListener(this,
                position, beautyViewHolder));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                  List payloads) {
        BeautyViewHolder beautyViewHolder = (BeautyViewHolder)holder;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int payload = (int)((Integer)payloads.get(0));
            switch (payload) {
                case 0:
                    if (this.textTint != null) {
                        beautyViewHolder.label.setTextColor(this.textTint);
                    }
                    if (this.iconTint != null) {
                        beautyViewHolder.icon.setImageTintList(this.iconTint);
                        beautyViewHolder.badge.setBackgroundTintList(this.iconTint);
                    }
                    break;
                case 1:
                    if (position != -1) {
                        beautyViewHolder.label.setSelected(this.selectedIndex == position);
                        beautyViewHolder.badge.setSelected(this.selectedIndex == position);
                        beautyViewHolder.icon.setSelected(this.selectedIndex == position);
                    }
                    break;
                case 2:
                    beautyViewHolder.label.setEnabled(this.selectedIndex != -1);
                    beautyViewHolder.icon.setEnabled(this.selectedIndex != -1);
                    break;
                case 3:
                    // Follows the same badge rule as the full bind: the badge is visible exactly
                    // when the key has a nonzero level.
                    if (position != -1) {
                        String key = this.itemKeys.get(position);
                        if (this.levels.containsKey(key)) {
                            beautyViewHolder.badge.setVisibility(View.VISIBLE);
                        } else {
                            beautyViewHolder.badge.setVisibility(View.INVISIBLE);
                        }
                    }
                default:
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView =
                inflater.inflate(R.layout.lsq_recycler_beauty_item_layout, null);
        return new BeautyViewHolder(itemView);
    }

    public ColorStateList textTint;
    public ColorStateList iconTint;

    /**
     * Caches the three child views of a cell and sets the SRC_IN tint mode, so a tint recolors the
     * icon and badge while keeping their alpha shape.
     */
    public class BeautyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public View badge;

        public BeautyViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView)itemView.findViewById(R.id.lsq_beauty_level_image);
            this.icon.setImageTintMode(PorterDuff.Mode.SRC_IN);
            this.label = (TextView)itemView.findViewById(R.id.lsq_beauty_name);
            this.label.setVisibility(View.VISIBLE);
            this.badge = itemView.findViewById(R.id.lsq_plastic_changed);
            this.badge.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }
    }
}
