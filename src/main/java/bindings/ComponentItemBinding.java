/*
 * Finds the tool item's icon and title once at construction and keeps them as fields; every
 * ViewDataBinding hook is a no-op, so the binding only caches views and never updates them from
 * data.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenvaro.cameraapp.R;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout component_item(an item of the home tool grid). */
public class ComponentItemBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;

    public ComponentItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when the inflated layout lacks an id, which leaves that field
        // null.
        icon = root.findViewById(R.id.item_icon);
        title = root.findViewById(R.id.item_title);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No variables exist, so every set is refused.
     */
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
