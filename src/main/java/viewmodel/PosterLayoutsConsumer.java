package viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

import app.collage.poster.LayoutTemplate;
import app.editor.utils.PageList;
import l5.LayoutViewModel;

/**
 * Keeps the loaded poster templates in the view model and hands them to the editor's observer.
 */
public class PosterLayoutsConsumer implements Consumer<PageList<LayoutTemplate>> {
    public final LayoutViewModel viewModel;
    public final MutableLiveData<PageList<LayoutTemplate>> liveData;

    public PosterLayoutsConsumer(LayoutViewModel viewModel, MutableLiveData<PageList<LayoutTemplate>> liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void accept(PageList<LayoutTemplate> templates) {
        viewModel.posterLayouts = templates;
        liveData.setValue(templates);
    }
}
