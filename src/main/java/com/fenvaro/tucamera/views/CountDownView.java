/*
 * Runs a second-by-second countdown that shows the number with an exit animation, beeps near the
 * end, and at zero hides itself and takes a photo through the record view reached from the
 * finished listener. showCount starts it. Each nonzero step posts a SHOW_COUNT message one second
 * later, and the handler calls showCount(remainingSeconds - 1), so remainingSeconds is the state
 * that drives the loop. The sound pool is created on attach and released on detach, and detaching
 * also cancels any pending tick. The listener must be a CountDownListener, since the zero step
 * casts it.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

import app.beauty.HandlerOwner;

import recordview.CountDownListener;

/**
 * 自定义倒计时显示界面
 */
public class CountDownView extends ConstraintLayout {
    public final Context context;
    public TextView remainingSecondsView;
    public Animation countDownAnimation;

    /**
     * Built with the implicit no-argument Handler constructor, so ticks run on the looper of the
     * thread that constructs this view.
     */
    public final Handler handler = new CountDownHandler(null);
    public CountDownFinishedListener finishedListener;
    /**
     * Greater than zero while counting, zero when idle.
     */
    public int remainingSeconds = 0;
    public SoundPool soundPool;
    public int beepOnceId;
    public int beepTwiceId;
    /**
     * False by default, so no beeps play unless it is set from outside.
     */
    public boolean beepEnabled;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        countDownAnimation = AnimationUtils.loadAnimation(context, R.anim.count_down_exit);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (soundPool == null) {
            // Allows one stream at a time on the notification channel.
            soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
            beepOnceId = soundPool.load(context, R.raw.beep_once, 1);
            beepTwiceId = soundPool.load(context, R.raw.beep_twice, 1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels before release so no queued tick fires after detach.
        cancelCountDown();
        if (soundPool != null) {
            soundPool.unload(R.raw.beep_once);
            soundPool.unload(R.raw.beep_twice);
            soundPool.release();
            // Cleared so the next attach builds a new pool.
            soundPool = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        remainingSecondsView = findViewById(R.id.remaining_seconds);
    }


    public void setCountDownFinishedListener(CountDownFinishedListener listener) {
        this.finishedListener = listener;
    }


    /**
     * Does nothing when idle; it removes the pending tick and hides the view without notifying the
     * listener.
     */
    public void cancelCountDown() {
        if (remainingSeconds > 0) {
            remainingSeconds = 0;
            handler.removeMessages(CountDownHandler.SHOW_COUNT);
            setVisibility(View.INVISIBLE);
        }
    }


    public boolean isCounting() {
        return remainingSeconds > 0;
    }

    public final void showCount(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;

        // At zero the view hides, the shutter leaves its stop state, the countdown-hidden views
        // are restored, and a photo is taken.
        if (remainingSeconds == 0) {
            setVisibility(View.INVISIBLE);
            CountDownListener listener = (CountDownListener) finishedListener;
            listener.recordView.shutterButton.setShowStop(false);
            RecordView.setViewVisibleOnCountDownStatusOf(listener.recordView, true);
            listener.recordView.capturePhoto();
        } else {
            String format = String.format(getResources().getConfiguration().locale, "%d", remainingSeconds);
            remainingSecondsView.setText(format);
            // Reset and clear so the animation restarts on every second instead of continuing the
            // previous run.
            countDownAnimation.reset();
            remainingSecondsView.clearAnimation();
            remainingSecondsView.startAnimation(countDownAnimation);
            if (beepEnabled) {
                if (soundPool != null) {
                    // Starting at 5: 5 and 4 are silent, 3 and 2 beep once, and 1 beeps twice.
                    if (remainingSeconds == 1) {
                        soundPool.play(beepTwiceId, 1.0f, 1.0f, 0, 0, 1.0f);
                    } else if (remainingSeconds <= 3) {
                        soundPool.play(beepOnceId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
            }
            // Schedules the next decrement, which continues the loop until zero.
            handler.sendEmptyMessageDelayed(CountDownHandler.SHOW_COUNT, 1000);
        }
    }

    public class CountDownHandler extends Handler {
        private static final int SHOW_COUNT = 0x01;

        public CountDownHandler(HandlerOwner owner) {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_COUNT) {
                showCount(remainingSeconds - 1);
            }
        }
    }

    /**
     * Declares no methods; the zero step reaches the record view by casting to CountDownListener.
     */
    public interface CountDownFinishedListener {
    }
}
