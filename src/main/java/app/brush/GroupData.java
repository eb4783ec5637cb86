/*
 * Holds a list of FxItem entries with start and end indexes and a level.
 */
package app.brush;

import java.util.List;

public class GroupData {
    public int startIndex;
    public int endIndex;
    public List<FxItem> entries;
    public int level;
}
