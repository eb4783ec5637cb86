package viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

import app.collage.layout.Layout2;
import app.editor.utils.PageList;
import l5.LayoutViewModel;

/**
 * Keeps the loaded long-image layouts in the view model and hands them to the editor's observer.
 */
public class SplicingLayoutsConsumer implements Consumer<PageList<Layout2>> {
    public final LayoutViewModel viewModel;
    public final MutableLiveData<PageList<Layout2>> liveData;

    public SplicingLayoutsConsumer(LayoutViewModel viewModel, MutableLiveData<PageList<Layout2>> liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void accept(PageList<Layout2> layouts) {
        viewModel.splicingLayouts = layouts;
        liveData.setValue(layouts);
    }
}
