/*
 * Shows a row of text background drawables, each sized to a fixed fraction of the screen width,
 * and marks the selected one. In DEFAULT mode the mark is the icon's selected state. In any other
 * mode every background is tinted with tintColor and the selected one with the theme colour. A tap
 * selects the item and, when the listener is a TextEditorFragment with a style callback, hands the
 * background index to both the fragment and its PhotoEditorActivity.TextEditHandler. Changes to
 * mode or tintColor show only after the next bind.
 */
package app.editor.adapter;

import android.content.Context;
import editor.TextStyleListener;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.ui.TextEditorFragment;
import editor.EditorCallback.BackgroundMode;
import editor.TextStyleState;

public class TextBackgroundAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * -1 means no item is selected.
     */
    public int selectedPosition = -1;
    public List<Integer> backgrounds = new ArrayList<>();
    public int itemWidth;
    public BackgroundMode mode = BackgroundMode.DEFAULT;
    public int tintColor = Color.BLACK;

    public TextBackgroundAdapter(Context context, List<Integer> backgrounds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (backgrounds != null) {
            this.backgrounds.clear();
            this.backgrounds.addAll(backgrounds);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // On a screen 1080 pixels wide this gives 1080 / 5.3 = 203.77, cut to 203, so a little
        // over five items fit across.
        itemWidth = (int) (outMetrics.widthPixels / 5.3f);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_text_background, parent, false);
        return new TextBackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextBackgroundViewHolder holder = (TextBackgroundViewHolder) viewHolder;
        holder.icon.setBackgroundResource(backgrounds.get(position));
        // Outside DEFAULT mode the selection is shown by colour instead of by selector state.
        if (mode != BackgroundMode.DEFAULT) {
            Drawable background = holder.icon.getBackground();
            if (background != null) {
                if (position == selectedPosition) {
                    background.setColorFilter(context.getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
                } else {
                    background.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            // DEFAULT mode relies on the drawable's own selected state to show the choice.
            holder.icon.setSelected(position == selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return backgrounds != null ? backgrounds.size() : 0;
    }

    public class TextBackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //背景图标
        public AppCompatImageView icon;
        public LinearLayout container;

        public TextBackgroundViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_text_background);
            container = itemView.findViewById(R.id.ll_text_background);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // The container is resized per holder so every item uses the width computed from the
            // screen.
            layoutParams.width = itemWidth;
            container.setLayoutParams(layoutParams);
            container.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (listener != null) {
                // Selection is updated before the callback check, so the highlight moves even when
                // no style callback is set.
                setSelectedPosition(pos);
                TextEditorFragment fragment = (TextEditorFragment) listener;
                TextStyleListener callback = fragment.listener;
                if (callback != null) {
                    // The index passed on is one-based, e.g. tapping the first item (position 0)
                    // sends 1.
                    pos++;
                    fragment.bgIndex = pos;
                    ((PhotoEditorActivity.TextEditHandler) callback).setBgIndex(pos);
                }
            }
        }
    }

    /**
     * Must be a TextEditorFragment when set, since onClick casts it to that class.
     */
    public BackgroundListener listener;

    public interface BackgroundListener {

    }

}
