/*
 * Stores and reads playback progress rows, each keyed by an integer key and holding a user id, a
 * media id and a progress value, through one Room database. The constructor builds three statement
 * adapters that bind an entity's fields to positional parameters: insert-or-replace, delete by key
 * and update by key. insert, update and delete each run their adapter inside their own
 * transaction. getAll and getBy bind their filters to a pooled query, turn each cursor row into a
 * new PlaybackProgress and return an array sized to the row count. They then close the cursor and
 * release the query whether or not reading succeeds.
 */
package com.solmetec.turningpoint.storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solmetec.turningpoint.media.PlaybackProgress;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaybackProgressDao_Impl implements PlaybackProgressDao {
  // The one database that every adapter and query in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlaybackProgress> __insertionAdapterOfPlaybackProgress;

  private final EntityDeletionOrUpdateAdapter<PlaybackProgress> __deletionAdapterOfPlaybackProgress;

  private final EntityDeletionOrUpdateAdapter<PlaybackProgress> __updateAdapterOfPlaybackProgress;

  public PlaybackProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameters 1 to 4 follow the column order in createQuery, so binding and query text must
    // change together; a null key or id is written as SQL NULL.
    this.__insertionAdapterOfPlaybackProgress = new EntityInsertionAdapter<PlaybackProgress>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PlaybackProgress value) {
        if (value.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getKey());
        }
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getMediaId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMediaId());
        }
        // Progress is bound without a null check, unlike the other three fields.
        statement.bindDouble(4, value.getProgress());
      }

      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing one on a unique or primary key
        // constraint replaces it instead of making the insert fail.
        return "INSERT OR REPLACE INTO `PlaybackProgress` (`key`,`userId`,`mediaId`,`progress`) VALUES (?,?,?,?)";
      }
    };
    // Deletion binds only the key, so the object's other fields play no part in which row is
    // removed.
    this.__deletionAdapterOfPlaybackProgress = new EntityDeletionOrUpdateAdapter<PlaybackProgress>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PlaybackProgress value) {
        // A null key binds NULL, and `key` = NULL is never true in SQL, so such an object deletes
        // nothing.
        if (value.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getKey());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `PlaybackProgress` WHERE `key` = ?";
      }
    };
    // Binds the four columns as the insert does, then the key of the row to change at index 5.
    this.__updateAdapterOfPlaybackProgress = new EntityDeletionOrUpdateAdapter<PlaybackProgress>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PlaybackProgress value) {
        if (value.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getKey());
        }
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getMediaId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMediaId());
        }
        statement.bindDouble(4, value.getProgress());
        // The key is bound twice, as the new value and in the WHERE clause, so an update can never
        // move a row to another key. A null key matches no row.
        if (value.getKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getKey());
        }
      }

      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops the statement and throws instead of writing
        // a partial change.
        return "UPDATE OR ABORT `PlaybackProgress` SET `key` = ?,`userId` = ?,`mediaId` = ?,`progress` = ? WHERE `key` = ?";
      }
    };
  }

  @Override
  public void insert(final PlaybackProgress playbackProgress) {
    // This check runs before any work, so a misplaced call fails before a transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The write is kept only if setTransactionSuccessful is reached; if the adapter throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaybackProgress.insert(playbackProgress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PlaybackProgress playbackProgress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Changes only the row with the same key; when there is none, nothing is written.
      __updateAdapterOfPlaybackProgress.handle(playbackProgress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PlaybackProgress playbackProgress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose key matches; when none matches, the call still completes and commits
      // an empty change.
      __deletionAdapterOfPlaybackProgress.handle(playbackProgress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PlaybackProgress[] getAll(final String userId) {
    final String _sql = "SELECT `PlaybackProgress`.`key` AS `key`, `PlaybackProgress`.`userId` AS `userId`, `PlaybackProgress`.`mediaId` AS `mediaId`, `PlaybackProgress`.`progress` AS `progress` FROM PlaybackProgress where userId = ?";
    // The query object comes from a shared pool sized for one argument and must be released, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, which matches no row in SQL, so the result is an empty array.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by their aliases before the loop, and the lookup
      // throws if a column is missing.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      // The array is sized from the row count before reading, so each row fills the next slot:
      // three rows fill indexes 0, 1 and 2.
      final PlaybackProgress[] _result = new PlaybackProgress[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PlaybackProgress _item;
        final Integer _tmpKey;
        // The key is an Integer so that a NULL column becomes null rather than a number.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        }
        final String _tmpUserId;
        // The strings are read without a null check and are passed to the constructor as read.
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpMediaId;
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        final float _tmpProgress;
        // Progress is written with bindDouble but read back with getFloat.
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new PlaybackProgress(_tmpKey,_tmpUserId,_tmpMediaId,_tmpProgress);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Both steps sit in finally so the cursor is closed and the pooled query returned even when
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlaybackProgress[] getBy(final String userId, final String mediaId) {
    final String _sql = "SELECT `PlaybackProgress`.`key` AS `key`, `PlaybackProgress`.`userId` AS `userId`, `PlaybackProgress`.`mediaId` AS `mediaId`, `PlaybackProgress`.`progress` AS `progress` FROM PlaybackProgress where userId = ? and mediaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The second placeholder takes the media id; a null here also yields an empty result.
    _argIndex = 2;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final PlaybackProgress[] _result = new PlaybackProgress[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PlaybackProgress _item;
        final Integer _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        }
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpMediaId;
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new PlaybackProgress(_tmpKey,_tmpUserId,_tmpMediaId,_tmpProgress);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
