/*
 * Lists fonts by their localized names, each drawn in its own typeface, and applies a tapped font
 * to the selected text layer. Names come from fontNameResIds by position, while typefaces are
 * loaded from fontPaths through the asset manager, so both must keep the same order. A click casts
 * the listener to TextEditorFragment and stores the path there. It then reaches the activity's
 * edit layer stack through the fragment's listener. When the selected layer is an EditItem with a
 * font loader, it sets the new font, recomputes the loader's extra width and lays it out again.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import editor.EditorCallback;
import app.editor.layer.FontLoader;
import app.filter.EditLayer;
import app.editor.ui.TextEditorFragment;
import editor.layers.EditItem;
import app.editor.utils.EditorUtils;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * The row count follows this list, but names are read from fontNameResIds, so it must not hold
     * more than ten entries.
     */
    public List<String> fontPaths = new ArrayList<>();
    public LayoutInflater inflater;
    public AssetManager assetManager;
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Used only when theme is not DEFAULT, and read as each holder is created, so it must be set
     * before rows are built.
     */
    public int textColor;
    public int[] fontNameResIds = {
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_normal,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_poiretone,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_raleway,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_rubikmonoone,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_handlee,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_dancing,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_monoton,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_limelight,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_permanent,
            com.fenvaro.lib.photos.editor.R.string.editor_text_font_orbitron
    };

    public Callback listener;

    public FontAdapter(Context context, AssetManager assetManager) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.assetManager = assetManager;
    }

    @Override
    public int getItemCount() {
        if (fontPaths != null) {
            return fontPaths.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        // Without an asset manager no row text or typeface is bound.
        if (position != -1 && assetManager != null) {
            fontViewHolder.fontName.setText(fontNameResIds[position]);
            // Row 0 is the normal font and uses the default typeface, so its path is never loaded
            // from assets.
            if (position != 0) {
                fontViewHolder.fontName.setTypeface(Typeface.createFromAsset(assetManager, fontPaths.get(position)));
            } else {
                fontViewHolder.fontName.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_font_item, parent, false);
        return new FontViewHolder(view);
    }

    public interface Callback {

    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fontName;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontName = itemView.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_adapter_font);
            // The click listener sits on the text view, not on the whole row.
            fontName.setOnClickListener(this);
            if (theme != EditorCallback.BackgroundMode.DEFAULT) {
                fontName.setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != -1 && listener != null) {
                String fontPath = fontPaths.get(position);
                TextEditorFragment fragment = (TextEditorFragment) listener;
                fragment.fontName = fontPath;
                if (fragment.listener != null) {
                    EditLayer currentLayer = ((PhotoEditorActivity.TextEditHandler) fragment.listener)
                            .activity.editLayerStack.selected;
                    if (currentLayer instanceof EditItem) {
                        FontLoader textElement = ((EditItem) currentLayer).getFontLoader();
                        if (textElement != null) {
                            textElement.style.fontPath = fontPath;
                            textElement.fontPath = fontPath;
                            String text = textElement.text.toString();
                            textElement.updateText(text);
                            // fillPaint still holds the previous typeface here, because it is only
                            // replaced below. minTextWidth can only decrease at this step.
                            int textWidth = EditorUtils.getTextWidth(text, textElement.fillPaint);
                            if (textWidth < textElement.minTextWidth) {
                                textElement.minTextWidth = textWidth;
                            }
                            // These fonts are wider than the measured text
                            if ("editor_font/RubikMonoOne-Regular.ttf".equals(textElement.fontPath)) {
                                textWidth = (int) (textWidth * 2.5F);
                            } else if ("editor_font/PoiretOne-Regular.ttf".equals(textElement.fontPath)) {
                                textWidth = (int) (textWidth * 1.3F);
                            }
                            textElement.extraWidth = text.length() * (textWidth - textElement.minTextWidth);
                            // Fill and stroke paints get the same typeface so the outline matches
                            // the fill, and the layout is recomputed before the refresh.
                            Typeface typeface = textElement.loadTypeface(fontPath);
                            textElement.fillPaint.setTypeface(typeface);
                            textElement.strokePaint.setTypeface(typeface);
                            textElement.updateLayout();
                            textElement.refresh();
                        }
                    }
                }
            }
        }
    }
}
