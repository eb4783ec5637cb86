package viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

import l5.LayoutViewModel;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class SplicingLayoutsConsumer implements Consumer<Object> {
    public final LayoutViewModel viewModel;
    public final MutableLiveData liveData;

    public SplicingLayoutsConsumer(LayoutViewModel viewModel, MutableLiveData liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override public void accept(Object result) { liveData.setValue(result); }
}
