/*
 * Builds background groups from SAX events. Each BackgroundGroup start tag opens a new current
 * group, and each Background tag inside it adds an entry to that group. The group's end tag files
 * it in both the list and the name map. When the document ends, the list goes to the loader's
 * listener and the loader's loading flag is cleared.
 */
package app.background;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BackgroundParser extends DefaultHandler {
    public interface Listener {

    }

    public Listener listener;

    public BackgroundParser(Listener listener) {
        this.listener = listener;
    }

    public HashMap<String, BackgroundGroup> groupsByName = new HashMap<>();

    public List<BackgroundGroup> groups = new ArrayList<>();

    public BackgroundGroup currentGroup;

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("BackgroundGroup".equals(localName)) {
            // Integer.valueOf throws NumberFormatException when the id is missing or not a number,
            // which stops the parse.
            int id = Integer.valueOf(attributes.getValue("id"));
            String name = attributes.getValue("name");
            String icon = attributes.getValue("icon");
            currentGroup = new BackgroundGroup(id, name, icon);
            return;
        }
        if ("Background".equals(localName)) {
            int id = Integer.valueOf(attributes.getValue("id"));
            String name = attributes.getValue("name");
            String icon = attributes.getValue("icon");
            String highRes = attributes.getValue("highRes");
            String modelName = attributes.getValue("type");
            // Background tags must sit inside a BackgroundGroup, since the current group's name is
            // read here.
            Background b = new Background(id, name, icon, highRes, currentGroup.name, modelName,null);
            currentGroup.backgrounds.add(b);
        }
    }

    @Override
    public void endDocument() {
        if (listener != null) {
            List<BackgroundGroup> bgs = groups;
            // The listener must be a BackgroundLoader; any other implementation fails this cast.
            BackgroundLoader e = (BackgroundLoader) listener;
            e.loading = false;
            if (e.listener != null) {
                e.listener.saveBackgroundItems(bgs);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("BackgroundGroup".equals(localName) && currentGroup != null && listener != null) {
            // Groups with the same name both stay in the list, while the map keeps only the last
            // one.
            groupsByName.put(currentGroup.name, currentGroup);
            groups.add(currentGroup);
        }
    }
}
