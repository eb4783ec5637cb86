/*
 * Returns index 0 whatever Adjustable is passed, including null, since the argument is never read.
 */
package editor;

public final class EditorUtils {
    public static int getDefaultIndex(Adjustable adjustable) {
        return 0;
    }
}
