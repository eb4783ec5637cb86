/*
 * Fetches an update list as JSON, parses it into an UpdateResult and hands that result to a
 * listener. The work runs in doInBackground off the main thread, and onPostExecute delivers the
 * result on the main thread. The downloaded JSON is cached in a private file, and the server's
 * Last-Modified time is kept in default SharedPreferences. On a later run, the cached file is
 * parsed instead of downloading the body when that stored time matches the header. Each failure
 * path returns null to the listener rather than throwing.
 */
package net.fenvaro.android.xmlparser.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

@Keep
final class UpdateAsyncTask extends AsyncTask<String, Integer, UpdateResult> {

    /**
     * Held weakly, so the task does not keep the listener alive; if nothing else references it,
     * the result is dropped in onPostExecute.
     */
    private WeakReference<OnUpdateListener> mOnUpdateListenerRef;
    /**
     * Cache of the last downloaded JSON, written by saveJsonToFile and read back on both the
     * cached and the fresh path.
     */
    private File mUpdateListFile;
    /**
     * Stores the Last-Modified time of the cached JSON under
     * OnUpdateListener.PREFERENCES_LAST_MODIFIED_KEY.
     */
    private SharedPreferences mPreferences;

    public UpdateAsyncTask(Context context, final OnUpdateListener listener) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mOnUpdateListenerRef = new WeakReference<>(listener);
        // The cache lives in an "update" folder under the app's internal files directory, which is
        // created here if absent so that later writes to updateList have a parent directory.
        File versionFilePath = new File(context.getFilesDir(), "update");
        if (!versionFilePath.exists()) {
            versionFilePath.mkdir();
        }
        mUpdateListFile = new File(versionFilePath, "updateList");
    }

    /**
     * Writes the JSON to the cache file and returns true only if the write and close both succeed;
     * on IOException it returns false and records nothing.
     */
    private boolean saveJsonToFile(String json, long lastModified) {
        try {
            FileWriter fileWriter = new FileWriter(mUpdateListFile);
            try {
                fileWriter.write(json);
            } finally {
                fileWriter.close();
            }
            // The timestamp is saved only after the file write succeeded, so a stored time never
            // points at a file that failed to be written.
            mPreferences.edit().putLong(OnUpdateListener.PREFERENCES_LAST_MODIFIED_KEY, lastModified).apply();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a GET request for the list named by strings[0] and returns the parsed result, or null
     * for an empty body, a non-200 status, a null parse or any IOException or JsonParseException;
     * the connection is disconnected on every path.
     */
    @Override
    public UpdateResult doInBackground(String... strings) {
        HttpURLConnection httpURLConnection = null;
        try {
            String url = http.ContentServer.url("https://promotion.example/updatelistV2/" + strings[0] + ".json");
            URL url12 = new URL(url);

            httpURLConnection = (HttpURLConnection) url12.openConnection();

            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.addRequestProperty("Content-Type", "application/json; utf-8");
            httpURLConnection.addRequestProperty("Cache-Control", "max-stale=0");
            httpURLConnection.addRequestProperty("Accept", "application/json");
            httpURLConnection.setDoInput(true);

            // Without a stored value, the fallback is the current time, which cannot equal a real
            // server date unless the header is also missing.
            long modified = mPreferences.getLong(OnUpdateListener.PREFERENCES_LAST_MODIFIED_KEY, System.currentTimeMillis());
            // Reading a header makes the request; if Last-Modified is absent, the stored value is
            // returned, so modified == lastModified and an existing cache is reused. Example:
            // stored 1000 and header 1000 reuse the cache, while header 2000 downloads again.
            long lastModified = httpURLConnection.getHeaderFieldDate("last-modified", modified);

            // Reuse the cached list when the server copy has not changed
            if (mUpdateListFile.exists() && modified == lastModified) {
                // Both Gson setups register the same adapters, so JSON nulls come back as "" for
                // strings and 0 for Integers on either path.
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                builder.registerTypeAdapter(String.class, new StringAdapter());
                builder.registerTypeAdapter(Integer.class, new IntegerAdapter());
                
                FileReader fileReader = new FileReader(mUpdateListFile);
                UpdateResult updateResult;
                try {
                    updateResult = builder.create().fromJson(fileReader, new TypeToken<UpdateResult>() {
                    }.getType());
                } finally {
                    fileReader.close();
                }
                
                if (updateResult == null) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    return null;
                }
                httpURLConnection.disconnect();
                return updateResult;
            } else {
                // Only a 200 response is parsed; any other code falls through to disconnect and
                // return null.
                int code = httpURLConnection.getResponseCode();
                if (code == 200) {
                    UpdateResult updateResult = null;
                    InputStream inputStream = httpURLConnection.getInputStream();
                    if (inputStream != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        StringBuilder builder = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so the lines are joined without separators;
                        // this still parses because JSON treats those breaks only as whitespace
                        // between tokens.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        // An empty body returns null before the cache or the stored timestamp is
                        // touched, so the previous cache survives.
                        if (TextUtils.isEmpty(builder.toString())) {
                            httpURLConnection.disconnect();
                            return null;
                        }
                        // Caching happens before parsing, so a body that later fails to parse is
                        // still written and its timestamp stored.
                        boolean success = saveJsonToFile(builder.toString(), lastModified);
                        
                        GsonBuilder builder1 = new GsonBuilder();
                        builder1.serializeNulls();
                        builder1.registerTypeAdapter(String.class, new StringAdapter());
                        builder1.registerTypeAdapter(Integer.class, new IntegerAdapter());
                        
                        Gson mapper = builder1.create();
                        // After a successful save, the result is parsed from the cache file; if
                        // saving failed, it is parsed from the in-memory string instead.
                        if (success) {
                            FileReader fileReader = new FileReader(mUpdateListFile);
                            try {
                                updateResult = mapper.fromJson(fileReader, new TypeToken<UpdateResult>() {
                                }.getType());
                            } finally {
                                fileReader.close();
                            }
                        } else {
                            updateResult = mapper.fromJson(builder.toString(), new TypeToken<UpdateResult>() {
                            }.getType());
                        }
                        
                        if (updateResult == null) {
                            httpURLConnection.disconnect();
                            return null;
                        }
                    }
                    httpURLConnection.disconnect();
                    return updateResult;
                }
                httpURLConnection.disconnect();
                return null;
            }
        } catch (IOException e) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            e.printStackTrace();
            return null;
        } catch (JsonParseException e) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread and passes the result, which may be null, to the listener only while
     * the weak reference still resolves.
     */
    @Override
    public void onPostExecute(UpdateResult result) {
        super.onPostExecute(result);
        if (mOnUpdateListenerRef != null && mOnUpdateListenerRef.get() != null)
            mOnUpdateListenerRef.get().onUpdated(result);
    }

    public interface OnUpdateListener {
        /**
         * Preference key shared with this task for the Last-Modified time of the cached list.
         */
        String PREFERENCES_LAST_MODIFIED_KEY = "update_list_last_modified";

        void onUpdated(UpdateResult updateResult);
    }

    /**
     * Reads a JSON null as "" instead of null; any read error is printed and also yields "".
     */
    public static class StringAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter writer, String string) {
            try {
                if (string == null) {
                    writer.nullValue();
                } else {
                    writer.value(string);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public String read(JsonReader reader) {
            try {
                // The null token has to be consumed with nextNull, or the reader would stay on it
                // and the next read would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return "";
                } else {
                    return reader.nextString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Reads JSON null, and any string or number that Integer.parseInt rejects, as 0; for example
     * "42" gives 42 while "4.5" and "abc" give 0.
     */
    public static class IntegerAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter writer, Integer integer) throws IOException {
            // Writes the value as a JSON string, e.g. 7 as "7", which read parses back through
            // nextString and parseInt.
            writer.value(String.valueOf(integer));
        }

        @Override
        public Integer read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0;
            }
            try{
              	// nextString also accepts a JSON number token and returns its text, so both 42 and
              	// "42" reach parseInt.
              	return Integer.parseInt(reader.nextString());
            } catch (NumberFormatException e) {
            	return 0;
            }
        }
    }
}
