package viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

import app.collage.layout.SplicingTemplate;
import app.editor.utils.PageList;
import l5.LayoutViewModel;

/**
 * Keeps the loaded long-image layouts in the view model and hands them to the editor's observer.
 */
public class SplicingLayoutsConsumer implements Consumer<PageList<SplicingTemplate>> {
    public final LayoutViewModel viewModel;
    public final MutableLiveData<PageList<SplicingTemplate>> liveData;

    public SplicingLayoutsConsumer(LayoutViewModel viewModel, MutableLiveData<PageList<SplicingTemplate>> liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void accept(PageList<SplicingTemplate> layouts) {
        viewModel.splicingLayouts = layouts;
        liveData.setValue(layouts);
    }
}
