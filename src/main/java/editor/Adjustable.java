/*
 * Contract for a control that holds an int value, with a settable range and selection.
 */
package editor;

public interface Adjustable {

    void setRange(int range);

    void setSelection(int selection);

    void setValue(int value);

    int getValue();
}
