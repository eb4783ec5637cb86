/*
 * Handles a skin-beauty slider change. The percent value is saved for the current beauty mode,
 * then written into the SkinFace builder, which rebuilds the filter property and sets it on the
 * SkinFace instance. The listener reaches the view through the SkinFilterTask it was given. As
 * with the plain filter listener, the work runs on the view's executor and the caller waits for it
 * to finish.
 */
package com.fenvaro.tucamera.views.record;

import com.lorvinia.pulse.filter.filters.LorviniaBeautFaceV2Filter;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;

import logging.ErrorLogger;

import imageUris.BeautyConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class SkinParametersListener implements SelesParameters.SelesParametersListener {
    public final SkinFilterTask task;

    public SkinParametersListener(SkinFilterTask task) {
        this.task = task;
    }

    @Override
    public void onUpdateParameters(final SelesParameters.FilterModel model, String version, final SelesParameters.FilterArg arg) {
        final ExecutorService updateParametersService = task.recordView.executorService;

        // Without an executor, neither the preference nor the filter is updated.
        if (updateParametersService == null) return;
        Future<Boolean> future = updateParametersService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean changed = false;
                Object builder = task.recordView.filterBuilders.get(SelesParameters.FilterModel.SkinFace);
                String key = arg.getKey();
                // The percent value, not the raw one, is what gets saved and applied.
                float value = arg.getPrecentValue();
                // 保存美肤参数
                task.recordView.preferenceHelper.setFloat(BeautyConfig.getKeyPrefix(task.recordView.beautyMode) + key, value);
                // The current beauty mode becomes an index into SwitchMaps.skinMode, which picks
                // the builder type to cast to. That cast must match the builder stored for
                // SkinFace, or the task fails and the error is logged.
                switch (RecordView.SwitchMaps.skinMode[BeautyConfig.getModeIndex(task.recordView.beautyMode)]) {
                    case 1:
                        LorviniaImageFilter.SkinNaturalPropertyBuilder propertyBuilderV1 = (LorviniaImageFilter.SkinNaturalPropertyBuilder) builder;
                        // Here whitening sets the fair field. Sharpen is not handled and leaves
                        // the builder as it was, though the property is still rebuilt and set.
                        switch (key) {
                            case "smoothing":
                                propertyBuilderV1.smoothing = value;
                                break;
                            case "whitening":
                                propertyBuilderV1.fair = value;
                                break;
                            case "ruddy":
                                propertyBuilderV1.ruddy = value;
                                break;
                            default:
                                break;
                        }
                        changed = task.recordView.filterInstances.get(SelesParameters.FilterModel.SkinFace).setProperty("parameters", propertyBuilderV1.makeProperty());
                        break;
                    case 2:
                        LorviniaImageFilter.SkinHazyPropertyBuilder propertyBuilderV2 = (LorviniaImageFilter.SkinHazyPropertyBuilder) builder;
                        // The key mapping is the same as in the first case, but on the hazy
                        // builder.
                        switch (key) {
                            case "smoothing":
                                propertyBuilderV2.smoothing = value;
                                break;
                            case "whitening":
                                propertyBuilderV2.fair = value;
                                break;
                            case "ruddy":
                                propertyBuilderV2.ruddy = value;
                                break;
                            default:
                                break;
                        }
                        changed = task.recordView.filterInstances.get(SelesParameters.FilterModel.SkinFace).setProperty("parameters", propertyBuilderV2.makeProperty());
                        break;
                    case 3:
                        LorviniaBeautFaceV2Filter.PropertyBuilder propertyBuilderV3 = (LorviniaBeautFaceV2Filter.PropertyBuilder) builder;
                        // This builder takes whitening as whiten and also accepts sharpen, while
                        // ruddy is ignored. For example, whitening at 0.6 sets whiten to 0.6
                        // before the property is rebuilt.
                        switch (key) {
                            case "smoothing":
                                propertyBuilderV3.smoothing = value;
                                break;
                            case "whitening":
                                propertyBuilderV3.whiten = value;
                                break;
                            case "sharpen":
                                propertyBuilderV3.sharpen = value;
                                break;
                            default:
                                break;
                        }
                        changed = task.recordView.filterInstances.get(SelesParameters.FilterModel.SkinFace).setProperty("parameters", propertyBuilderV3.makeProperty());
                        break;
                    default:
                        // Any other mapped value leaves the filter untouched and reports no
                        // change.
                        changed = false;
                        break;
                }
                return changed;
            }
        });
        try {
            // Errors from the task, including a failed cast, surface here as exceptions and are
            // only logged.
            future.get();
        } catch (Exception e) {
            ErrorLogger.logError("RecordView", " Exception ", e);
        }
    }
}
