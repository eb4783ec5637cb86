/*
 * Stand-in for androidx.renderscript.Type (see RenderScript): the size of an allocation.
 */
package androidx.renderscript;

public class Type {

    public final int x;
    public final int y;

    public Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
