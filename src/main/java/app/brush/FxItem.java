/*
 * Plain mutable record of a type code, key, value string, count and enabled flag; the
 * four-argument constructor leaves key null.
 */
package app.brush;

public class FxItem {
    public int type;
    public String key;
    public String value;
    public int count;
    public boolean enabled;

    public FxItem() {
    }

    public FxItem(int type, String value, int count, boolean enabled) {
        this.type = type;
        this.value = value;
        this.count = count;
        this.enabled = enabled;
    }
}
