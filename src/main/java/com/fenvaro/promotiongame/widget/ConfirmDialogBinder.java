/*
 * Dialog view binder that wires the OK and cancel buttons of the inflated dialog layout to one
 * shared DialogButtonListener, built with a null ad callback and the dialog.
 */
package com.fenvaro.promotiongame.widget;

import android.view.View;

import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.promotionsdk.R;

final class ConfirmDialogBinder extends CommonDialog.DialogViewBinder {
    @Override
    public void bindView(CommonDialog dialog, View view) {
        DialogButtonListener listener = new DialogButtonListener(null, dialog);
        View ok = view.findViewById(R.id.btn_ok);
        ok.setOnClickListener(listener);
        View cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(listener);
    }
}
