/*
 * Dialog button handler that deletes the locally downloaded sticker group shown at a page
 * position. If the downloader reports the group as downloaded, it removes it from
 * StickerLocalPackage, tells the page listener when that cell was selected, and redraws the cell.
 * In every case it then clears the selection and dismisses the dialog.
 */
package app.props.ui;

import android.content.DialogInterface;

import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerGroup;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

public class DownloadRemoveListener implements DialogInterface.OnClickListener {
    public final int position;
    public final StickerPage fragment;
    public DownloadRemoveListener(StickerPage fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The page's dataSource must be a StickerPage.PageDataSource, or this cast throws.
        StickerGroup stickerGroup = ((StickerPage.PageDataSource) fragment.dataSource).getItem(position).group;
        if (fragment.downloader.isDownloaded(stickerGroup.groupId)) {
            StickerLocalPackage.shared().removeDownloadWithIdt(stickerGroup.groupId);

            // If the removed sticker group is selected, perform an unselection action.
            if (fragment.listener != null && fragment.selectedPosition == position) {
                ((StickerPage.PageListener) fragment.listener).onStickerRemoved(((StickerPage.PageDataSource) fragment.dataSource).getItem(position));
            }
            fragment.refreshItem(position);
        }
        fragment.selectedPosition = -1;
        dialog.dismiss();
    }
}
