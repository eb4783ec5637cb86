package app.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.photos.gallery.gallery3.R;

import app.detail.ThemeResolver;

import app.media2.DarkModeChecker;

import java.lang.ref.WeakReference;

import compat.ColorCompat;

import prefs.AppPreferences;

import launcher.AppLauncher;

/**
 * OK launches through AppLauncher with the given package name. Cancel only closes the dialog.
 */
public class VideoEditorAdDialog {
    public static void show(Context context, final String packageName) {
        View view = LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_video_editor_ad, null, false);
        int styleId = R.style.cgallery_MaterialComponents_MaterialAlertDialog;
        // Create the shared theme checker on first use, otherwise point it at the current context
        DarkModeChecker checker = DarkModeChecker.instance;
        if (checker == null) {
            DarkModeChecker newChecker = new DarkModeChecker();
            AppPreferences preferences = AppPreferences.Companion.getInstance(context);
            newChecker.preferences = preferences;
            // -1 when "key_theme" has never been stored.
            newChecker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1);
            // Held weakly so that the static shared instance does not keep this Context from being
            // collected.
            newChecker.contextRef = new WeakReference<>(context);
            DarkModeChecker.instance = newChecker;
        } else {
            checker.contextRef = ThemeResolver.contextReference(checker, context);
        }
        int titleTextColor = R.color.cgallery_black;
        int contentTextColor = R.color.dialog_message;
        // instance is non-null here, because the block above either found it or created it. Dark
        // mode changes the style and both text colours together, so keep them in step.
        if (DarkModeChecker.instance.isDarkMode()) {
            styleId = R.style.cgallery_MaterialComponents_MaterialAlertDialogDark;
            titleTextColor = R.color.dark_cgallery_black;
            contentTextColor = R.color.dark_dialog_message;
        }

        AppCompatTextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setTextColor(ColorCompat.Colors.getColor(context, titleTextColor));

        AppCompatTextView detailTextView = view.findViewById(R.id.detail);
        detailTextView.setTextColor(ColorCompat.Colors.getColor(context, contentTextColor));

        vb.b_2 builder = new vb.b_2(context, styleId);
        builder.a.f = null;
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Uses the context captured when the dialog was built, not one taken from the
                // dialog.
                AppLauncher.launch(context, "videoeditor.effect.videomaker", packageName);
            }
        });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.a.k = false;
        builder.setView(view);
        final Dialog alertDialog = builder.create();
        // Touches outside the dialog do not cancel it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
