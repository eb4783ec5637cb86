/*
 * Central editor contract, extending StickerCallback, that lets panels reach the editor's shared
 * state. Getters hand out the state and parameter objects for each tool. Setters push lists,
 * sizes, the selected index and the current filter back. A few methods drive the screen by showing
 * fragments, toggling the toolbar or hiding the loading indicator. Implementations must supply
 * every method except getEditorCallback, which has a default.
 */
package editor;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.List;

import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import app.pipeline.PipelineRequest;
import app.filter.PresetTask;
import sticker.StickerCallback;

public interface EditorCallback extends StickerCallback {
    EditorInfoHolder getEditorInfo();

    PanelState getPanelState();

    ItemPresenter getToolState();

    CropMode getPosterState();

    DefaultEditorListener getEffectState();

    CanvasController getLayoutState();

    ImageProcessListener getBottomTabState();

    ColorParams getColorParams();

    void setSelectedIndex(int selectedIndex);

    void setCurrentFilter(PipelineRequest currentFilter);

    MainParams getMainParams();

    void setTemplates(List<BitmapHolder> templates);

    void setStickers(List<BitmapHolder> stickers);

    void setToolbarVisible(boolean visible);

    void hideLoading();

    ImageFilterSource getCropParams();

    Adjustable getScaleParams();

    EditorOperateHost getRotateParams();

    FlipState getFlipState();

    void setFlipped(boolean flipped);

    TextStyleState getMaskState();

    PageSelectListener getTextParams();

    PageSelectionListener getFrameParams();

    SplicingParams getSplicingParams();

    SplicingState getSplicingState();

    CheckableGroup getBlurParams();

    CropEditor getMosaicParams();

    EditorToolListener getCollageParams();

    ToolPanelState getExportState();

    PanelListener getSaveState();

    BackgroundCloseListener getCanvasParams();

    void setPresets(List<PresetTask> presets);

    void setImageUri(Uri uri);

    /**
     * Turns a Uri into an ImageEffect; setImageUri is the separate way to hand a Uri over without
     * getting an effect back.
     */
    ImageEffect loadBitmap(Uri uri);

    void showFragment(Fragment fragment);

    BackgroundMode getBackgroundMode();

    /** The splicing panel's way into the editor; null where there is none. */
    default SplicingPanelHost getEditorCallback() {
        return null;
    }

    /**
     * Canvas and image sizes are set separately, each as width then height.
     */
    void setCanvasSize(int w, int h);

    void setImageSize(int w, int h);

    /**
     * Values returned by getBackgroundMode.
     */
    enum BackgroundMode {
        DEFAULT, WHITE
    }

    /**
     * Values returned by getPosterState.
     */
    enum CropMode {
        None, Single, Collage, Free, Poster, Splicing
    }
}
