/*
 * Concrete binding for a dialog button layout, a root ConstraintLayout holding one button. With no
 * variables to bind, the dirty flag only tracks whether a first bind or an invalidateAll is
 * outstanding. Construction maps the views, tags the root with this binding and requests a rebind.
 * executeBindings just resets the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tucamera.R;

public class DialogButtonBindingImpl extends DialogButtonBinding
{
    /**
     * The title id is mapped to slot 1, which the constructor casts to the button; slot 0 holds
     * the root layout.
     */
    public static final SparseIntArray mViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        mViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.title, 1);
    }

    public DialogButtonBindingImpl(DataBindingComponent dataBindingComponent, View view)
    {
        // The value 2 sizes the bindings array for the root plus the single mapped child.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, null, mViewsWithIds));
    }

    private DialogButtonBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings)
    {
        super(dataBindingComponent, view, 0, (AppCompatButton) bindings[1], (ConstraintLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.layout.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Setting this bit makes hasPendingBindings true until executeBindings runs and resets
            // the flag to zero.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings()
    {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)
    {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        return false;
    }
}
