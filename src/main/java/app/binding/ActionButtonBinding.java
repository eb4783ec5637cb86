/*
 * Abstract view binding that keeps a button and the constraint layout around it. The generated
 * subclass looks both views up and passes them to the constructor, which hands the remaining
 * arguments to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonBinding extends ViewDataBinding
{
    public static final int NONE;
    public final AppCompatButton button;
    public final ConstraintLayout layout;

    static {
        NONE = 0;
    }

    public ActionButtonBinding(Object bindingComponent, View root, int localFieldCount, AppCompatButton appCompatButton, ConstraintLayout constraintLayout)
    {
        super(bindingComponent, root, localFieldCount);
        this.button = appCompatButton;
        this.layout = constraintLayout;
    }
}
