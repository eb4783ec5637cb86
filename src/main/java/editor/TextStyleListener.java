package editor;

import android.text.Layout;

/**
 * Text style changes of the selected text layer.
 */
public interface TextStyleListener extends MaskState {
    void onStrokeColorChanged(int color);

    void onStrokeWidthChanged(int width);

    void onAlignmentChanged(Layout.Alignment alignment);

    void onTextColorChanged(int color);

    void onShadowXChanged(int dx);

    void onShadowYChanged(int dy);
}
