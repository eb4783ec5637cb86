/*
 * Callback interface for changes to a TripleKey and to a key's boolean state.
 */
package util.key;

@Deprecated
public interface KeyListener {
    void onKeyChanged(TripleKey tripleKey);

    void onStateChanged(int key, boolean state);
}
