package editor;

/**
 * Brush panel changes: colour/shape/size, text brush, close, reset of strokes and the size preview.
 */
public interface BrushListener extends MainParams {
    void onBrushChanged(int color, int shapeType, int size);

    void onTextBrushChanged(String text, int color, int shapeType, int size);

    void onBrushClosed();

    void onStrokesReset(boolean clearAll);

    void onBrushPreview(float scale, boolean show);
}
