/*
 * Single-method contract for anything that can be switched between enabled and disabled.
 */
package editor;

public interface EnabledListener {

    void setEnabled(boolean enabled);
}
