package viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

import app.collage.free.LayoutPage;
import app.editor.utils.PageList;
import l5.LayoutViewModel;

/**
 * Keeps the loaded free-collage pages in the view model and hands them to the editor's observer.
 */
public class FreeLayoutsConsumer implements Consumer<PageList<LayoutPage>> {
    public final LayoutViewModel viewModel;
    public final MutableLiveData<PageList<LayoutPage>> liveData;

    public FreeLayoutsConsumer(LayoutViewModel viewModel, MutableLiveData<PageList<LayoutPage>> liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void accept(PageList<LayoutPage> pages) {
        viewModel.freeLayouts = pages;
        liveData.setValue(pages);
    }
}
