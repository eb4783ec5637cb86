package app.editor.layer;


/**
 * Named by the editor's first-commit code and held by no file: written from its callers, with only the members they use.
 */
public class TextElement {
    public text.TextStyle getTextData() { return new text.TextStyle(); }
}
