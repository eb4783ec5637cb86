/*
 * Dialog button handler that closes its own dialog; the constructor keeps nothing from the holder
 * it is given.
 */
package com.fenvaro.tucamera.views.record;

import android.content.DialogInterface;

/**
 * 弹窗点击关闭弹窗
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(RecordView.PlasticItemListener holder) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
