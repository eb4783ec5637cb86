package stubs.media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Stands in for the device's MediaStore provider (authority "media"), which Robolectric does not
 * have: the image and video tables of the external volume in an in-memory SQLite database, with
 * the columns the gallery reads. A row inserted with RELATIVE_PATH gets its _data path; bucket id
 * and name follow from the folder, as on a device. Trashed rows (is_trashed) are hidden unless the
 * query asks for them. Tests register it with Robolectric.setupContentProvider.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final int IMAGES = 1, IMAGE_ID = 2, VIDEOS = 3, VIDEO_ID = 4;
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, "
            + "_display_name TEXT, mime_type TEXT, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, "
            + "_size INTEGER DEFAULT 0, bucket_id INTEGER DEFAULT 0, bucket_display_name TEXT, "
            + "datetaken INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, "
            + "orientation INTEGER DEFAULT 0, latitude REAL DEFAULT 0, longitude REAL DEFAULT 0, "
            + "duration INTEGER DEFAULT 0, resolution TEXT, date_expires INTEGER DEFAULT 0, "
            + "is_trashed INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0, relative_path TEXT, volume_name TEXT";
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        for (String volume : new String[]{"external", "external_primary"}) {
            matcher.addURI("media", volume + "/images/media", IMAGES);
            matcher.addURI("media", volume + "/images/media/#", IMAGE_ID);
            matcher.addURI("media", volume + "/video/media", VIDEOS);
            matcher.addURI("media", volume + "/video/media/#", VIDEO_ID);
        }
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        return true;
    }

    private static String table(int match) {
        return match == IMAGES || match == IMAGE_ID ? "images" : "video";
    }

    private static String where(Uri uri, int match, String selection) {
        if (match == IMAGE_ID || match == VIDEO_ID) {
            String byId = "_id=" + ContentUris.parseId(uri);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    private int match(Uri uri) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        String selection = queryArgs == null ? null : queryArgs.getString(ContentResolver_QUERY_ARG_SQL_SELECTION);
        String[] args = queryArgs == null ? null : queryArgs.getStringArray(ContentResolver_QUERY_ARG_SQL_SELECTION_ARGS);
        String order = queryArgs == null ? null : queryArgs.getString(ContentResolver_QUERY_ARG_SQL_SORT_ORDER);
        int trashed = queryArgs == null ? 0 : queryArgs.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, 0);
        String trash = trashed == MediaStore.MATCH_ONLY ? "is_trashed=1" : trashed == MediaStore.MATCH_INCLUDE ? null : "is_trashed=0";
        if (trash != null) {
            selection = selection == null ? trash : "(" + selection + ") AND " + trash;
        }
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // Tables this stand-in does not keep (thumbnails, files, ...) hold nothing.
            return null;
        }
        Cursor cursor = db.query(table(match), projection, where(uri, match, selection), args, null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private static final String ContentResolver_QUERY_ARG_SQL_SELECTION = "android:query-arg-sql-selection";
    private static final String ContentResolver_QUERY_ARG_SQL_SELECTION_ARGS = "android:query-arg-sql-selection-args";
    private static final String ContentResolver_QUERY_ARG_SQL_SORT_ORDER = "android:query-arg-sql-sort-order";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle args = new Bundle();
        args.putString(ContentResolver_QUERY_ARG_SQL_SELECTION, selection);
        args.putStringArray(ContentResolver_QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        args.putString(ContentResolver_QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        return query(uri, projection, args, null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = match(uri);
        try (Cursor cursor = db.query(table(match), new String[]{MediaStore.MediaColumns.DATA}, where(uri, match, null),
                null, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * The write, trash and delete requests of API 30+: a PendingIntent of the confirmation screen
     * (action {@link #ACTION_CONFIRM}, the request and its uris as extras); no screen answers it
     * here, the change is made when the user's answer is given ({@link #confirm}).
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_WRITE_REQUEST_CALL.equals(method) && !MediaStore.CREATE_TRASH_REQUEST_CALL.equals(method)
                && !MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            return super.call(method, arg, extras);
        }
        Intent intent = new Intent(ACTION_CONFIRM).setPackage(getContext().getPackageName());
        intent.putExtra("method", method);
        intent.putExtras(extras);
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    public static final String ACTION_CONFIRM = "stubs.media.action.CONFIRM_REQUEST";

    /** The user accepts a request made by {@link #call}: trashed, restored or deleted rows change. */
    public static void confirm(ContentResolver resolver, Intent request) {
        String method = request.getStringExtra("method");
        android.content.ClipData clip = request.getParcelableExtra("clip_data");
        ContentValues values = request.getParcelableExtra("content_values");
        // For a write request, confirm changes nothing here, whereas on a device the user's
        // consent grants the app write access to the listed items.
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            Uri uri = clip.getItemAt(i).getUri();
            if (MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
                resolver.delete(uri, null, null);
            } else if (MediaStore.CREATE_TRASH_REQUEST_CALL.equals(method) && values != null) {
                resolver.update(uri, values, null, null);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // a row's own MIME type, as the device answers; a table has none here
        int match = match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return null;
        }
        try (Cursor cursor = db.query(table(match), new String[]{MediaStore.MediaColumns.MIME_TYPE}, where(uri, match, null),
                null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (row.getAsString(MediaStore.MediaColumns.DATA) == null && name != null) {
            String relative = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            if (relative == null) {
                relative = match == IMAGES ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
            }
            File folder = new File(Environment.getExternalStorageDirectory(), relative);
            folder.mkdirs();
            row.put(MediaStore.MediaColumns.DATA, new File(folder, name).getPath());
        }
        // relative_path is dropped from the stored row, so it reads back as null in queries,
        // unlike a device, which keeps that column filled for each item.
        row.remove(MediaStore.MediaColumns.RELATIVE_PATH);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            File parent = new File(data).getParentFile();
            if (parent != null) {
                if (!row.containsKey(MediaStore.MediaColumns.BUCKET_ID)) {
                    row.put(MediaStore.MediaColumns.BUCKET_ID, parent.getPath().toLowerCase(Locale.ROOT).hashCode());
                }
                if (!row.containsKey(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)) {
                    row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
                }
            }
            if (name == null) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(data).getName());
            }
        }
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, now);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
        }
        long id = db.insert(table(match), null, row);
        if (id < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        // Only the rows are removed; the files at their _data paths stay on disk, unlike
        // MediaStore, which deletes the underlying files as well.
        int count = db.delete(table(match), where(uri, match, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        // A new RELATIVE_PATH is discarded, so the file does not move and the row keeps its _data
        // path, unlike MediaStore, which moves the item to the new folder.
        row.remove(MediaStore.MediaColumns.RELATIVE_PATH);
        int count = db.update(table(match), row, where(uri, match, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
