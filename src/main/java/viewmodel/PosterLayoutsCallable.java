package viewmodel;

import java.util.concurrent.Callable;

import l5.LayoutViewModel;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class PosterLayoutsCallable implements Callable<Object> {
    public final LayoutViewModel viewModel;
    public final int count;

    public PosterLayoutsCallable(LayoutViewModel viewModel, int count) {
        this.viewModel = viewModel;
        this.count = count;
    }

    @Override public Object call() { return null; }
}
