/*
 * Applies face-shape slider changes. Each update records the new level in the adapter, pushes it
 * to the reshape or face-plastic filter builder, and refreshes the reset button.
 */
package com.fenvaro.tucamera.views.record;

import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaReshapeFilter;

import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.SelesParameters.FilterArg;
import org.lasque.tusdkpulse.core.seles.SelesParameters.FilterModel;

/**
 * 美型参数监听
 */
public class PlasticParamListener implements SelesParameters.SelesParametersListener {
    public final LorviniaFacePlasticFilter.PropertyBuilder plasticBuilder;
    public final LorviniaReshapeFilter.PropertyBuilder reshapeBuilder;
    public final RecordView.PlasticItemListener holder;

    public PlasticParamListener(RecordView.PlasticItemListener holder,
                                LorviniaReshapeFilter.PropertyBuilder reshapeBuilder,
                                LorviniaFacePlasticFilter.PropertyBuilder plasticBuilder) {
        this.holder = holder;
        this.reshapeBuilder = reshapeBuilder;
        this.plasticBuilder = plasticBuilder;
    }

    @Override
    public void onUpdateParameters(FilterModel filterModel, String code, FilterArg arg) {
        double value = arg.getValue();
        final String key = arg.getKey();
        // The level is stored first so that hasChanges below sees the new value.
        holder.owner.plasticAdapter.setLevel(key, (float) value);
        // Keys in alphaKeys go to the reshape builder; every other key goes to the face-plastic
        // builder.
        if (holder.owner.plasticAdapter.alphaKeys.contains(key)) {
            RecordView.applyReshapeValue(holder.owner, value, key, reshapeBuilder);
        } else {
            RecordView.applyPlasticValue(holder.owner, value, key, plasticBuilder);
        }
        // Reset stays enabled only while hasChanges reports a difference.
        holder.owner.beautyResetText.setEnabled(holder.owner.plasticAdapter.hasChanges());
    }
}
