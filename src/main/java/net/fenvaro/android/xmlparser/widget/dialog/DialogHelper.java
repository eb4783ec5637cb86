/*
 * Factory methods that configure CommonDialog builders for two dialogs: a coins prompt with custom
 * views and a loading spinner. Each method fills builder.params, attaches a callback that supplies
 * either the view bindings or the Dialog itself, and wraps the builder in a new CommonDialog. The
 * caller decides when to show it.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import net.fenvaro.android.xmlparser.ads.RewardCallback;
import net.fenvaro.android.xmlparser.loading.ZLoadingDialog;
import net.fenvaro.android.xmlparser.loading.Z_TYPE;
import net.fenvaro.promotionsdk.R;

public class DialogHelper {
    /**
     * Builds a full-screen-styled dialog from the rewarded-video layout that shows the coin count
     * and the remove-ads tips; the views are filled in only when CommonDialog calls bindView with
     * the inflated layout.
     */
    public static CommonDialog createCoinsDialog(Context context, int coins, RewardCallback rewardCallback) {
        final Resources resources = context.getResources();

        int orientation = resources.getConfiguration().orientation;
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Picks the side that is the width in portrait, so the dialog keeps the same width when
        // rotated; for a 1080x2340 screen, portrait gives widthPixels 1080 and landscape gives
        // heightPixels 1080.
        int width = orientation == Configuration.ORIENTATION_PORTRAIT ?
                dm.widthPixels : dm.heightPixels;
        CommonDialog.Builder builder = new CommonDialog.Builder(R.style.Promotion_Dialog_FullScreen);
        CommonDialog.DialogParams params = builder.params;
        // Touching outside does not dismiss the dialog, but cancelable still lets the back key
        // close it.
        params.canceledOnTouchOutside = false;
        params.cancelable = true;
        params.gravity = Gravity.CENTER;
        params.dialogWidth = width;
        params.dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f;
        params.layoutResId = R.layout.layout_dialog_rewarded_video;
        builder.dialogViewBinder = new CommonDialog.DialogViewBinder() {
            @Override
            public void bindView(CommonDialog commonDialog, View view) {
                AppCompatImageView ivClose = view.findViewById(R.id.iv_close);
                AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
                AppCompatTextView tvDescription = view.findViewById(R.id.tv_description);
                AppCompatTextView tvCoinsEnough = view.findViewById(R.id.tv_coins_enough);
                AppCompatTextView tvGetCoins = view.findViewById(R.id.tv_get_coins);
                AppCompatImageView ivCoinsEnough = view.findViewById(R.id.iv_coins_enough);
                AppCompatImageView ivGetCoins = view.findViewById(R.id.iv_get_coins);
                LinearLayout layoutCoinsEnough = view.findViewById(R.id.layout_coins_enough);
                LinearLayout layoutGetCoins = view.findViewById(R.id.layout_get_coins);
                // coins is captured from the method argument, so the count shown is the value at
                // creation time and not refreshed later.
                tvTitle.setText(resources.getString(R.string.my_coins) + " : " + coins);
                tvDescription.setText(resources.getString(R.string.remove_ads_tip1) + "\n\n" + resources.getString(R.string.remove_ads_tip2) + "\n\n" + resources.getString(R.string.remove_ads_tip3));
                // The enough-coins option is enabled only at 50 or more coins; with 49 it is
                // disabled, so a view that honours its enabled state does not respond.
                if (coins >= 50) {
                    layoutCoinsEnough.setEnabled(true);
                } else {
                    layoutCoinsEnough.setEnabled(false);
                }
                // One listener instance serves the close icon and both option rows, so it has to
                // tell them apart by the clicked view; it also receives the dialog and the reward
                // callback.
                CoinsClickListener coinsClickListener = new CoinsClickListener(commonDialog, rewardCallback);
                ivClose.setOnClickListener(coinsClickListener);
                layoutCoinsEnough.setOnClickListener(coinsClickListener);
                layoutGetCoins.setOnClickListener(coinsClickListener);
            }
        };
        CommonDialog dialog = new CommonDialog(builder);

        return dialog;
    }

    /**
     * Builds a cancelable loading dialog whose Dialog object comes from createDialogCallback
     * rather than a layout, and reports cancellation through the given callback.
     */
    public static CommonDialog createLoadingDialog(CommonDialog.DialogCancelCallback dialogCancelCallback) {
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder();
        CommonDialog.DialogParams params = dialogBuilder.params;
        params.cancelable = true;
        params.canceledOnTouchOutside = false;
        params.dimAmount = 0.5f;
        dialogBuilder.dialogCancelCallback = dialogCancelCallback;
        dialogBuilder.createDialogCallback = new CommonDialog.CreateDialogCallback() {
            @Override
            public Dialog create(Context context) {
                // The context comes from the create call rather than this method, so the hint
                // string resolves against the context the dialog is actually built with; the
                // loading style is the first constant of Z_TYPE.
                return new ZLoadingDialog(context)
                        .setLoadingBuilder(Z_TYPE.values()[0])
                        .setLoadingColor(Color.BLACK)
                        .setHintText(context.getString(R.string.fenvaro_loading))
                        .setHintTextSize(16)
                        .setHintTextColor(Color.GRAY)
                        .create();
            }
        };
        CommonDialog dialog = new CommonDialog(dialogBuilder);

        return dialog;
    }
}
