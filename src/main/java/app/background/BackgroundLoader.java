/*
 * Reads the bundled backgrounds XML from the app assets and parses it with BackgroundParser. When
 * the document ends, the parser calls back into this loader and hands the built groups to the
 * loader's listener. Parsing runs on whatever thread calls run, so the listener is called on that
 * thread too. The handler callback passes a list carried in a message to the same listener.
 */
package app.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class BackgroundLoader implements  BackgroundParser.Listener, Runnable, Handler.Callback {
    public Context context;
    public Listener listener;
    public boolean loading;
    public boolean started;

    public BackgroundLoader(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false when there is no listener lets the Handler fall back to its own message
        // handling.
        if (listener != null) {
            List<BackgroundGroup> bgs = (List)msg.obj;
            listener.saveBackgroundItems(bgs);
            return true;
        }
        return false;
    }
    @Override
    public void run() {
        AssetManager manager = context.getAssets();
        // The try-with-resources closes the asset stream whether or not parsing succeeds.
        try (InputStream inputStream = manager.open("editor_backgrounds/backgrounds.xml")) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // element names are matched by local name, which a parser fills only when namespace-aware
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            BackgroundParser handler = new BackgroundParser(this);
            saxParser.parse(inputStream, handler);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            Log.e("BackgroundLoader", e.getMessage());
        }
    }
    public interface Listener {
        void saveBackgroundItems(List<BackgroundGroup> backgroundGroupItems);
    }
}
