/*
 * Concrete binding for a layout with a root ConstraintLayout and one button inside it. It has no
 * bound variables, so its dirty flag only records that a first bind or an invalidateAll is still
 * pending. The constructor resolves the views, registers itself on the root view and schedules a
 * rebind. executeBindings then only clears the flag, since no data is applied.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tucamera.R;

public class ActionButtonBindingImpl extends ActionButtonBinding
{
    /**
     * Maps the layout id title to slot 1 of the bindings array, so mapBindings places that view at
     * index 1; index 0 stays for the root.
     */
    public static final SparseIntArray mViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        mViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.title, 1);
    }

    public ActionButtonBindingImpl(DataBindingComponent dataBindingComponent, View view)
    {
        // The array length 2 gives one slot to the root layout and one to the button found under
        // the title id.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, null, mViewsWithIds));
    }

    private ActionButtonBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings)
    {
        super(dataBindingComponent, view, 0, (AppCompatButton) bindings[1], (ConstraintLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.layout.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Bit 1 marks the whole binding dirty, so hasPendingBindings reports true until the
            // scheduled executeBindings clears it.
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
