/*
 * Abstract binding for an image list item. It holds the root layout, the item image, a selection
 * marker view, the image for the adjust bar and the title text. The generated subclass looks these
 * views up and passes them to the constructor.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ImageItemBinding extends ViewDataBinding
{
    public static final int NONE;
    public final AppCompatImageView itemImage;
    public final View itemSelected;
    public final AppCompatImageView itemSelectedAdjustBar;
    public final ConstraintLayout rootLayout;
    public final AppCompatTextView title;

    static {
        NONE = 0;
    }

    /**
     * rootLayout comes from slot 0 of the subclass's bindings array, and the other views come from
     * slots 1 to 5 in the order of the id table.
     */
    public ImageItemBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout imageViewLayout, ConstraintLayout rootLayout, AppCompatImageView itemImage, View itemSelected, AppCompatImageView itemSelectedAdjustBar, AppCompatTextView title)
    {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.itemImage = itemImage;
        this.itemSelected = itemSelected;
        this.itemSelectedAdjustBar = itemSelectedAdjustBar;
        this.title = title;
    }
}
