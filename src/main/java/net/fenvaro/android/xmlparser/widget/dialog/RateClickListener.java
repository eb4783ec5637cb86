/*
 * Handles every click of the exit-rate dialog with one listener, and the clicked view picks the
 * branch. A star view selects itself and the stars before it, swaps the switcher's image, saves
 * the rating and dismisses the dialog. The Exit text dismisses the dialog and finishes the
 * activity. Any other view launches the promoted app when a gift is set. The dialog, activity,
 * preferences and gift are shared with the code that builds the dialog.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.AppLauncher;
import net.fenvaro.promotionsdk.R;
import promotion.GiftBean;

/**
 * Exit-rate dialog. A star marks the rating (APP_RATE is stored): 4 or 5 stars open this app's store page, fewer go
 * on to the exit flow again, which now shows the gift grid or exits. The gift panel and its button open the
 * promoted app's store page; Exit closes the app.
 */
public class RateClickListener implements View.OnClickListener {
    public final LottieAnimationView animationView;
    public final ArrayList<AppCompatImageView> stars;
    public final ImageSwitcher starSwitcher;
    public final SparseIntArray starImages;
    public final AppCompatTextView tvBack;
    public final GiftBean bean;
    public final Activity activity;
    public final AlertDialog dialog;
    public final HashMap mapStars;
    public final SharedPreferences preferences;

    public RateClickListener(LottieAnimationView animationView, ArrayList<AppCompatImageView> stars,
                             ImageSwitcher starSwitcher, SparseIntArray starImages, AppCompatTextView tvBack,
                             GiftBean bean, Activity activity, AlertDialog dialog, HashMap mapStars,
                             SharedPreferences preferences) {
        this.animationView = animationView;
        this.stars = stars;
        this.starSwitcher = starSwitcher;
        this.starImages = starImages;
        this.tvBack = tvBack;
        this.bean = bean;
        this.activity = activity;
        this.dialog = dialog;
        this.mapStars = mapStars;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        // indexOf compares views with equals, so only views held in the star list get an index
        // from 0. Any other view gives -1 and falls through to the branches below.
        int star = stars.indexOf(v);
        if (star >= 0) {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            for (int i = 0; i < stars.size(); i++) {
                // Tapping the third star (index 2) selects indices 0 to 2 and clears the rest.
                stars.get(i).setSelected(i <= star);
            }
            starSwitcher.setImageResource(starImages.get(star));
            // The rating is stored one-based, so index 3 saves 4 and takes the rateUs branch.
            // apply() updates the in-memory values at once, so code run by the following
            // onBackPressed already reads them.
            preferences.edit().putBoolean("APP_RATE", true).putInt("APP_RATE_STARS", star + 1).apply();
            dialog.dismiss();
            if (star >= 3) {
                AppLauncher.rateUs(activity);
            } else {
                activity.onBackPressed();
            }
        } else if (v.getId() == R.id.tv_exit) {
            dialog.dismiss();
            activity.finish();
        } else if (bean != null) {
            dialog.dismiss();
            AppLauncher.launch(activity, bean.packageName, activity.getPackageName());
        }
    }
}
