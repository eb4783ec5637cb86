/*
 * Implements DownloadDao with hand-built Room adapters and cursor readers for eight tables:
 * Sticker, StickerGroup, and the group and item tables of the free, poster and splicing shops. The
 * constructor builds one Binder per entity type, which writes fields into statement slots in the
 * order of that table's column string. It then wraps each Binder in insertion, update and deletion
 * adapters whose SQL is generated from the same strings. Reads go through byId and query, which
 * rebuild entities row by row with a Reader. Each write call runs in its own transaction.
 */
package app.sticker.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import lantelix.BackgroundStickerEntry;
import lantelix.BackgroundStickerState;
import lantelix.FreeStickerEntry;
import lantelix.FreeStickerState;
import lantelix.PosterStickerEntry;
import lantelix.PosterStickerState;
import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;
import lantelix.StickerItem;

/**
 * DownloadDao over the eight tables of DownLoadDatabase. Columns and fields pair up as in
 * PosterStickerQuery: id=timestamp, downloadType=title, fileName=category, downloadPath=fileName,
 * downloaded=locked, localPath=previewPath, groupName=thumbPath, thumbPath=posterPath,
 * versionCode=remotePath.
 */
public class StickerDaoImpl implements DownloadDao {
    /**
     * The nine columns shared by every table, in the order bindCommon fills them. Any change here
     * must be matched in bindCommon and readCommon, or values land in the wrong columns.
     */
    public static final String COMMON = "`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`";
    /**
     * Sticker has five columns of its own plus COMMON, 14 in all, which is the count given to the
     * Sticker adapters.
     */
    public static final String STICKER = "`type`,`position`,`lastClickTime`,`clickCount`,`isSvg`," + COMMON;
    /**
     * StickerGroup has eight columns of its own plus COMMON, 17 in all.
     */
    public static final String STICKER_GROUP = "`storeImg`,`needPay`,`type`,`position`,`bgColor`,`enName`,`downloadTime`,`shopPosition`," + COMMON;

    public final RoomDatabase database;
    /**
     * One adapter per table and operation, all built once in the constructor. Only Sticker and
     * StickerGroup get deletion adapters.
     */
    public final EntityInsertionAdapter<ShopStickerTiming> stickerInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<ShopStickerTiming> stickerUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<ShopStickerTiming> stickerDeletionAdapter;
    public final EntityInsertionAdapter<ShopStickerEntry> stickerGroupInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<ShopStickerEntry> stickerGroupUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<ShopStickerEntry> stickerGroupDeletionAdapter;
    public final EntityInsertionAdapter<FreeStickerEntry> freeGroupInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<FreeStickerEntry> freeGroupUpdateAdapter;
    public final EntityInsertionAdapter<FreeStickerState> freeStickerInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<FreeStickerState> freeStickerUpdateAdapter;
    public final EntityInsertionAdapter<PosterStickerEntry> posterGroupInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<PosterStickerEntry> posterGroupUpdateAdapter;
    public final EntityInsertionAdapter<PosterStickerState> posterStickerInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<PosterStickerState> posterStickerUpdateAdapter;
    public final EntityInsertionAdapter<BackgroundStickerEntry> splicingGroupInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<BackgroundStickerEntry> splicingGroupUpdateAdapter;
    public final EntityInsertionAdapter<BackgroundStickerState> splicingStickerInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<BackgroundStickerState> splicingStickerUpdateAdapter;

    /**
     * Writes one entity into a statement's slots, from slot 1 on, in the order of its table's
     * column string.
     */
    interface Binder<T> {
        void bind(SupportSQLiteStatement statement, T item);
    }

    /**
     * Builds one entity from the cursor's current row. It must not move the cursor itself, since
     * query advances it and a move here would skip rows.
     */
    interface Reader<T> {
        T read(Cursor cursor);
    }

    /**
     * Binders are built before the adapters because each adapter captures its binder. The
     * insertion and update adapters of a table share one binder, one column string and one count,
     * so both put each field in the same column.
     */
    public StickerDaoImpl(RoomDatabase database) {
        this.database = database;
        // Slots 1 to 5 take the sticker's own fields and COMMON fills slots 6 to 14. For example,
        // expired=true is stored as 1 in isSvg.
        Binder<ShopStickerTiming> sticker = (s, t) -> {
            s.bindLong(1, t.type);
            s.bindLong(2, t.startTime);
            s.bindLong(3, t.endTime);
            s.bindLong(4, t.duration);
            s.bindLong(5, t.expired ? 1 : 0);
            bindCommon(s, 6, t);
        };
        // Slots 1 to 8 take the group's own fields and COMMON fills slots 9 to 17.
        Binder<ShopStickerEntry> stickerGroup = (s, g) -> {
            bindString(s, 1, g.subtitle);
            s.bindLong(2, g.premium ? 1 : 0);
            s.bindLong(3, g.sortOrder);
            s.bindLong(4, g.updateTime);
            bindString(s, 5, g.iconUrl);
            bindString(s, 6, g.description);
            s.bindLong(7, g.fileSize);
            s.bindLong(8, g.rank);
            bindCommon(s, 9, g);
        };
        // The three shop group types share one layout: six columns of their own through bindGroup,
        // then COMMON in slots 7 to 15.
        Binder<FreeStickerEntry> freeGroup = (s, g) -> bindGroup(s, g, g.subtitle, g.premium, g.sortOrder, g.count, g.iconUrl, g.description);
        Binder<PosterStickerEntry> posterGroup = (s, g) -> bindGroup(s, g, g.subtitle, g.premium, g.sortOrder, g.count, g.iconUrl, g.description);
        Binder<BackgroundStickerEntry> splicingGroup = (s, g) -> bindGroup(s, g, g.subtitle, g.premium, g.sortOrder, g.count, g.iconUrl, g.description);
        // Shop items likewise share bindItem: six columns of their own, then COMMON in slots 7 to
        // 15.
        Binder<FreeStickerState> freeSticker = (s, i) -> bindItem(s, i, i.type, i.version, i.visible, i.progress, i.downloadState, i.selected);
        Binder<PosterStickerState> posterSticker = (s, i) -> bindItem(s, i, i.type, i.version, i.visible, i.progress, i.downloadState, i.selected);
        Binder<BackgroundStickerState> splicingSticker = (s, i) -> bindItem(s, i, i.type, i.version, i.visible, i.progress, i.downloadState, i.selected);

        // Each count must equal the number of columns in the string passed with it. It sets how
        // many ? marks an insert gets and which slot holds the update's WHERE id.
        stickerInsertionAdapter = insertion("Sticker", STICKER, 14, sticker);
        stickerUpdateAdapter = update("Sticker", STICKER, 14, sticker);
        stickerDeletionAdapter = deletion("Sticker");
        stickerGroupInsertionAdapter = insertion("StickerGroup", STICKER_GROUP, 17, stickerGroup);
        stickerGroupUpdateAdapter = update("StickerGroup", STICKER_GROUP, 17, stickerGroup);
        stickerGroupDeletionAdapter = deletion("StickerGroup");
        // groupColumns puts the table's own type column, here freeType, third in the list.
        freeGroupInsertionAdapter = insertion("FreeGroup", groupColumns("freeType"), 15, freeGroup);
        freeGroupUpdateAdapter = update("FreeGroup", groupColumns("freeType"), 15, freeGroup);
        freeStickerInsertionAdapter = insertion("FreeSticker", itemColumns("freeType"), 15, freeSticker);
        freeStickerUpdateAdapter = update("FreeSticker", itemColumns("freeType"), 15, freeSticker);
        posterGroupInsertionAdapter = insertion("PosterGroup", groupColumns("posterType"), 15, posterGroup);
        posterGroupUpdateAdapter = update("PosterGroup", groupColumns("posterType"), 15, posterGroup);
        posterStickerInsertionAdapter = insertion("PosterSticker", itemColumns("posterType"), 15, posterSticker);
        posterStickerUpdateAdapter = update("PosterSticker", itemColumns("posterType"), 15, posterSticker);
        splicingGroupInsertionAdapter = insertion("SplicingGroup", groupColumns("splicingType"), 15, splicingGroup);
        splicingGroupUpdateAdapter = update("SplicingGroup", groupColumns("splicingType"), 15, splicingGroup);
        // SplicingSticker has one more column than the other item tables. The fifteen item slots
        // are bound first, then locked2 goes to slot 16. This matches the `isSvg` appended to the
        // column list and the count of 16.
        Binder<BackgroundStickerState> splicingWithSvg = (s, i) -> {
            splicingSticker.bind(s, i);
            s.bindLong(16, i.locked2 ? 1 : 0);
        };
        splicingStickerInsertionAdapter = insertion("SplicingSticker", itemColumns("splicingType") + ",`isSvg`", 16, splicingWithSvg);
        splicingStickerUpdateAdapter = update("SplicingSticker", itemColumns("splicingType") + ",`isSvg`", 16, splicingWithSvg);
    }

    /**
     * Example: groupColumns("posterType") gives
     * `storeImg`,`needPay`,`posterType`,`position`,`bgColor`,`enName` followed by COMMON, 15
     * columns in the order bindGroup binds them.
     */
    static String groupColumns(String typeColumn) {
        return "`storeImg`,`needPay`,`" + typeColumn + "`,`position`,`bgColor`,`enName`," + COMMON;
    }

    /**
     * For items, the type column comes first, then position, needPay, progress, downloadState,
     * isHot and COMMON, the order bindItem binds them.
     */
    static String itemColumns(String typeColumn) {
        return "`" + typeColumn + "`,`position`,`needPay`,`progress`,`downloadState`,`isHot`," + COMMON;
    }

    /**
     * A null field becomes SQL NULL through bindNull instead of being passed to bindString.
     */
    static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Fills nine slots, start to start+8, in COMMON's order. With start 6, timestamp goes to slot
     * 6 (id) and remotePath to slot 14 (versionCode). Fields pair with columns by position, not by
     * name, so for example title lands in downloadType.
     */
    static void bindCommon(SupportSQLiteStatement s, int start, StickerItem item) {
        s.bindLong(start, item.timestamp);
        bindString(s, start + 1, item.category);
        bindString(s, start + 2, item.fileName);
        s.bindLong(start + 3, item.locked ? 1 : 0);
        bindString(s, start + 4, item.previewPath);
        bindString(s, start + 5, item.thumbPath);
        bindString(s, start + 6, item.title);
        bindString(s, start + 7, item.posterPath);
        bindString(s, start + 8, item.remotePath);
    }

    /**
     * Parameters are named after the columns they fill. Callers pass fields with other names, such
     * as subtitle as storeImg, sortOrder as type and count as position.
     */
    static void bindGroup(SupportSQLiteStatement s, StickerItem g, String storeImg, boolean needPay, int type, int position, String bgColor, String enName) {
        bindString(s, 1, storeImg);
        s.bindLong(2, needPay ? 1 : 0);
        s.bindLong(3, type);
        s.bindLong(4, position);
        bindString(s, 5, bgColor);
        bindString(s, 6, enName);
        bindCommon(s, 7, g);
    }

    /**
     * Callers map type, version, visible, progress, downloadState and selected onto these six
     * columns. Booleans are stored as 1 or 0.
     */
    static void bindItem(SupportSQLiteStatement s, StickerItem i, int type, int position, boolean needPay, int progress, int downloadState, boolean isHot) {
        s.bindLong(1, type);
        s.bindLong(2, position);
        s.bindLong(3, needPay ? 1 : 0);
        s.bindLong(4, progress);
        s.bindLong(5, downloadState);
        s.bindLong(6, isHot ? 1 : 0);
        bindCommon(s, 7, i);
    }

    <T> EntityInsertionAdapter<T> insertion(String table, String columns, int count, Binder<T> binder) {
        // Builds one ? per column. For example, a count of 3 gives ?,?,? so count has to match the
        // length of the column list.
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        // With OR ABORT, a constraint violation ends the statement with an exception. Inside
        // write, that exception skips setTransactionSuccessful, so the batch is rolled back.
        String sql = "INSERT OR ABORT INTO `" + table + "` (" + columns + ") VALUES (" + marks + ")";
        return new EntityInsertionAdapter<T>(database) {
            @Override
            public String createQuery() {
                return sql;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, T value) {
                binder.bind(statement, value);
            }
        };
    }

    <T extends StickerItem> EntityDeletionOrUpdateAdapter<T> update(String table, String columns, int count, Binder<T> binder) {
        // Turns each backticked column into a `column` = ? pair, so `a`,`b` becomes `a` = ?,`b` =
        // ?. Splitting on commas works because no column name here contains one.
        StringBuilder sets = new StringBuilder();
        for (String column : columns.split(",")) {
            sets.append(sets.length() == 0 ? "" : ",").append(column).append(" = ?");
        }
        // The SET list includes `id` itself, so the row's key is rewritten with the same timestamp
        // it is matched on.
        String sql = "UPDATE OR ABORT `" + table + "` SET " + sets + " WHERE `id` = ?";
        return new EntityDeletionOrUpdateAdapter<T>(database) {
            @Override
            public String createQuery() {
                return sql;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, T value) {
                binder.bind(statement, value);
                // The WHERE slot comes right after the count SET slots and takes the entity's
                // timestamp. For Sticker, with 14 columns, that is slot 15; for SplicingSticker,
                // with 16 columns, it is slot 17.
                statement.bindLong(count + 1, value.timestamp);
            }
        };
    }

    <T extends StickerItem> EntityDeletionOrUpdateAdapter<T> deletion(String table) {
        // Deletion binds only the id; every other field of the entity is ignored.
        String sql = "DELETE FROM `" + table + "` WHERE `id` = ?";
        return new EntityDeletionOrUpdateAdapter<T>(database) {
            @Override
            public String createQuery() {
                return sql;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, T value) {
                statement.bindLong(1, value.timestamp);
            }
        };
    }

    /**
     * Reads the six COMMON columns that the entity constructors don't take. id, downloadType and
     * fileName reach the entity through its constructor instead, via id, title and category below.
     */
    static void readCommon(Cursor c, StickerItem item) {
        item.fileName = c.getString(c.getColumnIndexOrThrow("downloadPath"));
        item.locked = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        item.previewPath = c.getString(c.getColumnIndexOrThrow("localPath"));
        item.thumbPath = c.getString(c.getColumnIndexOrThrow("groupName"));
        item.posterPath = c.getString(c.getColumnIndexOrThrow("thumbPath"));
        item.remotePath = c.getString(c.getColumnIndexOrThrow("versionCode"));
    }

    static long id(Cursor c) {
        return c.getLong(c.getColumnIndexOrThrow("id"));
    }

    static String title(Cursor c) {
        return c.getString(c.getColumnIndexOrThrow("downloadType"));
    }

    static String category(Cursor c) {
        return c.getString(c.getColumnIndexOrThrow("fileName"));
    }

    /**
     * getColumnIndexOrThrow makes every reader throw when a column is missing from the result,
     * rather than read from a wrong index.
     */
    static int intOf(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    static String stringOf(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Reverses the Sticker binder: position, lastClickTime and clickCount go back into startTime,
     * endTime and duration, and a nonzero isSvg into expired.
     */
    public static ShopStickerTiming readSticker(Cursor c) {
        ShopStickerTiming t = new ShopStickerTiming(id(c), title(c), category(c));
        t.type = intOf(c, "type");
        t.startTime = c.getLong(c.getColumnIndexOrThrow("position"));
        t.endTime = c.getLong(c.getColumnIndexOrThrow("lastClickTime"));
        t.duration = c.getLong(c.getColumnIndexOrThrow("clickCount"));
        t.expired = intOf(c, "isSvg") != 0;
        readCommon(c, t);
        return t;
    }

    /**
     * Reverses the StickerGroup binder column by column, with downloadTime going back into
     * fileSize and shopPosition into rank.
     */
    public static ShopStickerEntry readStickerGroup(Cursor c) {
        ShopStickerEntry g = new ShopStickerEntry(id(c), title(c), category(c));
        g.subtitle = stringOf(c, "storeImg");
        g.premium = intOf(c, "needPay") != 0;
        g.sortOrder = intOf(c, "type");
        g.updateTime = c.getLong(c.getColumnIndexOrThrow("position"));
        g.iconUrl = stringOf(c, "bgColor");
        g.description = stringOf(c, "enName");
        g.fileSize = c.getLong(c.getColumnIndexOrThrow("downloadTime"));
        g.rank = intOf(c, "shopPosition");
        readCommon(c, g);
        return g;
    }

    /**
     * The three shop group readers differ only in their type column and entity class. In each,
     * position goes back into count.
     */
    static FreeStickerEntry readFreeGroup(Cursor c) {
        FreeStickerEntry g = new FreeStickerEntry(id(c), title(c), category(c));
        g.subtitle = stringOf(c, "storeImg");
        g.premium = intOf(c, "needPay") != 0;
        g.sortOrder = intOf(c, "freeType");
        g.count = intOf(c, "position");
        g.iconUrl = stringOf(c, "bgColor");
        g.description = stringOf(c, "enName");
        readCommon(c, g);
        return g;
    }

    static PosterStickerEntry readPosterGroup(Cursor c) {
        PosterStickerEntry g = new PosterStickerEntry(id(c), title(c), category(c));
        g.subtitle = stringOf(c, "storeImg");
        g.premium = intOf(c, "needPay") != 0;
        g.sortOrder = intOf(c, "posterType");
        g.count = intOf(c, "position");
        g.iconUrl = stringOf(c, "bgColor");
        g.description = stringOf(c, "enName");
        readCommon(c, g);
        return g;
    }

    static BackgroundStickerEntry readSplicingGroup(Cursor c) {
        BackgroundStickerEntry g = new BackgroundStickerEntry(id(c), title(c), category(c));
        g.subtitle = stringOf(c, "storeImg");
        g.premium = intOf(c, "needPay") != 0;
        g.sortOrder = intOf(c, "splicingType");
        g.count = intOf(c, "position");
        g.iconUrl = stringOf(c, "bgColor");
        g.description = stringOf(c, "enName");
        readCommon(c, g);
        return g;
    }

    /**
     * Item readers mirror bindItem: needPay comes back as visible and isHot as selected.
     */
    public static FreeStickerState readFreeSticker(Cursor c) {
        FreeStickerState i = new FreeStickerState(id(c), title(c), category(c));
        i.type = intOf(c, "freeType");
        i.version = intOf(c, "position");
        i.visible = intOf(c, "needPay") != 0;
        i.progress = intOf(c, "progress");
        i.downloadState = intOf(c, "downloadState");
        i.selected = intOf(c, "isHot") != 0;
        readCommon(c, i);
        return i;
    }

    public static PosterStickerState readPosterSticker(Cursor c) {
        PosterStickerState i = new PosterStickerState(id(c), title(c), category(c));
        i.type = intOf(c, "posterType");
        i.version = intOf(c, "position");
        i.visible = intOf(c, "needPay") != 0;
        i.progress = intOf(c, "progress");
        i.downloadState = intOf(c, "downloadState");
        i.selected = intOf(c, "isHot") != 0;
        readCommon(c, i);
        return i;
    }

    /**
     * Also reads isSvg into locked2, the extra column bound in slot 16.
     */
    public static BackgroundStickerState readSplicingSticker(Cursor c) {
        BackgroundStickerState i = new BackgroundStickerState(id(c), title(c), category(c));
        i.type = intOf(c, "splicingType");
        i.version = intOf(c, "position");
        i.visible = intOf(c, "needPay") != 0;
        i.progress = intOf(c, "progress");
        i.downloadState = intOf(c, "downloadState");
        i.selected = intOf(c, "isHot") != 0;
        i.locked2 = intOf(c, "isSvg") != 0;
        readCommon(c, i);
        return i;
    }

    /**
     * Runs the query and reads every row; the query is released afterwards when release is set.
     */
    public <T> List<T> query(RoomSQLiteQuery query, Reader<T> reader, boolean release) {
        // Room's check that this blocking read is not made inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // false reads the rows straight from the database cursor without copying them first, and
        // null means no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Presized from the row count. No rows give an empty list, never null.
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
            return result;
        } finally {
            // The cursor is closed even if a reader throws. The query is released only on request,
            // because the LiveData callables pass false and release their query themselves.
            cursor.close();
            if (release) {
                query.release();
            }
        }
    }

    <T> T byId(String table, long id, Reader<T> reader) {
        // The table name is joined in unquoted and only the id is bound. release=true hands the
        // query back to Room's pool after this one use.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM " + table + " WHERE id = ?", 1);
        query.bindLong(1, id);
        List<T> rows = query(query, reader, true);
        // Returns null when no row matches; if several rows match, the first is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    <T> void write(EntityInsertionAdapter<T> adapter, Iterable<T> items) {
        // Inserts the whole list in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row. An empty
        // list commits an empty transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            adapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    <T> void write(EntityInsertionAdapter<T> adapter, T item) {
        // The same transaction handling as above, for a single entity.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            adapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    <T> void handle(EntityDeletionOrUpdateAdapter<T> adapter, Iterable<T> items) {
        // Updates or deletes each item in one transaction. An item whose id matches no row changes
        // nothing and raises no error.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            adapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    <T> void handle(EntityDeletionOrUpdateAdapter<T> adapter, T item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            adapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Each DAO method below just pairs a table's adapter or reader with byId, write or handle, so
     * a new table needs its binder, adapters and reader in place first.
     */
    @Override
    public ShopStickerEntry getStickerGroup(long id) {
        return byId("StickerGroup", id, StickerDaoImpl::readStickerGroup);
    }

    @Override
    public ShopStickerTiming getSticker(long id) {
        return byId("Sticker", id, StickerDaoImpl::readSticker);
    }

    @Override
    public void insertStickerGroups(List<ShopStickerEntry> groups) {
        write(stickerGroupInsertionAdapter, groups);
    }

    @Override
    public void updateStickerGroups(List<ShopStickerEntry> groups) {
        handle(stickerGroupUpdateAdapter, groups);
    }

    /**
     * Sticker and StickerGroup are the only tables this class can delete from.
     */
    @Override
    public void deleteStickerGroups(List<ShopStickerEntry> groups) {
        handle(stickerGroupDeletionAdapter, groups);
    }

    @Override
    public void insertSticker(ShopStickerTiming sticker) {
        write(stickerInsertionAdapter, sticker);
    }

    @Override
    public void updateSticker(ShopStickerTiming sticker) {
        handle(stickerUpdateAdapter, sticker);
    }

    @Override
    public void updateStickers(List<ShopStickerTiming> stickers) {
        handle(stickerUpdateAdapter, stickers);
    }

    @Override
    public void deleteStickers(List<ShopStickerTiming> stickers) {
        handle(stickerDeletionAdapter, stickers);
    }

    @Override
    public FreeStickerEntry getFreeGroup(long id) {
        return byId("FreeGroup", id, StickerDaoImpl::readFreeGroup);
    }

    @Override
    public FreeStickerState getFreeSticker(long id) {
        return byId("FreeSticker", id, StickerDaoImpl::readFreeSticker);
    }

    @Override
    public void insertFreeGroups(List<FreeStickerEntry> groups) {
        write(freeGroupInsertionAdapter, groups);
    }

    @Override
    public void updateFreeGroups(List<FreeStickerEntry> groups) {
        handle(freeGroupUpdateAdapter, groups);
    }

    @Override
    public void insertFreeSticker(FreeStickerState sticker) {
        write(freeStickerInsertionAdapter, sticker);
    }

    @Override
    public void updateFreeSticker(FreeStickerState sticker) {
        handle(freeStickerUpdateAdapter, sticker);
    }

    @Override
    public void updateFreeStickers(List<FreeStickerState> stickers) {
        handle(freeStickerUpdateAdapter, stickers);
    }

    @Override
    public PosterStickerEntry getPosterGroup(long id) {
        return byId("PosterGroup", id, StickerDaoImpl::readPosterGroup);
    }

    @Override
    public PosterStickerState getPosterSticker(long id) {
        return byId("PosterSticker", id, StickerDaoImpl::readPosterSticker);
    }

    @Override
    public void insertPosterGroups(List<PosterStickerEntry> groups) {
        write(posterGroupInsertionAdapter, groups);
    }

    @Override
    public void updatePosterGroups(List<PosterStickerEntry> groups) {
        handle(posterGroupUpdateAdapter, groups);
    }

    @Override
    public void insertPosterSticker(PosterStickerState sticker) {
        write(posterStickerInsertionAdapter, sticker);
    }

    @Override
    public void updatePosterSticker(PosterStickerState sticker) {
        handle(posterStickerUpdateAdapter, sticker);
    }

    @Override
    public void updatePosterStickers(List<PosterStickerState> stickers) {
        handle(posterStickerUpdateAdapter, stickers);
    }

    /**
     * Splicing rows also carry the isSvg column, unlike free and poster rows, through
     * readSplicingSticker and the 16-slot adapters.
     */
    @Override
    public BackgroundStickerEntry getSplicingGroup(long id) {
        return byId("SplicingGroup", id, StickerDaoImpl::readSplicingGroup);
    }

    @Override
    public BackgroundStickerState getSplicingSticker(long id) {
        return byId("SplicingSticker", id, StickerDaoImpl::readSplicingSticker);
    }

    @Override
    public void insertSplicingGroups(List<BackgroundStickerEntry> groups) {
        write(splicingGroupInsertionAdapter, groups);
    }

    @Override
    public void updateSplicingGroups(List<BackgroundStickerEntry> groups) {
        handle(splicingGroupUpdateAdapter, groups);
    }

    @Override
    public void insertSplicingSticker(BackgroundStickerState sticker) {
        write(splicingStickerInsertionAdapter, sticker);
    }

    @Override
    public void updateSplicingSticker(BackgroundStickerState sticker) {
        handle(splicingStickerUpdateAdapter, sticker);
    }

    @Override
    public void updateSplicingStickers(List<BackgroundStickerState> stickers) {
        handle(splicingStickerUpdateAdapter, stickers);
    }
}
