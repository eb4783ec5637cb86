/*
 * Downloads a strings XML file from the content server into a folder for the prefix, then parses
 * the local copy with StringsXmlHandler into the app's string store. The server's last-modified
 * header decides whether the body is written over the local copy. That header is stored in shared
 * preferences under the prefix plus "version". When no download happens, the copy kept from
 * earlier runs is parsed instead, so strings still load offline. The network call blocks, so run
 * belongs on a background thread.
 */
package app.strings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.play.core.assetpacks.DownloadFolder;

import http.ContentServer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import collage.CollageApp;

public class DownloadStringRunnable implements Runnable {
    public String url;
    public Context context;
    public String prefix;

    public DownloadStringRunnable(Context context, String url, String prefix) {
        this.url = url;
        this.context = context;
        this.prefix = prefix;

    }

    @Override
    public void run() {
        // Without a URL nothing is fetched, and the cached copy is not parsed either.
        if (url == null) {
            return;
        }

        InputStream inputStream = null;
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ContentServer.url(url));
        Request request = requestBuilder.build();

        File output = null;
        String path = DownloadFolder.path(context);
        if (path != null) {
            // Each folder level is made separately, since mkdir creates no missing parents.
            File outputFolder = new File(path + File.separator + "string" + File.separator);
            if (!outputFolder.exists()) {
                outputFolder.mkdir();
            }
            // The child's leading separator is resolved under the parent, so the folder named by
            // the prefix lands inside the string folder.
            outputFolder = new File(outputFolder, File.separator + prefix);
            if (!outputFolder.exists()) {
                outputFolder.mkdir();
            }
            output = new File(outputFolder, File.separator + "strings.xml");
            // An empty file is created up front so the exists checks below pass. If the download
            // then fails, the empty file is parsed and the SAX error is logged.
            if (!output.exists()) {
                try {
                    output.createNewFile();
                } catch (IOException e) {
                    Log.e(DownloadStringRunnable.class.getSimpleName(), e.getMessage() + "");
                }
            }

        }
        try {
            Call call = client.newCall(request);
            Response response = call.execute();

            // When the server sends no last-modified header, the body is never written and only
            // the local copy is parsed.
            String lastModified = response.headers().get("last-modified");
            if (lastModified == null) {
                lastModified = null;
            }
            // For example, prefix "fr" stores its time under the key "frversion".
            String key = prefix + "version";
            SharedPreferences sharedPref = null;
            String oldLastModified = null;
            if (context != null) {
                sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                oldLastModified = sharedPref.getString(key, null);
            }
            // Only rewrite the local copy when the server reports a different modification time;
            // the time is stored once the copy is whole, so a failed download is fetched again.
            if (lastModified != null && !lastModified.equals(oldLastModified)) {
                ResponseBody body = response.body();
                if (body != null) {
                    inputStream = body.byteStream();
                }
                // If there is no local file, nothing is written and the body stream itself stays
                // set and is parsed below.
                if (inputStream != null && output != null && output.exists()) {
                    FileOutputStream outputStream = new FileOutputStream(output);
                    byte[] tmp = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(tmp)) != -1) {
                        outputStream.write(tmp, 0, len);
                    }
                    outputStream.close();
                    if (sharedPref != null) {
                        sharedPref.edit().putString(key, lastModified).apply();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(DownloadStringRunnable.class.getSimpleName(), e.getMessage() + "");
        }
        // Any existing local file replaces the network stream as parse input, whether it was just
        // written, left from an earlier run or is still empty.
        if (output != null && output.exists()) {
            try {
                inputStream = new FileInputStream(output);
            } catch (Exception e) {
                Log.e(DownloadStringRunnable.class.getSimpleName(), e.getMessage() + "");
            }
        }
        if (inputStream != null) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // StringsXmlHandler reads the element names from localName
                factory.setNamespaceAware(true);
                SAXParser saxParser = factory.newSAXParser();
                StringsXmlHandler stringsXmlHandler = new StringsXmlHandler(CollageApp.getInstance(context));
                saxParser.parse(inputStream, stringsXmlHandler);
            } catch (SAXException e) {
                Log.e(DownloadStringRunnable.class.getSimpleName(), "SAXException  " + e.getMessage());
            } catch (ParserConfigurationException e) {
                Log.e(DownloadStringRunnable.class.getSimpleName(), "ParserConfigurationException  " + e.getMessage());
            } catch (IOException e) {
                Log.e(DownloadStringRunnable.class.getSimpleName(), "IOException   " + e.getMessage());
            } finally {
                // The stream is closed whatever the parse outcome.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(DownloadStringRunnable.class.getSimpleName(), e.getMessage() + "");
                }
            }
        }
    }

}
