/*
 * Abstract view binding that keeps a dialog button and its enclosing constraint layout. The
 * generated subclass finds both views and passes them to the constructor, while the other
 * arguments go to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class DialogButtonBinding extends ViewDataBinding
{
    public static final int NONE;
    public final AppCompatButton button;
    public final ConstraintLayout layout;

    static {
        NONE = 0;
    }

    public DialogButtonBinding(Object bindingComponent, View root, int localFieldCount, AppCompatButton appCompatButton, ConstraintLayout constraintLayout)
    {
        super(bindingComponent, root, localFieldCount);
        this.button = appCompatButton;
        this.layout = constraintLayout;
    }
}
