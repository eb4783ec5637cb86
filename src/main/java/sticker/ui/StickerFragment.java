package sticker.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class StickerFragment extends androidx.fragment.app.Fragment implements selection.StickerSelection {
    public static int DEFAULT_POSITION;
    public int backgroundColor;
    public String themeMode;
    public int tintColor;
    public static class DEFAULT_POSITION {}
}
