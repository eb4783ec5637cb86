/*
 * Shows a row of brush color swatches read from the color.json asset and tracks which one is
 * selected. The constructor fills colors from the asset, and onBindViewHolder draws each swatch
 * and marks the one at selectedIndex. Taps, setSelectedPosition and selectColorByValue move the
 * selection and notify both the old and the new row so each is rebound. A tap also reports the
 * chosen color as an ARGB int to the ColorChangeListener, when one is set and the adapter is
 * enabled.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.BorderTextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 画笔颜色适配器
 */

public class BrushColorAdapter extends RecyclerView.Adapter {

    /**
     * Starts at 1, so the second swatch is selected before any tap; selectColorByValue(-1) returns
     * to this same index.
     */
    public int selectedIndex = 1;
    /**
     * Row that lost the selection, kept so it can be redrawn without its highlight.
     */
    public int previousSelected;

    /**
     * When false, taps on swatches are ignored; the programmatic setters still move the selection.
     */
    public boolean enabled = true;

    public LayoutInflater inflater;

    /**
     * Color strings as stored in the asset. They are passed to Color.parseColor when bound or
     * reported, so each must be in a form it accepts, such as "#ff0000".
     */
    public List<String> colors;

    public ColorChangeListener listener;

    public int themeColor;

    public BrushColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        themeColor = context.getResources().getColor(R.color.editor_theme_color);
        this.colors = new ArrayList<>();
        AssetManager am = context.getAssets();
        if (null != am) {
            InputStream input = null;
            try {
                input = am.open("color.json");
                String jsonString = IOUtils.toString(input, "UTF-8");
                JSONObject root = JSON.parseObject(jsonString);

                if (null != root) {
                    // Reads the keys color0, color1, and so on, up to one less than the number of
                    // entries. A missing key is skipped, so with keys color0 and color2 only
                    // color0 is added. Any read or parse error is swallowed, leaving the list
                    // empty or holding the colors added so far.
                    for (int idx = 0; idx < root.size(); idx++) {
                        String color = root.getString("color" + idx);
                        if (null != color) {
                            this.colors.add(color);
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                // Runs on both paths; input is still null if opening the asset failed.
                IOUtils.closeQuietly(input);
            }
        }
    }

    /**
     * Returns the parsed selected swatch when mode is below the number of colors, and -1
     * otherwise.
     */
    public int getSelectedColor(int mode) {
            if (colors != null && mode < colors.size()) {
                return Color.parseColor(colors.get(selectedIndex));
            }
        return -1;
    }


    /**
     * With -1, resets the selection to index 1. Otherwise the ARGB int is turned into a hex string
     * and matched against the list. For 0xFFFF0000 this gives "ffff0000"; its first two
     * characters, the alpha byte, become "#", giving "#ff0000". The first entry contained in that
     * string is selected. The match is case-sensitive, and with no match the selection is left
     * unchanged.
     */
    public void selectColorByValue(int value) {
        if (value == -1) {
            previousSelected = selectedIndex;
            selectedIndex = 1;
            notifyItemChanged(previousSelected);
            notifyItemChanged(selectedIndex);
        } else {
            String color = Integer.toHexString(value);
            StringBuilder builder = new StringBuilder(color);
            builder.replace(0, 2, "#");
            color = builder.toString();
            for (int i = 0, size = colors.size(); i < size; i++) {
                if (color.contains(colors.get(i))) {
                    if (selectedIndex != i) {
                        previousSelected = selectedIndex;
                        notifyItemChanged(previousSelected);
                        selectedIndex = i;
                        notifyItemChanged(selectedIndex);
                    }
                    break;
                }
            }
        }


    }

    /**
     * Moves the selection without calling the listener. The range call with count 1 redraws the
     * new row, and the second call redraws the old one.
     */
    public void setSelectedPosition(int position) {
        previousSelected = selectedIndex;
        selectedIndex = position;
        notifyItemRangeChanged(position, 1, null);
        notifyItemChanged(previousSelected);
    }

    @Override
    public int getItemCount() {
        return this.colors != null ? this.colors.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrushColorViewHolder colorHolder = (BrushColorViewHolder) holder;
        if (position != RecyclerView.NO_POSITION) {
            // Parsed on every bind; Color.parseColor throws for a string it cannot read.
            int colorValue = Color.parseColor(colors.get(position));

            // The selected swatch gets a visible selector filled with its own color and a
            // theme-colored border; other swatches hide both.
            if (position == selectedIndex) {
                colorHolder.selectorText.setVisibility(View.VISIBLE);
                colorHolder.selectorText.setShowBorder(true);
                colorHolder.selectorText.setBackgroundColor(colorValue);
                colorHolder.colorText.setShowBorder(true);
                colorHolder.colorText.setBorderColor(themeColor);
            } else {
                colorHolder.colorText.setShowBorder(false);
                colorHolder.selectorText.setVisibility(View.GONE);
            }
            colorHolder.colorText.setBackgroundColor(colorValue);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_brush_color_item, parent, false);
        BrushColorViewHolder holder = new BrushColorViewHolder(view);
        return holder;
    }

    public class BrushColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BorderTextView colorText;
        public BorderTextView selectorText;

        public BrushColorViewHolder(View itemView) {
            super(itemView);
            colorText = itemView.findViewById(R.id.editor_adapter_brush_color_text);
            selectorText = itemView.findViewById(R.id.editor_adapter_brush_color_selector_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the row has no adapter position, while the adapter is
            // disabled, or when the swatch is already selected.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && enabled) {
                previousSelected = selectedIndex;
                if (previousSelected != position) {
                    selectedIndex = position;
                    notifyItemChanged(position);
                    if (previousSelected >= 0) {
                        notifyItemChanged(previousSelected);
                    }
                    if (null != listener) {
                        int color = Color.parseColor(colors.get(selectedIndex));
                        listener.onColorSelected(color, position);
                    }
                }
            }
        }
    }

    /**
     * Receives the parsed ARGB color and its row index after a user tap changes the selection.
     */
    public interface ColorChangeListener {
        void onColorSelected(int color, int position);
    }
}
