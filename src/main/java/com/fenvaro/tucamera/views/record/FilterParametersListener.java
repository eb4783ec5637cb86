/*
 * Pushes a changed filter argument into the active filter. The key and value go into the Filter
 * model's map builder, the builder makes a new property, and that property is set on the Filter
 * instance. The work runs on the view's executor while the calling thread blocks until it
 * finishes.
 */
package com.fenvaro.tucamera.views.record;

import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;

import logging.ErrorLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class FilterParametersListener implements SelesParameters.SelesParametersListener {
    public final RecordView recordView;

    public FilterParametersListener(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public void onUpdateParameters(final SelesParameters.FilterModel model, String version, final SelesParameters.FilterArg arg) {
        final ExecutorService updateParametersService = recordView.executorService;
        // Without an executor the update is dropped silently.
        if (updateParametersService == null) return;
        Future<Boolean> future = updateParametersService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean changed = false;
                // If no builder is registered for the Filter model, the task returns false and
                // nothing changes.
                LorviniaImageFilter.MapPropertyBuilder builder = (LorviniaImageFilter.MapPropertyBuilder) recordView.filterBuilders.get(SelesParameters.FilterModel.Filter);
                if (builder != null) {
                    final double value = (double) arg.getValue();
                    builder.pars.put(arg.getKey(), value);
                    changed = recordView.filterInstances.get(SelesParameters.FilterModel.Filter).setProperty("parameters", builder.makeProperty());
                }
                return changed;
            }
        });

        try {
            // Blocking here keeps the updates in order for the caller. Failures inside the task
            // and interruptions are logged and not rethrown, and the returned flag is ignored.
            future.get();
        } catch (Exception e) {
            ErrorLogger.logError("RecordView", " Exception ", e);
        }
    }
}
