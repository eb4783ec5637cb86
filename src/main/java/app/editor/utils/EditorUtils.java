/*
 * Static helpers for a photo editor screen. They launch or offer an external editor app, and turn
 * image URIs into file paths and pixel sizes through content-resolver queries. They also convert
 * display units, measure text, format file sizes and month names, and colour the system bars.
 * showEditorChooser shows a TipDialog whose OK action goes to startEditorApp when
 * hasLauncherActivity finds the package, or to AppLauncher otherwise. getFilePath and
 * getImageSizeFromUri pick a query target from the URI's document authority or scheme and pass it
 * to getDataColumn or getImageSize. The only shared state is lastTime, which isIntervalElapsed
 * reads and overwrites on every call.
 */
package app.editor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.UiHelper;

import com.fenvaro.lib.photos.editor.R;

import image.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.editor.ui.TipDialog;
import launcher.AppLauncher;

public class EditorUtils {
    /**
     * Time in milliseconds of the most recent isIntervalElapsed call. It is static, so every
     * caller in the process shares one timestamp, and it starts at 0, so the first call always
     * reports the interval as elapsed.
     */
    public static long lastTime;

    /**
     * Starts the launcher activity of editorPkg in a new task, clearing anything above it if that
     * activity is already running. The URI list and editor extras are attached only when
     * editorIntentAction is non-empty and the installed version code is above 13.
     * editorSelectedUris is a raw list that is cast to Uri elements.
     */
    public static void startEditorApp(Activity activity, String editorPkg, ArrayList editorSelectedUris, String editType, String editorIntentAction, boolean shouldFiltrate) {
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(editorPkg);
            // Stays 0 when the package info lookup fails, which then keeps the extras and URI
            // grants out of the intent.
            int appVersionCode = 0;
            PackageManager pManager = activity.getPackageManager();
            // Only the first launcher activity of the package is used
            ResolveInfo ri = pManager.queryIntentActivities(mainIntent, 0).iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                try {
                    PackageManager manager = activity.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(packageName, 0);
                    appVersionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(new ComponentName(packageName, className));
                // Both conditions must hold. With an empty action or an older version, the editor
                // is opened with no extras at all.
                if (!TextUtils.isEmpty(editorIntentAction) && appVersionCode > 13) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Explicit read and write grants go to editorPkg for each URI only when
                    // shouldFiltrate is set. Otherwise only the write flag on the intent itself is
                    // added.
                    if (shouldFiltrate && null != editorSelectedUris) {
                        for (Uri uri : (ArrayList<Uri>) editorSelectedUris)
                            activity.grantUriPermission(editorPkg, uri,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    if (null != editorSelectedUris) {
                        intent.putExtra("key_editor_type", editType);
                        // This value is fixed and does not depend on the editorIntentAction
                        // argument.
                        intent.putExtra("key_editor_intent_action", "SimpleEditor_2");
                        intent.putParcelableArrayListExtra("key_editor_uri", editorSelectedUris);
                    }
                }
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e("Utils", "ActivityNotFoundException " + e.getMessage());
        }
    }

    /**
     * Returns true at once for the "photoEditor" type without showing anything. In every other
     * case it shows a TipDialog and returns false before the user answers, so the caller cannot
     * learn the outcome from the return value.
     */
    public static boolean showEditorChooser(Activity activity, final String editorType, final String editorPkg,
                                            String noEditorAppPkg, final String chooserTitle, final String chooserMsg,
                                            final ArrayList<Uri> editorSelectedUris, final String mpArea, int mpInterval,
                                            final String editType, final String editorIntentAction, final boolean shouldFiltrate) {
        if ("photoEditor".equals(editorType)) return true;
        final boolean appInstalled = hasLauncherActivity(activity, editorPkg);
        String strMsg = chooserMsg;
        boolean senior = true;
        // When the editor is installed, the caller's chooserMsg is replaced by a fixed resource
        // string and senior is turned off. When it is absent, chooserMsg is shown as passed.
        if (appInstalled) {
            strMsg = activity.getResources().getString(R.string.editor_go_other_app_tip);
            senior = false;
        }

        final TipDialog tipDialog = new TipDialog(activity, -1, 0xFF000000,
                chooserTitle, strMsg, senior, true, mpArea, mpInterval, appInstalled);
        // The listener is assigned before show() so that a click cannot reach the dialog while the
        // listener is still unset.
        tipDialog.listener = new TipDialog.TipActionListener() {
            @Override
            public void onOk() {
                try {
                    // With the app installed it is launched directly. Without it, AppLauncher gets
                    // both package names. If either name is empty, OK only closes the dialog.
                    if (appInstalled && !TextUtils.isEmpty(editorPkg)) {
                        startEditorApp(activity, editorPkg, editorSelectedUris, editType, editorIntentAction, shouldFiltrate);
                    } else if (!TextUtils.isEmpty(editorPkg) && !TextUtils.isEmpty(noEditorAppPkg)) {
                        AppLauncher.open(activity, editorPkg, noEditorAppPkg);
                    }
                } catch (Exception e) {
                    // Any failure in the launch path is only logged, so the dialog still closes
                    // below.
                    Log.e("Utils", "canOperate e=" + e.getMessage());
                }
                tipDialog.dismiss();
            }

            @Override
            public void onCancel() {
                tipDialog.dismiss();
            }
        };
        tipDialog.show();
        return false;
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds positive results to
     * the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns the _data column of the first matching row. It returns null when there is no row,
     * the cursor is null or the query throws, since the exception is swallowed. The cursor is
     * closed on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the two-digit month of the current date in the default time zone and maps it to a
     * short name. Any unexpected value falls back to "Jan". September maps to the four-letter
     * "Sept".
     */
    public static String getShortMonthName() {
        String shortMonths = new SimpleDateFormat("MM").format(new Date());
        if ("01".equals(shortMonths)) {
            shortMonths = "Jan";
        } else if ("02".equals(shortMonths)) {
            shortMonths = "Feb";
        } else if ("03".equals(shortMonths)) {
            shortMonths = "Mar";
        } else if ("04".equals(shortMonths)) {
            shortMonths = "Apr";
        } else if ("05".equals(shortMonths)) {
            shortMonths = "May";
        } else if ("06".equals(shortMonths)) {
            shortMonths = "Jun";
        } else if ("07".equals(shortMonths)) {
            shortMonths = "Jul";
        } else if ("08".equals(shortMonths)) {
            shortMonths = "Aug";
        } else if ("09".equals(shortMonths)) {
            shortMonths = "Sept";
        } else if ("10".equals(shortMonths)) {
            shortMonths = "Oct";
        } else if ("11".equals(shortMonths)) {
            shortMonths = "Nov";
        } else if ("12".equals(shortMonths)) {
            shortMonths = "Dec";
        } else {
            shortMonths = "Jan";
        }
        return shortMonths;
    }

    /**
     * Works like getShortMonthName but returns full English names, falling back to "January".
     */
    public static String getFullMonthName() {
        String fullMonths = new SimpleDateFormat("MM").format(new Date());
        if ("01".equals(fullMonths)) {
            fullMonths = "January";
        } else if ("02".equals(fullMonths)) {
            fullMonths = "February";
        } else if ("03".equals(fullMonths)) {
            fullMonths = "March";
        } else if ("04".equals(fullMonths)) {
            fullMonths = "April";
        } else if ("05".equals(fullMonths)) {
            fullMonths = "May";
        } else if ("06".equals(fullMonths)) {
            fullMonths = "June";
        } else if ("07".equals(fullMonths)) {
            fullMonths = "July";
        } else if ("08".equals(fullMonths)) {
            fullMonths = "August";
        } else if ("09".equals(fullMonths)) {
            fullMonths = "September";
        } else if ("10".equals(fullMonths)) {
            fullMonths = "October";
        } else if ("11".equals(fullMonths)) {
            fullMonths = "November";
        } else if ("12".equals(fullMonths)) {
            fullMonths = "December";
        } else {
            fullMonths = "January";
        }
        return fullMonths;
    }

    /**
     * Takes the size from FileInputStream.available() on an existing file. If the path does not
     * exist, it creates an empty file and reports "0B". Creation or read errors are printed and
     * also leave the size at 0.
     */
    public static String formatFileSize(String pathName) {
        FileInputStream fis = null;
        long size = 0;
        String pathSize = "";
        File file = new File(pathName);
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                size = fis.available();
            } else {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The pattern always shows two decimals. For example, 1536 bytes becomes 1536 / 1024 =
        // 1.5, then "1.50KB", and 500 bytes becomes "500.00B".
        DecimalFormat dcmFormat = new DecimalFormat("#.00");
        // Each unit starts at the next power of 1024, so the shown number is at least 1 in every
        // unit except the zero case.
        if (size == 0) {
            pathSize = "0B";
        } else if (size < 1024) {
            pathSize = dcmFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            double fileSize = (double) size / 1024.0;
            pathSize = dcmFormat.format(fileSize) + "KB";
        } else if (size < 1073741824) {
            double fileSize = (double) size / 1048576.0;
            pathSize = dcmFormat.format(fileSize) + "MB";
        } else {
            double fileSize = (double) size / 1073741824.0;
            pathSize = dcmFormat.format(fileSize) + "GB";
        }
        return pathSize;
    }

    /**
     * Returns null when the manager is null, when the asset cannot be opened, or when
     * BitmapFactory cannot decode the stream. The stream is closed whenever it was opened.
     */
    public static Bitmap loadAssetBitmap(AssetManager mngr, String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        if (mngr != null) {
            try {
                is = mngr.open(path);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Measures each character on its own with UiHelper.textWidth and keeps the largest third,
     * using integer division. For example, character widths 10 and 14 give 3 and 4, so the result
     * is 4. An empty sequence gives 0.
     */
    public static int getMaxCharWidth(CharSequence cs, Paint txtPaint) {
        int resWidth = 0;
        for (int i = 0; i < cs.length(); ++i) {
            CharSequence subCs = cs.subSequence(i, i + 1);
            String subStr = subCs.toString();
            resWidth = Math.max(UiHelper.textWidth(subStr, txtPaint) / 3, resWidth);
        }
        return resWidth;
    }

    /**
     * The ImageSize built here is returned even when the query finds no row or throws. In that
     * case its fields hold whatever the constructor set, not values read from the provider.
     */
    public static ImageSize getImageSize(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        ImageSize s = new ImageSize(2);
        String[] projection = {MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnHeight = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int columnWidth = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                // getInt is read from the column indexes without checking them. A missing column
                // leads to an exception, which the catch below swallows.
                int height = cursor.getInt(columnHeight);
                int width = cursor.getInt(columnWidth);
                s.height = height;
                s.width = width;
                return s;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return s;
    }

    /**
     * Document URIs from the media provider are looked up in the external images table by row id.
     * Document URIs from the downloads provider are looked up by numeric id. Any other content URI
     * is queried as is. Other document authorities, non-numeric download ids and non-content
     * schemes return null.
     */
    public static ImageSize getImageSizeFromUri(Context context, Uri uri) {
        ImageSize s = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // MediaProvider
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form "kind:id". The part after the colon is the
                // images row _ID.
                String type = docId.split(":")[1];
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{type};
                s = getImageSize(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            }
            // DownloadsProvider, numeric ids only: other ids, such as "raw:" paths, give null
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
                // Long.valueOf cannot fail here, because the isDigitsOnly check above admits only
                // digit strings.
                s = getImageSize(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId)), null, null);
            }
        }
        // MediaStore
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            s = getImageSize(context, uri, null, null);
        }
        return s;
    }

    /**
     * Uses the same routing as getImageSizeFromUri, but reads the _data path. It also accepts
     * file-scheme URIs, whose path is returned directly. Any other case returns null.
     */
    public static String getFilePath(Context context, Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // MediaProvider
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String type = docId.split(":")[1];
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{type};
                path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            }
            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
                path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId)), null, null);
            }
        }
        // MediaStore
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // File
        else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Sums each character's width after rounding it up separately, so the result can exceed
     * getTextWidth for the same string. For example, widths 3.2 and 4.1 give 4 + 5 = 9 here,
     * against ceil(7.3) = 8 there. A null or empty value gives 0.
     */
    public static int measureTextWidth(Paint paint, String value) {
        int count = 0;
        if (value != null && value.length() > 0) {
            final int strLen = value.length();
            final float[] widths = new float[strLen];
            paint.getTextWidths(value, widths);
            for (int j = 0; j < strLen; j++) {
                count += (int) Math.ceil(widths[j]);
            }
        }
        return count;
    }

    /**
     * Returns whether at least millisecond ms have passed since the previous call, then stores the
     * current time whatever the answer. With a 500 ms interval and calls at 1000, 1300 and 1700,
     * both later calls return false, because each is measured from the call just before it.
     */
    public static boolean isIntervalElapsed(int millisecond) {
        boolean isGreater;
        final long currentTimeDifference = System.currentTimeMillis();
        isGreater = (currentTimeDifference - lastTime) >= millisecond;
        lastTime = currentTimeDifference;
        return isGreater;
    }

    /**
     * Succeeds only if a launcher activity resolves and belongs exactly to pkg. An empty resolve
     * list returns false. A null pkg leaves the query unrestricted, but no package name equals
     * null, so it also returns false.
     */
    public static boolean hasLauncherActivity(Context ctx, String pkg) {
        PackageManager packageManager = ctx.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pkg);
        final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
        if (resolveInfoList.size() == 0) return false;
        String packageName;
        for (final ResolveInfo info : resolveInfoList) {
            if (info != null && info.activityInfo != null) {
                packageName = info.activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName) && packageName.equals(pkg)) return true;
            }
        }
        return false;
    }

    /**
     * Requests dark status and navigation bar icons and lets content lay out under the status bar.
     * isEffect paints both bars opaque white. Otherwise only the status bar becomes transparent
     * and the navigation bar colour is left unchanged.
     */
    public static void setTransparentBars(Activity act, boolean isEffect) {
        act.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (isEffect) {
            act.getWindow().setStatusBarColor(Color.parseColor("#ffffffff"));
            act.getWindow().setNavigationBarColor(Color.parseColor("#ffffffff"));
        } else {
            act.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * color is a colour resource id, resolved through getColor for both bars. Any failure, such as
     * an unknown id, is printed and leaves the window partly updated.
     */
    public static void setBarsColor(Activity activity, int color) {
        try {
            final Window window = activity.getWindow();
            // Fullscreen and translucent navigation are cleared, and system bar background drawing
            // is enabled, because the window applies the bar colours set below only with that flag
            // on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(color));
            window.setNavigationBarColor(activity.getResources().getColor(color));
        } catch (Exception doNothing) {
            doNothing.printStackTrace();
        }
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale, so the same sp value can give more pixels
        // than dpToPx. The result is rounded to the nearest pixel in the same way.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /** The width the text takes drawn with the paint, in whole pixels. */
    public static int getTextWidth(String text, android.graphics.Paint paint) {
        // Rounds the whole measured width up once, unlike measureTextWidth, which rounds up each
        // character.
        return (int) Math.ceil(paint.measureText(text));
    }
}
