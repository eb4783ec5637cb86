package editor;

/**
 * Free-collage background choices: a picked image, a blur radius, or a colour.
 */
public interface BackgroundSettingListener {
    void onImageSelected(String uri, int mode);

    void onBlurChanged(int radius);

    void onColorSelected(int color, int pathMode);
}
