/*
 * Collects the text of elements named summary, summary1, summary2 and so on into the shared
 * CollageApp.strings map, replacing earlier values. count holds how many of these keys have been
 * taken, and the start and end tags track which element's text is arriving.
 */
package app.strings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import collage.CollageApp;

public class StringsXmlHandler extends DefaultHandler {
    public String currentElement;
    public String currentKey;
    public int count = 0;
    public CollageApp store;

    public StringsXmlHandler(CollageApp store) {
        this.store = store;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String vist = new String(ch, start, length);
        // SAX may split one element's text over several calls, so text for the last stored key is
        // appended. At count 2 that key is summary1.
        if (count > 0) {
            String previousKey = count == 1 ? "summary" : "summary" + (count - 1);
            if (currentElement.equals(previousKey) && CollageApp.strings.get(previousKey) != null) {
                CollageApp.strings.put(previousKey, CollageApp.strings.get(previousKey) + vist);
                return;
            }
        }
        if (count == 0) {
            currentKey = "summary";
        } else {
            currentKey = "summary" + count;
        }

        // Only the next key in sequence is taken, so summary2 appearing before summary1 is
        // skipped.
        if (currentElement.equals(currentKey)) {
            count++;
            if (CollageApp.strings.get(currentKey) != null) {
                CollageApp.strings.remove(currentKey);
            }
            CollageApp.strings.put(currentKey, vist);
        }
        currentKey = null;

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentElement = localName;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Clearing the name keeps whitespace between elements from matching a key.
        currentElement = "";
    }
}
