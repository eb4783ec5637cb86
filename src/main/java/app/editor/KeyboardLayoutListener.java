/*
 * Estimates the soft keyboard's height from changes in the window's visible frame and passes it to
 * the activity as bottomInset. The first layout only records the baseline in contentHeight; later
 * layouts are ignored while curveFragment is set, leaving the baseline unchanged.
 */
package app.editor;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PhotoEditorActivity activity;

    public KeyboardLayoutListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int currentHeight = r.height();
        int previousHeight = activity.contentHeight;
        if (previousHeight == 0) {
            activity.contentHeight = currentHeight;
        } else {
            if (previousHeight == currentHeight) {
                return;
            }
            if (activity.curveFragment != null) {
                return;
            }
            int height = previousHeight - currentHeight;
            activity.contentHeight = currentHeight;
            int heightDiff = activity.getWindow().getDecorView().getHeight();
            Rect r2 = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r2);

            // Open means the visible bottom lies above two thirds of the decor height. Example:
            // baseline 1800, now 1000, decor 1920: 1280 > 1000, so the inset is 800; growing back
            // to 1800 gives -800, which is not zeroed.
            boolean isOpen = (heightDiff * 2 / 3) > r2.bottom;

            if (height > 0) {
                if (!isOpen) {
                    height = 0;
                }
            }

            boolean isBug = "HUAWEI MT7-TL00".equals(Build.MODEL)
                    || "2014501".equals(Build.MODEL)
                    || "Redmi 3S".equals(Build.MODEL)
                    || "G621-TL00".equals(Build.MODEL);

            if (isBug && isOpen) {
                height = 50;
            }
            activity.bottomInset = height;
            PhotoEditorActivity.applyBottomInset(activity);
        }
    }
}
