/*
 * Copies each progress change into the crop fragment's xStretch and its label. When the fragment
 * has a host whose crop controller exists, it also writes the value into the shared cropParameter,
 * pushes that object to the controller view and updates the reset button. Touch start and stop do
 * nothing, so every intermediate value is applied at once.
 */
package app.editor.ui;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import editor.CropEditor;

/**
 * Drives cropParameter.xStretch from the progress view.
 */
public class CropIntensityListener implements TextProgressView.SeekBarProgressClickListener{

    public final CropFragment fragment;

    public CropIntensityListener(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(TextProgressView seekBar, int progress) {
        fragment.xStretch = progress;
        // The label is set before the host check, so it follows the bar even when there is no host
        // or controller.
        fragment.xStretchValue.setText(fragment.xStretch+"");
        if(fragment.host != null) {
            CropEditor cropController = fragment.host.getMosaicParams();
            if (cropController != null) {
                fragment.cropParameter.xStretch = fragment.xStretch;
                ((CropControllerView) cropController).setCurrentParameter(fragment.cropParameter);
                fragment.xStretchResetButton.setEnabled(fragment.xStretch!=0);
                fragment.xStretchValue.setText(fragment.xStretch+"");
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
