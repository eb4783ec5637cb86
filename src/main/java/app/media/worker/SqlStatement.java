package app.media.worker;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementation of {@link androidx.sqlite.db.SupportSQLiteQuery} that keeps all data in memory.
 */
public class SqlStatement implements androidx.sqlite.db.SupportSQLiteQuery, androidx.sqlite.db.SupportSQLiteProgram {
    public volatile String query;

    public final int capacity;

    public int argCount;

    /*
      Indices in these arrays correspond to the position in the bind arguments. Therefore,
      the size of these arrays is {@link #capacity} + 1, because SQLite binds arguments
      with one based indexing and index 0 is never used.
     */
    public final int[] types;
    public final long[] longs;
    public final double[] doubles;
    public final String[] strings;
    public final byte[][] blobs;

    /**
     * Keyed by capacity, so there is at most one pooled statement per capacity; releasing another
     * one of the same capacity replaces it.
     */
    public static final TreeMap<Integer, SqlStatement> POOL = new TreeMap<>();

    /**
     * Returns a pooled instance or a newly created one.
     *
     * @param query The query to be stored.
     * @param argumentCount Number of arguments that this instance can bind.
     * @return A pooled instance or a newly created one
     *
     * @see #release()
     */
    public static SqlStatement obtain(String query, int argumentCount) {
        synchronized (POOL) {
            // Takes the smallest pooled capacity that fits, e.g. a request for 3 with 2, 5 and 8
            // pooled takes 5.
            Map.Entry<Integer, SqlStatement> entry = POOL.ceilingEntry(argumentCount);
            if (entry != null) {
                POOL.remove(entry.getKey());
                SqlStatement statement = entry.getValue();
                // Arrays still hold the previous user's values, so every index from 1 to argCount
                // must be bound again before bindTo is called, or the old value is bound.
                statement.query = query;
                statement.argCount = argumentCount;
                return statement;
            }
        }
        SqlStatement statement = new SqlStatement(argumentCount);
        statement.query = query;
        statement.argCount = argumentCount;
        return statement;
    }

    public SqlStatement(int capacity) {
        this.capacity = capacity;
        // +1 for 1 based indexing
        int limit = capacity + 1;
        types = new int[limit];
        longs = new long[limit];
        doubles = new double[limit];
        strings = new String[limit];
        blobs = new byte[limit][];
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void bindTo(androidx.sqlite.db.SupportSQLiteProgram program) {
        for (int index = 1; index <= argCount; index++) {
            // Type 0 means never bound on this instance, and such an index is skipped.
            switch (types[index]) {
                case 1: // null
                    program.bindNull(index);
                    break;
                case 2: // long
                    program.bindLong(index, longs[index]);
                    break;
                case 3: // double
                    program.bindDouble(index, doubles[index]);
                    break;
                case 4: // string
                    program.bindString(index, strings[index]);
                    break;
                case 5: // blob
                    program.bindBlob(index, blobs[index]);
                    break;
            }
        }
    }

    /**
     * Releases this statement into the pool.
     * <p>
     * After released, values of this statement should not be accessed.
     */
    public void release() {
        synchronized (POOL) {
            POOL.put(capacity, this);
            // prune: once the pool holds more than 15 entries, keep only 10
            if (POOL.size() > 15) {
                int toBeRemoved = POOL.size() - 10;
                Iterator<Integer> iterator = POOL.descendingKeySet().iterator();
                while (toBeRemoved-- > 0) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void bindNull(int index) {
        // index runs from 1 to capacity; a larger index throws ArrayIndexOutOfBoundsException.
        types[index] = 1;
    }

    @Override
    public void bindLong(int index, long value) {
        types[index] = 2;
        longs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = 3;
        doubles[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        types[index] = 4;
        strings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = 5;
        blobs[index] = value;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    /**
     * Every index from 1 to capacity counts as bound to null afterwards.
     */
    @Override
    public void clearBindings() {
        java.util.Arrays.fill(types, 1);
        java.util.Arrays.fill(strings, null);
        java.util.Arrays.fill(blobs, null);
    }

    /**
     * Does not return the statement to the pool; only release does.
     */
    @Override
    public void close() {
    }
}
