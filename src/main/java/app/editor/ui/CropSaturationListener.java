/*
 * Copies each progress change into the crop fragment's yStretch. Only when a host with a crop
 * controller exists does it also write the value into the shared cropParameter, push that object
 * to the controller view, and refresh the reset button and label.
 */
package app.editor.ui;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import editor.CropEditor;

/**
 * Drives cropParameter.yStretch. Unlike the stretchX listener, its label changes only when a
 * controller exists.
 */
public class CropSaturationListener implements TextProgressView.SeekBarProgressClickListener{

    public final CropFragment fragment;

    public CropSaturationListener(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(TextProgressView seekBar, int progress) {
        fragment.yStretch = progress;
        if(fragment.host != null){
            CropEditor cropController = fragment.host.getMosaicParams();
            if (cropController != null) {
                fragment.cropParameter.yStretch = fragment.yStretch;
                ((CropControllerView) cropController).setCurrentParameter(fragment.cropParameter);
                // Reset is offered only away from zero: progress 0 disables the button and any
                // other value enables it.
                fragment.yStretchResetButton.setEnabled(fragment.yStretch!=0);
                fragment.yStretchValue.setText(fragment.yStretch+"");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(TextProgressView seekBar, int progress) {

    }

    @Override
    public void onStopTrackingTouch(TextProgressView seekBar, int progress) {

    }
}
