/*
 * Mutable holder of an int icon, an int name and a selection flag, printed by toString.
 */
package app.filter;

public class OperateData {

    public int icon;

    public int name;

    public boolean select;

    @Override
    public String toString() {
        return "OperateData{" +
                "icon=" + icon +
                ", name=" + name +
                ", isSelect=" + select +
                '}';
    }
}
