/*
 * Callbacks for an item being picked, its text changing, or a reset.
 */
package app.ui.widget;

public interface ItemCallback {

    void onItemSelected(int position, String object);

    void onTextChanged(String s);

    void onReset();
}
