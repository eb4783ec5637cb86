/*
 * Rebuilds the skin-beauty filter for a beauty mode on the record view's filter pipe and returns
 * whether adding it succeeded. It removes the current skin filter and reads whitening, smoothing
 * and one mode-specific value from saved preferences. It then builds one of three filter kinds
 * with a matching property builder, swaps the new filter into filterInstances and releases the old
 * one. The SelesParameters it builds, with a listener attached, become recordView.skinParameters,
 * and beautyMode is updated last.
 */
package com.fenvaro.tucamera.views.record;

import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.filters.LorviniaBeautFaceV2Filter;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;

import java.util.concurrent.Callable;

import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.SelesParameters.FilterArg;
import org.lasque.tusdkpulse.core.seles.SelesParameters.FilterModel;

import imageUris.BeautyConfig;

public class SkinFilterTask implements Callable<Object> {
    public final RecordView recordView;
    public final int beautyMode;

    public SkinFilterTask(RecordView recordView, int beautyMode) {
        this.recordView = recordView;
        this.beautyMode = beautyMode;
    }

    @Override
    public Object call() {
        // Without a pipe nothing changes and false is returned; skinParameters and beautyMode keep
        // their old values.
        if (recordView.filterPipe == null) return false;
        // The old filter is deleted from the pipe before the new one is added under the same id.
        recordView.filterPipe.deleteFilter(RecordView.FILTER_MODEL_IDS.get(FilterModel.SkinFace));

        // Values are read under the mode's key prefix, so each mode keeps its own settings; 0.3
        // and 0.8 apply when nothing is saved.
        float whitening = recordView.preferenceHelper.getFloat(BeautyConfig.getKeyPrefix(beautyMode) + "whitening", 0.3f);
        float smoothing = recordView.preferenceHelper.getFloat(BeautyConfig.getKeyPrefix(beautyMode) + "smoothing", 0.8f);

        SelesParameters selesParameters = new SelesParameters();
        selesParameters.appendFloatArg("whitening", whitening);
        FilterArg fargw = selesParameters.getFilterArg("whitening");
        // Each arg gets its fallback as the default value, kept separate from the saved current
        // value.
        if (fargw != null) fargw.setDefaultValue(0.3f);
        selesParameters.appendFloatArg("smoothing", smoothing);
        FilterArg fargs = selesParameters.getFilterArg("smoothing");
        if (fargs != null) fargs.setDefaultValue(0.8f);

        Filter skinFilter = null;
        boolean result = false;
        // the mode's ordinal is mapped to the case number below
        switch (RecordView.SwitchMaps.skinMode[BeautyConfig.getModeIndex(beautyMode)]) {
            // Cases 1 and 2 build the same LorviniaImage filter with different config names and
            // builder types. Each takes whitening, smoothing and ruddy, with ruddy defaulting to
            // 0.4.
            case 1:
                skinFilter = new Filter(recordView.filterPipe.getContext(), "LorviniaImage");
                Config config = new Config();
                config.setString("name", "_ICSSkinVein");
                skinFilter.setConfig(config);

                final LorviniaImageFilter.SkinNaturalPropertyBuilder naturalBuilder = new LorviniaImageFilter.SkinNaturalPropertyBuilder();
                naturalBuilder.smoothing = smoothing;
                naturalBuilder.fair = whitening;
                final float ruddy = recordView.preferenceHelper.getFloat(BeautyConfig.getKeyPrefix(beautyMode) + "ruddy", 0.4f);
                naturalBuilder.ruddy = ruddy;
                recordView.filterBuilders.put(FilterModel.SkinFace, naturalBuilder);

                selesParameters.appendFloatArg("ruddy", ruddy);
                final FilterArg fargr = selesParameters.getFilterArg("ruddy");
                if (fargr != null) fargr.setDefaultValue(0.4f);

                // The filter is added to the pipe first, then given its properties from the
                // builder.
                result = recordView.filterPipe.addFilter(RecordView.FILTER_MODEL_IDS.get(FilterModel.SkinFace), skinFilter);
                skinFilter.setProperty("parameters", naturalBuilder.makeProperty());
                break;
            case 2:
                skinFilter = new Filter(recordView.filterPipe.getContext(), "LorviniaImage");
                config = new Config();
                config.setString("name", "_ICSSkinSleek");
                skinFilter.setConfig(config);
                final LorviniaImageFilter.SkinHazyPropertyBuilder hazyBuilder = new LorviniaImageFilter.SkinHazyPropertyBuilder();
                hazyBuilder.smoothing = smoothing;
                hazyBuilder.fair = whitening;
                final float ruddy2 = recordView.preferenceHelper.getFloat(BeautyConfig.getKeyPrefix(beautyMode) + "ruddy", 0.4f);
                hazyBuilder.ruddy = ruddy2;
                recordView.filterBuilders.put(FilterModel.SkinFace, hazyBuilder);

                selesParameters.appendFloatArg("ruddy", ruddy2);
                final FilterArg fargrh = selesParameters.getFilterArg("ruddy");
                if (fargrh != null) fargrh.setDefaultValue(0.4f);

                result = recordView.filterPipe.addFilter(RecordView.FILTER_MODEL_IDS.get(FilterModel.SkinFace), skinFilter);
                skinFilter.setProperty("parameters", hazyBuilder.makeProperty());
                break;
            // Case 3 uses a TusdkBeautFaceV2 filter, which takes sharpen (default 0.6) instead of
            // ruddy.
            case 3:
                skinFilter = new Filter(recordView.filterPipe.getContext(), "TusdkBeautFaceV2");
                LorviniaBeautFaceV2Filter.PropertyBuilder pb = new LorviniaBeautFaceV2Filter.PropertyBuilder();

                pb.smoothing = smoothing;
                pb.whiten = whitening;

                float sharpen = recordView.preferenceHelper.getFloat(BeautyConfig.getKeyPrefix(beautyMode) + "sharpen", 0.6f);
                pb.sharpen = sharpen;
                recordView.filterBuilders.put(FilterModel.SkinFace, pb);

                selesParameters.appendFloatArg("sharpen", sharpen);
                final FilterArg fargsh = selesParameters.getFilterArg("sharpen");
                if (fargsh != null) fargsh.setDefaultValue(0.6f);

                result = recordView.filterPipe.addFilter(RecordView.FILTER_MODEL_IDS.get(FilterModel.SkinFace), skinFilter);
                skinFilter.setProperty("parameters", pb.makeProperty());
                break;
        }

        // If the mode maps to no case, skinFilter stays null and result is false. No filter is
        // added, and null replaces the stored instance after the old one is released.
        Filter oldFilter = recordView.filterInstances.get(FilterModel.SkinFace);
        if (oldFilter != null) oldFilter.release();
        recordView.filterInstances.put(FilterModel.SkinFace, skinFilter);
        selesParameters.setListener(new SkinParametersListener(this));

        // The parameters object holding the current values is published only after the filter
        // swap.
        recordView.skinParameters = selesParameters;
        recordView.beautyMode = beautyMode;
        return result;
    }
}
