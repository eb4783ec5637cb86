/*
 * Shows setting names in equal-width cells, each a quarter of the screen width, and highlights the
 * selected cell. The theme is a plain string. "WHITE" loads light colours and swaps the unselected
 * background drawable, and any value other than "DEFAULT" applies the loaded colours to each cell.
 * A click on a new cell redraws the two affected cells and reports the position through
 * OnItemSelectedListener.
 */
package app.editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import java.util.List;

import app.editor.model.SettingItem;

public class SettingAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public int itemWidth;
    public int selectedPosition = 0;
    public int previousSelected;
    public List<SettingItem> items;
    public OnItemSelectedListener listener;
    public int textColor;
    public int backgroundColor;
    public String theme;

    public SettingAdapter(Context context, List<SettingItem> items, String theme) {
        this.theme = theme;
        this.inflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWWinmanager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWWinmanager.getDefaultDisplay().getMetrics(dm);
        // Example: a display 1080 pixels wide gives 270-pixel cells, so four fit across.
        itemWidth = dm.widthPixels / 4;
        // The list is kept by reference, so later changes to it appear after the next notify.
        this.items = items;
        // Only "WHITE" sets these colours; for any other theme textColor and backgroundColor stay
        // 0.
        if ("WHITE".equals(this.theme)) {
            textColor = context.getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = context.getResources().getColor(R.color.editor_white);
        }
    }

    /**
     * Both fields are set to the same value and every row is rebound, and the listener is not
     * called.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.previousSelected = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViewHolder viewHolder = (SettingViewHolder) holder;
        viewHolder.nameView.setText(items.get(position).name);
        if (position == selectedPosition) {
            viewHolder.nameView.setBackgroundResource(R.drawable.editor_setting_shape);
        } else {
            if ("WHITE".equals(theme)) {
                viewHolder.nameView.setBackgroundResource(R.drawable.editor_setting_default_dark_shape);
            } else {
                viewHolder.nameView.setBackgroundResource(R.drawable.editor_setting_default_shape);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_setting, parent, false);
        return new SettingViewHolder(view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedPosition);
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatTextView nameView;
        public RelativeLayout container;

        public SettingViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.editor_adapter_setting_name);
            container = itemView.findViewById(R.id.rl_adapter_setting);
            itemView.setOnClickListener(this);
            // Each cell's width is fixed when the holder is created, from the display width read
            // in the constructor.
            ViewGroup.LayoutParams lp = nameView.getLayoutParams();
            lp.width = itemWidth;
            nameView.setLayoutParams(lp);
            // A null theme also takes this branch; for a theme that is neither DEFAULT nor WHITE,
            // the colours applied are 0.
            if (!"DEFAULT".equals(theme)) {
                container.setBackgroundColor(backgroundColor);
                nameView.setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != -1) {
                previousSelected = selectedPosition;
                // Tapping the selected cell again neither redraws anything nor notifies the
                // listener.
                if (previousSelected != position) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(previousSelected);
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            }
        }
    }
}
