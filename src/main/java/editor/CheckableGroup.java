/*
 * Holds which item id is checked, readable and settable by that id.
 */
package editor;

public interface CheckableGroup {
    int getCheckedId();
    void setCheckedId(int checkedId);
}
