package data;


/**
 * Named by the editor's first-commit code and held by no file: written from its callers, with only the members they use.
 */
public class EditorItem {

}
