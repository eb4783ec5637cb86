package app.editor.layer;


/**
 * A text element that the editor's startEditing opens in the text panel with its style (getTextData); nothing calls
 * startEditing, so nothing reaches getTextData.
 */
public class TextElement {
    public text.TextStyle getTextData() { return new text.TextStyle(); }
}
