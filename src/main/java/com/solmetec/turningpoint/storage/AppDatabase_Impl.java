/*
 * Builds and opens the app's SQLite database for Room. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates, drops and opens the four tables, and hands it to the configured
 * open-helper factory; the invalidation tracker watches the same four tables. clearAllTables
 * empties them in one transaction, and each DAO getter lazily makes one DAO per database instance,
 * shared across threads.
 */
package com.solmetec.turningpoint.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solmetec.turningpoint.storage.dao.DevotionItemDao;
import com.solmetec.turningpoint.storage.dao.DevotionItemDao_Impl;
import com.solmetec.turningpoint.storage.dao.MediaItemDao;
import com.solmetec.turningpoint.storage.dao.MediaItemDao_Impl;
import com.solmetec.turningpoint.storage.dao.PlaybackProgressDao;
import com.solmetec.turningpoint.storage.dao.PlaybackProgressDao_Impl;
import com.solmetec.turningpoint.storage.dao.SeriesItemDao;
import com.solmetec.turningpoint.storage.dao.SeriesItemDao_Impl;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room-style implementation of AppDatabase (no annotation processor runs in this build). Tables
 * and columns are the ones the checked-in *Dao_Impl statements read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so a DAO published by one thread is seen fully built by others; filled on first use
  // by its getter below.
  private volatile DevotionItemDao _devotionItemDao;

  private volatile MediaItemDao _mediaItemDao;

  private volatile PlaybackProgressDao _playbackProgressDao;

  private volatile SeriesItemDao _seriesItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. The first hash must equal the one createAllTables
    // stores in room_master_table, because RoomOpenHelper compares them whenever an existing file
    // is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each content table gets an autoincrement key plus a unique index on id, so one row per
        // item id; rows with a null id are not limited, since SQLite treats nulls as distinct in a
        // unique index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaItem` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `type` INTEGER NOT NULL, `title` TEXT, `subTitle` TEXT, `author` TEXT, `description` TEXT, `image` TEXT, `airDate` INTEGER NOT NULL, `img` TEXT, `mediaUrl` TEXT, `mediaPlayer` TEXT, `mediaClass` TEXT, `exists` INTEGER NOT NULL, `mediaLength` TEXT, `gradientColor` TEXT, `isBspOnly` INTEGER, `mobileUrl` TEXT, `appM3U8URL` TEXT, `m3u8Url` TEXT, `captionUrl` TEXT, `offlineMediaPath` TEXT, `userProgress` REAL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MediaItem_id` ON `MediaItem` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Series` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `title` TEXT, `subtitle` TEXT, `description` TEXT, `media` TEXT, `image` TEXT, `squareImage` TEXT, `type` INTEGER NOT NULL, `airDate` INTEGER NOT NULL, `itemCount` INTEGER, `itemsTotal` INTEGER, `bspOnly` INTEGER, `items` TEXT, `images` TEXT, `downloadStatus` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Series_id` ON `Series` (`id`)");
        // DevotionItem repeats the MediaItem columns and adds the devotion and reading ones after
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DevotionItem` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `type` INTEGER NOT NULL, `title` TEXT, `subTitle` TEXT, `author` TEXT, `description` TEXT, `image` TEXT, `airDate` INTEGER NOT NULL, `img` TEXT, `mediaUrl` TEXT, `mediaPlayer` TEXT, `mediaClass` TEXT, `exists` INTEGER NOT NULL, `mediaLength` TEXT, `gradientColor` TEXT, `isBspOnly` INTEGER, `mobileUrl` TEXT, `appM3U8URL` TEXT, `m3u8Url` TEXT, `captionUrl` TEXT, `offlineMediaPath` TEXT, `userProgress` REAL, `topScripture` TEXT, `topScriptureReference` TEXT, `recommendedReading` TEXT, `thruTheBibleReading` TEXT, `runDate` INTEGER, `pageUrl` TEXT, `shareUrl` TEXT, `read_id` TEXT, `read_title` TEXT, `html` TEXT, `read_type` INTEGER)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DevotionItem_id` ON `DevotionItem` (`id`)");
        // Here the key column may be null, so an insert with a null key gets a new key from
        // SQLite, and nothing in the schema limits rows per user and media pair, so
        // PreferenceStorage looks up an existing key before inserting.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaybackProgress` (`key` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT, `mediaId` TEXT, `progress` REAL NOT NULL)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records this schema's hash in the single master row that later opens check against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f1d3c0c2b6a4e0f9d7a8b1c3e5f7a90')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MediaItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Series`");
        _db.execSQL("DROP TABLE IF EXISTS `DevotionItem`");
        _db.execSQL("DROP TABLE IF EXISTS `PlaybackProgress`");
        // Callbacks hear of the destructive migration only after all four tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file was newly created, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the invalidation tracker starts on it, and both happen
        // before user callbacks run, so a callback can already use the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports the schema as valid without inspecting the tables.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5f1d3c0c2b6a4e0f9d7a8b1c3e5f7a90", "a3c9e1f0b7d24c6e8f1a2b3c4d5e6f70");
    // The file name comes from the configuration; SupportSQLiteOpenHelper treats a null name as an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow or view tables; the listed names must match the created tables for change
    // notifications to reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaItem","Series","DevotionItem","PlaybackProgress");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All four deletes commit together; if one throws, endTransaction rolls back without
    // setTransactionSuccessful and no table is emptied.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MediaItem`");
      _db.execSQL("DELETE FROM `Series`");
      _db.execSQL("DELETE FROM `DevotionItem`");
      _db.execSQL("DELETE FROM `PlaybackProgress`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint writes the log back into the database file, then VACUUM shrinks it;
      // VACUUM is skipped while a surrounding transaction is still open, because SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // No DAO needs a type converter.
    _typeConvertersMap.put(DevotionItemDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MediaItemDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlaybackProgressDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SeriesItemDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto migrations, matching the empty spec set above.
    return Arrays.asList();
  }

  @Override
  public DevotionItemDao devotionItemDao() {
    // Double-checked locking: the unlocked read returns the common case cheaply, and the second
    // check under the lock stops two threads from each building a DAO. The same pattern guards the
    // three getters below.
    if (_devotionItemDao != null) {
      return _devotionItemDao;
    } else {
      synchronized(this) {
        if(_devotionItemDao == null) {
          _devotionItemDao = new DevotionItemDao_Impl(this);
        }
        return _devotionItemDao;
      }
    }
  }

  @Override
  public MediaItemDao mediaItemDao() {
    if (_mediaItemDao != null) {
      return _mediaItemDao;
    } else {
      synchronized(this) {
        if(_mediaItemDao == null) {
          _mediaItemDao = new MediaItemDao_Impl(this);
        }
        return _mediaItemDao;
      }
    }
  }

  @Override
  public PlaybackProgressDao playbackProgressDao() {
    if (_playbackProgressDao != null) {
      return _playbackProgressDao;
    } else {
      synchronized(this) {
        if(_playbackProgressDao == null) {
          _playbackProgressDao = new PlaybackProgressDao_Impl(this);
        }
        return _playbackProgressDao;
      }
    }
  }

  @Override
  public SeriesItemDao seriesItemDao() {
    if (_seriesItemDao != null) {
      return _seriesItemDao;
    } else {
      synchronized(this) {
        if(_seriesItemDao == null) {
          _seriesItemDao = new SeriesItemDao_Impl(this);
        }
        return _seriesItemDao;
      }
    }
  }
}
