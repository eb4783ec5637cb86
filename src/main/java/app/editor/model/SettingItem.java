package app.editor.model;

/**
 * One choice of an editor-settings list: the label shown and, for sizes, the value it stands for.
 */
public class SettingItem {
    public String name;
    public int value;
}
