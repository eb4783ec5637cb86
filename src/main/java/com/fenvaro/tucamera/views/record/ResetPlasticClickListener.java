/*
 * Confirms a face-shape reset. It clears the selected item, restores every default level to the
 * adapter and the matching filter, disables the reset button and closes the dialog.
 */
package com.fenvaro.tucamera.views.record;

import android.content.DialogInterface;
import android.view.View;

import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaReshapeFilter;

import java.util.Set;

import org.lasque.tusdkpulse.core.seles.SelesParameters.FilterModel;

/**
 * 美型重置点击监听
 */
public class ResetPlasticClickListener implements DialogInterface.OnClickListener {
    public final RecordView.PlasticItemListener holder;

    public ResetPlasticClickListener(RecordView.PlasticItemListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The slider is hidden because no item stays selected after a reset.
        holder.owner.beautyConfigSeekbar.setVisibility(View.INVISIBLE);
        int pos = holder.owner.plasticAdapter.selectedIndex;
        holder.owner.plasticAdapter.selectedIndex = -1;
        // The cleared selection is saved only when settings is not null.
        if (holder.owner.plasticAdapter.settings != null)
            holder.owner.plasticAdapter.settings.setInt("PLASTIC_POSITION", -1);
        // The previously selected row is redrawn so it loses its selected look; -1 means nothing
        // was selected.
        if (pos != -1) holder.owner.plasticAdapter.notifyItemChanged(pos);

        Set<String> keySet = holder.owner.plasticAdapter.defaultLevels.keySet();
        // Each key is routed like a slider update: alphaKeys go to the reshape builder taken from
        // filterBuilders, and the others go to the face-plastic builder.
        for (String s : keySet) {
            float v = holder.owner.plasticAdapter.defaultLevels.get(s);
            holder.owner.plasticAdapter.setLevel(s, v);
            if (holder.owner.plasticAdapter.alphaKeys.contains(s)) {
                RecordView.applyReshapeValue(holder.owner, v, s, (LorviniaReshapeFilter.PropertyBuilder) holder.owner.filterBuilders.get(FilterModel.Reshape));
            } else {
                RecordView.applyPlasticValue(holder.owner, v, s, (LorviniaFacePlasticFilter.PropertyBuilder) holder.owner.filterBuilders.get(FilterModel.PlasticFace));
            }
        }
        holder.owner.beautyResetText.setEnabled(false);
        dialog.dismiss();
    }
}
