/*
 * Supplies the child views of the exit dialog's star ImageSwitcher. The switcher calls makeView
 * once for each of its two children and then alternates between them on each setImageResource.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/** Makes the image views of the exit dialog's star switcher. */
public class StarViewFactory implements ViewSwitcher.ViewFactory {
    public final Context context;

    public StarViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // MATCH_PARENT FrameLayout params make each child fill the switcher, and FIT_CENTER keeps
        // the star image's aspect inside it.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
