/*
 * Shows a Material alert that can't be cancelled. Its OK button calls AppLauncher.launch with the
 * fixed string videoeditor.effect.videomaker and the given packageName, and Cancel only closes it.
 * Before building the dialog, it makes sure the shared DarkModeChecker exists and points at the
 * current context. It then asks the checker whether dark mode is on, to choose the light or dark
 * dialog style and the text colors for the title and detail views.
 */
package app.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.photos.gallery.gallery3.R;

import theme.ContextRefs;

import app.media2.DarkModeChecker;

import java.lang.ref.WeakReference;

import androidx.core.content.ContextCompat;

import app.preferences.AppPreferences;

import app.launcher.AppLauncher;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class VideoEditorAdDialog {
    public static void show(Context context, final String packageName) {
        // Inflated with no parent because the builder attaches it later through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_video_editor_ad, null, false);
        int styleId = R.style.cgallery_MaterialComponents_MaterialAlertDialog;
        // Create the shared theme checker on first use, otherwise point it at the current context
        DarkModeChecker checker = DarkModeChecker.INSTANCE;
        if (checker == null) {
            DarkModeChecker newChecker = new DarkModeChecker();
            AppPreferences preferences = AppPreferences.Companion.getInstance(context);
            newChecker.setCallback(preferences);
            // The stored theme mode is read from key_theme, with -1 when nothing has been saved.
            newChecker.setThemeMode(preferences.getSharedPreferences().getInt("key_theme", -1));
            newChecker.setContextRef(new WeakReference<>(context));
            // Published before the isDarkMode check below, which reads INSTANCE and needs it to be
            // set.
            DarkModeChecker.INSTANCE = newChecker;
        } else {
            // An existing checker keeps its settings and only gets a fresh context reference.
            checker.setContextRef(ContextRefs.INSTANCE.of(checker, context));
        }
        // Light-theme defaults, replaced together with the style when dark mode is on.
        int titleTextColor = R.color.cgallery_black;
        int contentTextColor = R.color.dialog_message;
        if (DarkModeChecker.INSTANCE.isDarkMode()) {
            styleId = R.style.cgallery_MaterialComponents_MaterialAlertDialogDark;
            titleTextColor = R.color.dark_cgallery_black;
            contentTextColor = R.color.dark_dialog_message;
        }

        AppCompatTextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setTextColor(ContextCompat.getColor(context, titleTextColor));

        AppCompatTextView detailTextView = view.findViewById(R.id.detail);
        detailTextView.setTextColor(ContextCompat.getColor(context, contentTextColor));

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, styleId);
        builder.setMessage(null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppLauncher.launch(context, "videoeditor.effect.videomaker", packageName);
            }
        });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        // Together with setCanceledOnTouchOutside(false) below, back presses and outside taps
        // don't close the dialog, so it ends through one of the two buttons.
        builder.setCancelable(false);
        builder.setView(view);
        final Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
