package data;


/**
 * An item of the editor's pageList; nothing sets that field.
 */
public class EditorItem {

}
