/*
 * Shares a saved image through an ACTION_SEND chooser. It builds a content or file URI for the
 * file, may pin the intent to one app's package based on the share target, and starts the chooser
 * only when some activity can handle the send. The target is fixed to ShareTarget.def, which
 * matches no case in the switch, so the intent is never pinned to a package.
 */
package recordview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import callbacks.Callback;
import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

import java.io.File;

import crypto.util.ShareTarget;

public class ShareFileCallback implements Callback<File> {
    public final RecordView recordView;

    public ShareFileCallback(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // callbacks.Callback
    public void onResult(File file) {
        ShareTarget shareTarget = ShareTarget.def;
        String string = this.recordView.getResources().getString(R.string.fenvaro_share_with);
        Context context = this.recordView.hostActivity;
        Intent intent = new Intent("android.intent.action.SEND");
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = "";
            try {
                packageName = context.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uri = FileProvider.getUriForFile(context, packageName + ".fileProvider", file);
            intent.addFlags(1);
        } else {
            // Older versions accept a plain file URI.
            uri = Uri.fromFile(file);
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("image/*");
        ComponentName componentName = null;
        switch (shareTarget) {
            case line:
                componentName = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
                break;
            case messenger:
                componentName = new ComponentName("com.facebook.orca", "com.facebook.messenger.intents.ShareIntentHandler");
                break;
            case facebook:
                componentName = new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                break;
            case instagram:
                componentName = new ComponentName("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
                break;
            case whatsapp:
                componentName = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                break;
            case youtube:
                componentName = new ComponentName("com.google.android.youtube", "com.google.android.youtube.UploadIntentHandlingActivity");
                break;
        }
        // Only the package is set, not the full component, so the receiving app still picks its
        // own handling activity.
        if (componentName != null) {
            intent.setPackage(componentName.getPackageName());
        }
        Intent chooser = Intent.createChooser(intent, string);
        // The check uses the inner send intent, not the chooser; when nothing resolves, the share
        // silently does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }
    }
}
