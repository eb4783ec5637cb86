/*
 * Dialog button handler that clears the page's selected position, dismisses the dialog and redraws
 * the cell at the stored position so it no longer shows as selected.
 */
package app.props.ui;

import android.content.DialogInterface;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final int position;
    public final StickerPage fragment;

    public DeleteConfirmListener(StickerPage fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.selectedPosition = -1;
        dialog.dismiss();
        this.fragment.refreshItem(position);
    }
}
