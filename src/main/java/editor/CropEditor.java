package editor;

import com.fenvaro.photos.imagefilters.CropFilter;

public interface CropEditor {
    CropFilter.Parameter getCurrentParameter();

    /**
     * true when the crop state is opened, false when it is closed.
     */
    void setCropState(boolean opened);
}
