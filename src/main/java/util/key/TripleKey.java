/*
 * Immutable value holding an index, row and column, compared and hashed on all three.
 */
package util.key;

public final class TripleKey {
    public final int index;
    public final int column;
    public final int row;

    /**
     * Takes row before column, even though the fields are declared column before row.
     */
    public TripleKey(int index, int row, int column) {
        this.index = index;
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TripleKey)) return false;
        TripleKey tripleKey = (TripleKey) o;
        return index == tripleKey.index && row == tripleKey.row && column == tripleKey.column;
    }

    @Override
    public int hashCode() {
        // Combines fields with 17 and 31, so equal keys always hash equally. For example, key (1,
        // 2, 3) gives ((17·31 + 1)·31 + 2)·31 + 3 = 507473.
        int result = 17;
        result = 31 * result + index;
        result = 31 * result + row;
        result = 31 * result + column;
        return result;
    }
}
