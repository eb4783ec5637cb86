/*
 * Exposes the home screen's six views as final fields, so callers reach them without lookups; a
 * subclass finds each view in the inflated root and passes it to this constructor. The binding
 * registers no observable fields and binds no variables.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Binding of layout activity_main (home screen). */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView featureList;
    public final RecyclerView toolList;
    public final FrameLayout adContainer;
    public final View titleView;
    public final View cameraBtn;

    protected ActivityMainBinding(DataBindingComponent bindingComponent, View root, Toolbar toolbar,
                                  RecyclerView featureList, RecyclerView toolList, FrameLayout adContainer,
                                  View titleView, View cameraBtn) {
        // Zero observed fields, so ViewDataBinding tracks nothing for this layout.
        super(bindingComponent, root, 0);
        this.toolbar = toolbar;
        this.featureList = featureList;
        this.toolList = toolList;
        this.adContainer = adContainer;
        this.titleView = titleView;
        this.cameraBtn = cameraBtn;
    }
}
