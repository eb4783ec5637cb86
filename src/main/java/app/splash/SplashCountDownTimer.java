/*
 * Counts down a SplashActivity's splash time: each tick may move on early once an ad has loaded,
 * and the finish moves on regardless.
 */
package app.splash;

import android.os.CountDownTimer;

import com.umeng.commonsdk.UMConfigure;

import net.fenvaro.android.xmlparser.ads.AdManager;

public class SplashCountDownTimer extends CountDownTimer {

    public boolean done = false;

    public final SplashActivity activity;

    public SplashCountDownTimer(SplashActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With the defaults 3000 and 1000 ms, this needs at most 2000 ms remaining, so about 1000
        // ms must pass first. A 1000 ms resume timer meets it on every tick.
        if (!activity.skipAds && !done && millisUntilFinished <= (activity.splashDurationMs - activity.resumeDurationMs)
                && AdManager.getInstance().isLoaded()) {
            activity.countDownTimer.cancel();
            done = true;
            activity.showAdOrProceed();
        }
    }

    @Override
    public void onFinish() {
        // done stops onFinish from acting again after onTick already moved on.
        if (done) {
            return;
        }
        if (!activity.skipAds
                && AdManager.getInstance().isLoaded()) {
            activity.showAdOrProceed();
        } else {
            UMConfigure.init(activity.getApplicationContext(), null, null, 1, null);
            activity.startNextActivity();
            activity.finish();
        }
    }
}
