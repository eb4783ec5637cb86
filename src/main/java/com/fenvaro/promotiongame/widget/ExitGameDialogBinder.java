/*
 * Dialog view binder for the exit-game dialog that looks up the web-view container and the exit
 * and keep-playing buttons in the inflated dialog layout.
 */
package com.fenvaro.promotiongame.widget;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.promotionsdk.R;

final class ExitGameDialogBinder extends CommonDialog.DialogViewBinder {
    @Override
    public void bindView(CommonDialog dialog, View view) {
        FrameLayout fl_layout_web = (FrameLayout) view.findViewById(R.id.layout_web_view);
        AppCompatButton btn_exit = view.findViewById(R.id.btn_exit);
        AppCompatButton btn_keep_playing = view.findViewById(R.id.btn_keep_playing);
        throw null;
    }
}
