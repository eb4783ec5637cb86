package com.fenvaro.lib.photos.editor.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import app.background.db.BackgroundDao;
import app.background.db.BackgroundDaoImpl;

import app.media.worker.t_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EditorDatabase_Impl extends EditorDatabase {
  // Volatile so the double-checked creation in backgroundDao publishes a fully built DAO to other
  // threads.
  public volatile BackgroundDao _backgroundDao;

  @Override
  public y0.c_2 d(DatabaseConfiguration configuration) {
    // The first hash passed below must equal the identity_hash written into room_master_table. If
    // the table definitions change, both must change together along with the schema version given
    // to the delegate.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void a(y0.a_2 _db) {
        // Both tables use an INTEGER _id primary key and have only nullable TEXT columns
        // otherwise. The validation below expects exactly this layout.
        _db.l("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
        _db.l("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
        _db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table holds the schema identity hash. INSERT OR REPLACE keeps a
        // single row.
        _db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
      }

      @Override
      public void b(y0.a_2 _db) {
        // Drops both data tables and leaves room_master_table in place.
        _db.l("DROP TABLE IF EXISTS `BackgroundGroup`");
        _db.l("DROP TABLE IF EXISTS `Background`");
        if (EditorDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(EditorDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void c(y0.a_2 _db) {
        if (EditorDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(EditorDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void d(y0.a_2 _db) {
        EditorDatabase_Impl.this.a = _db;
        EditorDatabase_Impl.this.i(_db);
        if (EditorDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.h.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e(y0.a_2 _db) {
      }

      @Override
      public void f(y0.a_2 _db) {
        // Runs the shown helper on the freshly opened database before validation.
        w0.c_2.a(_db);
      }

      // Rebuilds the expected column set for each table and compares it with what the database
      // reports. The first mismatch fails validation with both layouts in the message.
      @Override
      public RoomOpenHelper.ValidationResult g(y0.a_2 _db) {
        final HashMap<String, w0.e_2.a_2> _columnsBackgroundGroup = new HashMap<String, w0.e_2.a_2>(3);
        // Only _id is non-null, and its primary key position is 1. Every other column is nullable
        // with no key position.
        _columnsBackgroundGroup.put("_id", new w0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsBackgroundGroup.put("name", new w0.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsBackgroundGroup.put("icon", new w0.e_2.a_2("icon", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackgroundGroup = new HashSet(0);
        final HashSet<w0.e_2.d_2> _indicesBackgroundGroup = new HashSet<w0.e_2.d_2>(0);
        final w0.e_2 _infoBackgroundGroup = new w0.e_2("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
        final w0.e_2 _existingBackgroundGroup = w0.e_2.a(_db, "BackgroundGroup");
        if (! _infoBackgroundGroup.equals(_existingBackgroundGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
                  + " Expected:\n" + _infoBackgroundGroup + "\n"
                  + " Found:\n" + _existingBackgroundGroup);
        }
        final HashMap<String, w0.e_2.a_2> _columnsBackground = new HashMap<String, w0.e_2.a_2>(7);
        _columnsBackground.put("_id", new w0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsBackground.put("name", new w0.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsBackground.put("icon", new w0.e_2.a_2("icon", "TEXT", false, 0, null, 1));
        _columnsBackground.put("highRes", new w0.e_2.a_2("highRes", "TEXT", false, 0, null, 1));
        _columnsBackground.put("groupName", new w0.e_2.a_2("groupName", "TEXT", false, 0, null, 1));
        _columnsBackground.put("type", new w0.e_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsBackground.put("localPath", new w0.e_2.a_2("localPath", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackground = new HashSet(0);
        final HashSet<w0.e_2.d_2> _indicesBackground = new HashSet<w0.e_2.d_2>(0);
        final w0.e_2 _infoBackground = new w0.e_2("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
        final w0.e_2 _existingBackground = w0.e_2.a(_db, "Background");
        if (! _infoBackground.equals(_existingBackground)) {
          return new RoomOpenHelper.ValidationResult(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
                  + " Expected:\n" + _infoBackground + "\n"
                  + " Found:\n" + _existingBackground);
        }
        // Reached only when both tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // The context is required to build the SQLite configuration. A null one fails here before any
    // helper is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final y0.c_2.b_2 _sqliteConfig = new y0.c_2.b_2(_context, _name, _openCallback, false);
    final y0.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public t_2 c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Table names given here must match the CREATE TABLE statements above.
    return new t_2(this, _shadowTablesMap, _viewTables, "BackgroundGroup","Background");
  }

  @Override
  public BackgroundDao backgroundDao() {
    if (_backgroundDao != null) {
      return _backgroundDao;
    } else {
      // Double-checked locking. The second null test inside the lock keeps two threads from each
      // creating a DAO.
      synchronized(this) {
        if(_backgroundDao == null) {
          _backgroundDao = new BackgroundDaoImpl(this);
        }
        return _backgroundDao;
      }
    }
  }
}
