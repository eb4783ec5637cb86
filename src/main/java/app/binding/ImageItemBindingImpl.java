/*
 * Concrete binding for the image item layout. It declares no variables, so its only state is a
 * dirty flag meaning that a bind is pending. The constructor resolves the root and five child
 * views through mapBindings, registers itself on the root view and requests a rebind.
 * executeBindings only clears the flag, because nothing is bound from data.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tucamera.R;

public class ImageItemBindingImpl extends ImageItemBinding
{
    /**
     * Each layout id maps to its slot in the bindings array: 1 is the inner image layout, 2 the
     * image, 3 the selection marker, 4 the adjust bar and 5 the title. Slot 0 is left for the
     * root.
     */
    public static final SparseIntArray mViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        mViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.Image_view_layout, 1);
        sparseIntArray.put(R.id.item_image, 2);
        sparseIntArray.put(R.id.item_selected, 3);
        sparseIntArray.put(R.id.item_selected_adjust_bar, 4);
        sparseIntArray.put(R.id.title, 5);
    }

    public ImageItemBindingImpl(DataBindingComponent dataBindingComponent, View view)
    {
        // The length 6 is one slot for the root plus the five ids in the table.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 6, null, mViewsWithIds));
    }

    private ImageItemBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings)
    {
        // The casts depend on the slot numbers in the id table. Slot 0, the root, becomes
        // rootLayout, and slot 1 goes to the separate image layout parameter.
        super(dataBindingComponent, view, 0, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[0], (AppCompatImageView) bindings[2], (View) bindings[3], (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[5]);
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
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
