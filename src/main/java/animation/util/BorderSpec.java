/*
 * Holds nothing; the constructor ignores color, width and radius.
 */
package animation.util;

public class BorderSpec {
    public BorderSpec(int borderColor, float borderWidth, float cornerRadius) {
    }
}
