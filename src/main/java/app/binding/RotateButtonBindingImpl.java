/*
 * Binds a click listener and an option item onto a rotating button, using a bit mask of pending
 * changes. Each setter stores its value, raises its bit and requests a rebind. executeBindings
 * takes and clears the mask under the lock, then applies only the parts whose own bit or the
 * all-bit is set. Construction and invalidateAll set the all-bit, so the first pass applies both
 * parts.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

import com.fenvaro.tucamera.views.ShadowRotateImageButton;

import app.adapters.BindingAdapters;
import app.camera.ui.CameraOptionAdapter;

public class RotateButtonBindingImpl extends RotateButtonBinding
{
    /**
     * The setters and executeBindings change this field under the instance lock. A bit raised
     * while a pass is running therefore survives for the next pass instead of being cleared
     * unseen.
     */
    public long mDirtyFlags;

    public RotateButtonBindingImpl(DataBindingComponent dataBindingComponent, View view)
    {
        // With no id table, the two slots are filled from the layout's binding tags: slot 0 is the
        // root layout and slot 1 is the button.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, null, null));
    }

    private RotateButtonBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings)
    {
        super(dataBindingComponent, view, 0, (ConstraintLayout) bindings[0], (ShadowRotateImageButton) bindings[1]);
        this.mDirtyFlags = -1L;
        this.layout.setTag(null);
        this.button.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings()
    {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener onClickListener = this.clickListener;
        CameraOptionAdapter.OptionItem optionItem = this.state;
        // bit 1: click listener, bit 2: state, bit 4: everything
        long listenerChanged = 5 & dirtyFlags;
        long stateChanged = 6 & dirtyFlags;
        // When the state bit is set but the item is null, the button still receives 0.
        int optionValue = 0;
        if (stateChanged != 0 && optionItem != null) {
            optionValue = optionItem.value;
        }
        if (listenerChanged != 0) {
            this.button.setOnClickListener(onClickListener);
        }
        if (stateChanged != 0) {
            BindingAdapters.setOptionValue(this.button, optionValue);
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
    public void setClickListener(View.OnClickListener onClickListener)
    {
        this.clickListener = onClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void setState(CameraOptionAdapter.OptionItem optionItem)
    {
        this.state = optionItem;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this) {
            this.mDirtyFlags = 4L;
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
