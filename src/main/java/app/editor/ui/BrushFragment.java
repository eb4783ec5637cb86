package app.editor.ui;

import android.os.Bundle;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import app.editor.adapter.BrushSizeAdapter;
import app.editor.adapter.MagicBrushAdapter;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BrushFragment extends androidx.fragment.app.Fragment implements color.ColorChangeListener {
    public ImageView cleanButton;
    public AppCompatImageButton drawButton;
    public AppCompatImageButton eraserButton;
    public AppCompatImageButton lastButton;
    public MagicBrushAdapter magicAdapter;
    public AppCompatImageButton magicButton;
    public AppCompatImageButton nextButton;
    public ImageView originalImage;
    public BrushSizeAdapter sizeAdapter;
}
