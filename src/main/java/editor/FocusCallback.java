package editor;

/**
 * The focus (background blur) panel's calls on the editor host: shape or hand-painted focus,
 * visibility of the focus marks, brush size and level of the hand-painted blur, undo/redo of its
 * strokes (each returns the undo state: 3 nothing saved, 2 at the newest stroke, 1 at none, 0 in
 * between), and closing.
 */
public interface FocusCallback {

    void onShapeSelected(com.fenvaro.photos.imagefilters.ImageFilterFocus.Parameter params);

    void onBlurSelected(com.fenvaro.photos.imagefilters.ImageFilterBlurry.Parameter params, int level, boolean clearPaths);

    void applyFocus(boolean handPainted);

    void onFocusClosed();

    int undo();

    int redo();

    void setFocusVisible(boolean visible);

    void setPaintSize(float size);

    void updateHandFocus(int strength, int level);
}
