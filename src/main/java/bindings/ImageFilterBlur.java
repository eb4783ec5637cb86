/*
 * Completes ActivityMainBinding for an inflated activity_main root by looking up each of the six
 * views by id; it observes nothing, and its binding hooks do nothing.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fenvaro.cameraapp.R;

import binding.ActivityMainBinding;

/** Binding implementation of layout activity_main. */
public class ImageFilterBlur extends ActivityMainBinding {

    public ImageFilterBlur(DataBindingComponent bindingComponent, View root) {
        // Lookups follow the superclass parameter order; Java infers each findViewById type from
        // its parameter, so a view of the wrong class under an id throws ClassCastException.
        super(bindingComponent, root, root.findViewById(R.id.toolbar), root.findViewById(R.id.feature_list),
                root.findViewById(R.id.tool_list), root.findViewById(R.id.ad_container),
                root.findViewById(R.id.title_view), root.findViewById(R.id.camera_btn));
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
