/*
 * One listener serves the exit-gift dialog's featured gift, its install button and Exit. Every
 * click dismisses the dialog first, then acts by the clicked view's id.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.launcher.AppLauncher;
import net.fenvaro.promotionsdk.R;
import promotion.GiftBean;

/** Exit-gift dialog: the featured gift and its install button open the app's store page; Exit closes the app. */
public class GiftClickListener implements View.OnClickListener {
    public final Activity activity;
    public final GiftBean bean;
    public final AlertDialog dialog;

    public GiftClickListener(Activity activity, GiftBean bean, AlertDialog dialog) {
        this.activity = activity;
        this.bean = bean;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (v.getId() == R.id.tv_exit) {
            activity.finish();
        } else if (bean != null) {
            AppLauncher.launch(activity, bean.packageName, activity.getPackageName());
        }
    }
}
