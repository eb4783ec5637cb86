/*
 * Builds and fires the intent that opens the photo editor activity: callers set public Builder
 * fields, then call start, which copies each field into a string-keyed extra. With a non-negative
 * requestCode the launch expects a result and goes through the fragment when one is set, otherwise
 * through the activity.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;



import java.util.ArrayList;

public class PhotoEditorLauncher {

    public static class Builder {

        public final Activity activity;
        public Fragment fragment;
        /**
         * -1 means start without a result; any value of 0 or more uses startActivityForResult.
         */
        public int requestCode = -1;
        public boolean containEraser = false;
        public String editorType;
        /**
         * Defaults below are sent as they are when the caller leaves them unset; null strings
         * become null extras.
         */
        public String editorStyle = "DEFAULT";
        public boolean showStyle=false;
        public String functionType = "photoEditor";
        public String intentUri = "collage.photocollage.editor.collagemaker";
        public String downloadTipTitle;
        public String downloadTipContent;
        public String jumpAppTipTitle;
        public String stickerGroupName;
        public int jumpAppIcon = -1;
        public String intentAction;
        public String fromSource;
        public String savePath;
        public boolean removePromotion = false;
        public boolean loadAds = true;
        public int selectPosition;
        public String selectPath;
        public boolean keepExif = false;
        public boolean privateDirectory = false;
        public boolean showSetting = true;
        /**
         * Must be set before start: null makes size() throw NullPointerException, and an empty
         * list returns without launching.
         */
        public ArrayList<Uri> imageUris;


        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void start() {
            if(imageUris.size() == 0)
                return;
            Intent intent = new Intent();
            // The target is named by string, so it resolves inside the package of the given
            // activity's context, and a misspelt name fails only at launch with
            // ActivityNotFoundException.
            intent.setClassName(activity, "com.fenvaro.lib.photos.editor.PhotoEditorActivity");
            intent.putParcelableArrayListExtra("extra-image-uris", imageUris);
            intent.putExtra("key-contain-eraser", containEraser);//是否含有橡皮擦功能
            intent.putExtra("key-save-path", savePath);
            intent.putExtra("key_editor_type", editorType);
            intent.putExtra("key_editor_style", editorStyle);
            intent.putExtra("key_is_show_style", showStyle);
            intent.putExtra("key_function_type", functionType);
            intent.putExtra("key_intent_uri", intentUri);
            intent.putExtra("key_download_tip_title", downloadTipTitle);
            intent.putExtra("key_down_load_tip_content", downloadTipContent);
            intent.putExtra("key_remove_promotion", removePromotion);
            intent.putExtra("key_intent_from", fromSource);
            intent.putExtra("key_jump_app_tip_title", jumpAppTipTitle);
            intent.putExtra("key_jump_app_icon", jumpAppIcon);
            intent.putExtra("key_intent_action", intentAction);
            intent.putExtra("key_load_ads", loadAds);
            intent.putExtra("key_keep_exif", keepExif);
            intent.putExtra("key_private_directory", privateDirectory);
            intent.putExtra("key_select_position", selectPosition);
            intent.putExtra("key_select_path", selectPath);
            intent.putExtra("key_keep_exif", keepExif);
            intent.putExtra("key_private_directory", privateDirectory);
            intent.putExtra("key_sticker_group_name", stickerGroupName);
            intent.putExtra("key_show_setting", showSetting);
            if (requestCode >= 0) {
                if(fragment!=null){
                    // Routing through the fragment delivers the result to the fragment's
                    // onActivityResult; the null argument is the options bundle.
                    fragment.startActivityForResult(intent, requestCode, null);
                }else activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }

    }


    public static Context appContext;




}
