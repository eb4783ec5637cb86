package widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

/** Layout animation of an option row that grows out of the button that opened it (pivotX, in parent x). */
public class PivotLayoutAnimation extends LayoutAnimationController {
    public float pivotX;

    public PivotLayoutAnimation(Animation animation) {
        super(animation);
    }

    @Override
    protected long getDelayForView(View view) {
        if (view.getWidth() > 0) view.setPivotX(pivotX - view.getLeft());
        return super.getDelayForView(view);
    }
}
