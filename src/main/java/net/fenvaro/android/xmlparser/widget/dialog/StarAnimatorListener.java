/*
 * Replaces the exit dialog's pointing animation with the star group once the animation ends: the
 * Lottie view is hidden and the stars are shown. Only the end event is overridden, and the
 * adapter's other callbacks do nothing.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;

/** When the exit dialog's pointing animation ends, it goes and the stars stay. */
public class StarAnimatorListener extends AnimatorListenerAdapter {
    public final LottieAnimationView animationView;
    public final Group groupStar;

    public StarAnimatorListener(LottieAnimationView animationView, Group groupStar) {
        this.animationView = animationView;
        this.groupStar = groupStar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animationView.setVisibility(View.GONE);
        groupStar.setVisibility(View.VISIBLE);
    }
}
