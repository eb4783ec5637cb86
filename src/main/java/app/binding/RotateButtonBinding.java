/*
 * Abstract binding for a rotating image button inside a constraint layout. It has two bound
 * variables: a click listener and the option item whose value the button shows. The subclass
 * implements both setters and applies their values in executeBindings.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tucamera.views.ShadowRotateImageButton;

import app.camera.ui.CameraOptionAdapter;

public abstract class RotateButtonBinding extends ViewDataBinding
{
    public static final int NONE;
    /**
     * These fields are read by the subclass during a rebind. Set them through the setters so the
     * matching dirty bit is raised.
     */
    public View.OnClickListener clickListener;
    public CameraOptionAdapter.OptionItem state;
    public final ConstraintLayout layout;
    public final ShadowRotateImageButton button;

    static {
        NONE = 0;
    }

    public RotateButtonBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout constraintLayout, ShadowRotateImageButton shadowRotateImageButton)
    {
        super(bindingComponent, root, localFieldCount);
        this.layout = constraintLayout;
        this.button = shadowRotateImageButton;
    }

    public abstract void setClickListener(View.OnClickListener onClickListener);

    public abstract void setState(CameraOptionAdapter.OptionItem optionItem);
}
