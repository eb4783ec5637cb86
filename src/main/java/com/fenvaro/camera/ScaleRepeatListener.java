/*
 * Chains a pulse onto a view: when the animation this listener is attached to ends, it waits one
 * second and then starts an endless scale animation on the stored view. The new animation gets no
 * listener, so the handoff happens once for each ended animation.
 */
package com.fenvaro.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class ScaleRepeatListener implements Animation.AnimationListener {

    public final View view;

    public ScaleRepeatListener(MainActivity mainActivity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pivots at half the view's own width and height, so the view grows from 100% to
                // 110% about its centre over 2000 ms and then, with REVERSE and INFINITE, shrinks
                // back and repeats for as long as the view keeps it.
                Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(2000);
                scaleAnimation.setInterpolator(new LinearInterpolator()); // 设置插值器
                scaleAnimation.setRepeatMode(Animation.REVERSE);//循环状态：每次重复时反向播放，而不是从头播放
                scaleAnimation.setRepeatCount(Animation.INFINITE);//循环次数：INFINITE表示无限次
                // Drops the animation that just ended before the pulse replaces it.
                view.clearAnimation();
                view.startAnimation(scaleAnimation);
            }
        }, 1000);
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
