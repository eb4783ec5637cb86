package app.editor.layer;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class TextElement {
    public text.TextStyle getTextData() { return new text.TextStyle(); }
}
