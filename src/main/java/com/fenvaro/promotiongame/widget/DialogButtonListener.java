/*
 * Click listener that is built from an ad callback and a dialog; ConfirmDialogBinder creates one
 * and attaches it to both its OK and cancel buttons.
 */
package com.fenvaro.promotiongame.widget;

import android.view.View;

import net.fenvaro.android.xmlparser.ads.AdCallback;
import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;

public final class DialogButtonListener implements View.OnClickListener {
    public DialogButtonListener(AdCallback adCallback, CommonDialog dialog) {
        super();
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
    }
}
