/*
 * Stores and loads MediaItem rows in SQLite through Room. The constructor builds one insertion
 * adapter and one deletion adapter over the shared database handle, and each turns a MediaItem
 * into bound statement parameters. Three read methods map cursor rows back into new MediaItem
 * objects field by field. Writes run inside their own transaction, so a failed bind or statement
 * is rolled back. Reads borrow a pooled query, walk a cursor, then close the cursor and release
 * the query in a finally block. Type and airDate pass through MediaTypeConverter and DateConverter
 * both ways, booleans are stored as integers, and the nullable flag and progress keep SQL NULL as
 * Java null.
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

import com.solmetec.turningpoint.models.MediaItem;
import com.solmetec.turningpoint.storage.converters.DateConverter;
import com.solmetec.turningpoint.storage.converters.MediaTypeConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaItemDao_Impl implements MediaItemDao {
  // Database that every adapter and query in this class runs against; both adapters are tied to it
  // at construction.
  private final RoomDatabase __db;

  // Built once and reused for every insert; its statement writes all 23 columns and replaces a
  // conflicting row instead of failing.
  private final EntityInsertionAdapter<MediaItem> __insertionAdapterOfMediaItem;

  // Built once; it deletes by key alone, so the other fields of the passed item play no part in
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<MediaItem> __deletionAdapterOfMediaItem;

  // Both adapters capture the given database, so it must be the same instance whose transactions
  // insert and delete open.
  public MediaItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter prepares its statement from createQuery and calls bind for each item handed to
    // insert.
    this.__insertionAdapterOfMediaItem = new EntityInsertionAdapter<MediaItem>(__db) {
      public String createQuery() {
        // nullif(?, 0) turns a key of 0 into SQL NULL and writes any other key as is. INSERT OR
        // REPLACE removes a row that clashes on a unique or primary key and stores the new one,
        // rather than raising an error. The placeholder order must match the bind indices below,
        // from 1 for key to 23 for userProgress.
        return "INSERT OR REPLACE INTO `MediaItem` (`key`,`id`,`type`,`title`,`subTitle`,`author`,`description`,`image`,`airDate`,`img`,`mediaUrl`,`mediaPlayer`,`mediaClass`,`exists`,`mediaLength`,`gradientColor`,`isBspOnly`,`mobileUrl`,`appM3U8URL`,`m3u8Url`,`captionUrl`,`offlineMediaPath`,`userProgress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the placeholders in the query's column order. Each nullable text field is bound as
      // NULL when its getter returns null, because Android's bindString rejects a null value.
      public void bind(SupportSQLiteStatement stmt, MediaItem value) {
        // Because of the nullif in the query, key 0 reaches the table as NULL, while for example
        // key 12 is stored as 12.
        stmt.bindLong(1, value.getKey());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        // Type is stored as the integer MediaTypeConverter returns, with no NULL branch, and is
        // read back through toMediaType.
        stmt.bindLong(3, MediaTypeConverter.fromMediaType(value.getType()));
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubTitle());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuthor());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        // airDate is always bound as a long taken from DateConverter, with no NULL branch here;
        // the reads turn it back with DateConverter.toDate.
        stmt.bindLong(9, DateConverter.fromDate(value.getAirDate()));
        if (value.getImg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImg());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMediaUrl());
        }
        if (value.getMediaPlayer() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMediaPlayer());
        }
        if (value.getMediaClass() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMediaClass());
        }
        final int _tmp;
        // exists is stored as 1 for true and 0 for false; the reads treat any nonzero value as
        // true.
        _tmp = value.getExists() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getMediaLength() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMediaLength());
        }
        if (value.getGradientColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGradientColor());
        }
        // isBspOnly has three states: null stays SQL NULL, true becomes 1 and false becomes 0, so
        // the read side can tell unknown apart from false.
        final Integer _tmp_1;
        if (value.isBspOnly() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isBspOnly() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_1);
        }
        if (value.getMobileUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMobileUrl());
        }
        if (value.getAppM3U8URL() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAppM3U8URL());
        }
        if (value.getM3u8Url() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getM3u8Url());
        }
        if (value.getCaptionUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCaptionUrl());
        }
        if (value.getOfflineMediaPath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOfflineMediaPath());
        }
        // userProgress is bound as a double but read back with getFloat, so it returns at float
        // precision; a null progress stays NULL.
        if (value.getUserProgress() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getUserProgress());
        }
      }
    };
    // Binds only the key into the WHERE clause; an item whose key matches no row deletes nothing
    // and raises no error.
    this.__deletionAdapterOfMediaItem = new EntityDeletionOrUpdateAdapter<MediaItem>(__db) {
      public String createQuery() {
        return "DELETE FROM `MediaItem` WHERE `key` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, MediaItem value) {
        stmt.bindLong(1, value.getKey());
      }
    };
  }

  // Writes one item inside its own transaction. If binding or the statement throws,
  // setTransactionSuccessful is skipped, so endTransaction in finally rolls the write back.
  @Override
  public void insert(final MediaItem item) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaItem.insert(item);
      // Must come after the insert and before endTransaction; without it, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insert; the row count that handle reports is not passed back to
  // the caller.
  @Override
  public void delete(final MediaItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's key and runs the DELETE for that one item.
      __deletionAdapterOfMediaItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up one item by id that also has a non-null offlineMediaPath, and returns null when none
  // matches. An item stored without an offline path is therefore not returned here, though
  // getWithId finds it.
  @Override
  public MediaItem getDownloadedMedia(final String mediaId) {
    // Each column is aliased to its own name so the getColumnIndexOrThrow lookups below can find
    // it by plain name.
    final String _sql = "SELECT `MediaItem`.`key` AS `key`, `MediaItem`.`id` AS `id`, `MediaItem`.`type` AS `type`, `MediaItem`.`title` AS `title`, `MediaItem`.`subTitle` AS `subTitle`, `MediaItem`.`author` AS `author`, `MediaItem`.`description` AS `description`, `MediaItem`.`image` AS `image`, `MediaItem`.`airDate` AS `airDate`, `MediaItem`.`img` AS `img`, `MediaItem`.`mediaUrl` AS `mediaUrl`, `MediaItem`.`mediaPlayer` AS `mediaPlayer`, `MediaItem`.`mediaClass` AS `mediaClass`, `MediaItem`.`exists` AS `exists`, `MediaItem`.`mediaLength` AS `mediaLength`, `MediaItem`.`gradientColor` AS `gradientColor`, `MediaItem`.`isBspOnly` AS `isBspOnly`, `MediaItem`.`mobileUrl` AS `mobileUrl`, `MediaItem`.`appM3U8URL` AS `appM3U8URL`, `MediaItem`.`m3u8Url` AS `m3u8Url`, `MediaItem`.`captionUrl` AS `captionUrl`, `MediaItem`.`offlineMediaPath` AS `offlineMediaPath`, `MediaItem`.`userProgress` AS `userProgress` FROM MediaItem where id = ? AND offlineMediaPath IS NOT NULL";
    // Pooled statement with one argument slot; it is released in the finally block below and must
    // not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null mediaId is bound as NULL, and id = NULL is never true in SQL, so no row matches and
    // the method returns null.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the cursor is closed in finally whatever happens
    // while mapping.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before any row is read; a missing column throws here
      // instead of a wrong field being read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfAirDate = CursorUtil.getColumnIndexOrThrow(_cursor, "airDate");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPlayer");
      final int _cursorIndexOfMediaClass = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaClass");
      final int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
      final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
      final int _cursorIndexOfGradientColor = CursorUtil.getColumnIndexOrThrow(_cursor, "gradientColor");
      final int _cursorIndexOfIsBspOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isBspOnly");
      final int _cursorIndexOfMobileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileUrl");
      final int _cursorIndexOfAppM3U8URL = CursorUtil.getColumnIndexOrThrow(_cursor, "appM3U8URL");
      final int _cursorIndexOfM3u8Url = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8Url");
      final int _cursorIndexOfCaptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "captionUrl");
      final int _cursorIndexOfOfflineMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineMediaPath");
      final int _cursorIndexOfUserProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "userProgress");
      final MediaItem _result;
      // Only the first row is mapped, and any further rows with the same id are ignored. With no
      // ORDER BY, the query does not fix which row comes first.
      if(_cursor.moveToFirst()) {
        _result = new MediaItem();
        _result.setKey(_cursor.getInt(_cursorIndexOfKey));
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setType(MediaTypeConverter.toMediaType(_cursor.getInt(_cursorIndexOfType)));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setSubTitle(_cursor.getString(_cursorIndexOfSubTitle));
        _result.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setImage(_cursor.getString(_cursorIndexOfImage));
        _result.setAirDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfAirDate)));
        _result.setImg(_cursor.getString(_cursorIndexOfImg));
        _result.setMediaUrl(_cursor.getString(_cursorIndexOfMediaUrl));
        _result.setMediaPlayer(_cursor.getString(_cursorIndexOfMediaPlayer));
        _result.setMediaClass(_cursor.getString(_cursorIndexOfMediaClass));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExists);
        // Any nonzero stored value maps to true, which matches the 1 or 0 written by the insertion
        // adapter.
        _result.setExists(_tmp != 0);
        _result.setMediaLength(_cursor.getString(_cursorIndexOfMediaLength));
        _result.setGradientColor(_cursor.getString(_cursorIndexOfGradientColor));
        final Integer _tmp_1;
        // A NULL column gives a null flag; otherwise 0 maps to false and any other integer maps to
        // true, so a stored 1 gives true.
        if (_cursor.isNull(_cursorIndexOfIsBspOnly)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsBspOnly);
        }
        _result.setBspOnly(_tmp_1 == null ? null : _tmp_1 != 0);
        _result.setMobileUrl(_cursor.getString(_cursorIndexOfMobileUrl));
        _result.setAppM3U8URL(_cursor.getString(_cursorIndexOfAppM3U8URL));
        _result.setM3u8Url(_cursor.getString(_cursorIndexOfM3u8Url));
        _result.setCaptionUrl(_cursor.getString(_cursorIndexOfCaptionUrl));
        _result.setOfflineMediaPath(_cursor.getString(_cursorIndexOfOfflineMediaPath));
        final Float _tmp_2;
        // isNull is checked first because getFloat on a NULL column returns a number, not null.
        if (_cursor.isNull(_cursorIndexOfUserProgress)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getFloat(_cursorIndexOfUserProgress);
        }
        // A NULL progress stays null on the item rather than becoming 0.
        _result.setUserProgress(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on the normal return and on exceptions alike, so neither the cursor nor the pooled
      // statement is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as getDownloadedMedia but filtered by id alone, so it returns an item whether or
  // not it has an offline path; it returns null when no row matches.
  @Override
  public MediaItem getWithId(final String id) {
    // Same column list and aliases as above, without the offlineMediaPath filter.
    final String _sql = "SELECT `MediaItem`.`key` AS `key`, `MediaItem`.`id` AS `id`, `MediaItem`.`type` AS `type`, `MediaItem`.`title` AS `title`, `MediaItem`.`subTitle` AS `subTitle`, `MediaItem`.`author` AS `author`, `MediaItem`.`description` AS `description`, `MediaItem`.`image` AS `image`, `MediaItem`.`airDate` AS `airDate`, `MediaItem`.`img` AS `img`, `MediaItem`.`mediaUrl` AS `mediaUrl`, `MediaItem`.`mediaPlayer` AS `mediaPlayer`, `MediaItem`.`mediaClass` AS `mediaClass`, `MediaItem`.`exists` AS `exists`, `MediaItem`.`mediaLength` AS `mediaLength`, `MediaItem`.`gradientColor` AS `gradientColor`, `MediaItem`.`isBspOnly` AS `isBspOnly`, `MediaItem`.`mobileUrl` AS `mobileUrl`, `MediaItem`.`appM3U8URL` AS `appM3U8URL`, `MediaItem`.`m3u8Url` AS `m3u8Url`, `MediaItem`.`captionUrl` AS `captionUrl`, `MediaItem`.`offlineMediaPath` AS `offlineMediaPath`, `MediaItem`.`userProgress` AS `userProgress` FROM MediaItem WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which never equals any id, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfAirDate = CursorUtil.getColumnIndexOrThrow(_cursor, "airDate");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPlayer");
      final int _cursorIndexOfMediaClass = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaClass");
      final int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
      final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
      final int _cursorIndexOfGradientColor = CursorUtil.getColumnIndexOrThrow(_cursor, "gradientColor");
      final int _cursorIndexOfIsBspOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isBspOnly");
      final int _cursorIndexOfMobileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileUrl");
      final int _cursorIndexOfAppM3U8URL = CursorUtil.getColumnIndexOrThrow(_cursor, "appM3U8URL");
      final int _cursorIndexOfM3u8Url = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8Url");
      final int _cursorIndexOfCaptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "captionUrl");
      final int _cursorIndexOfOfflineMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineMediaPath");
      final int _cursorIndexOfUserProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "userProgress");
      final MediaItem _result;
      // Maps the first row only, as in getDownloadedMedia.
      if(_cursor.moveToFirst()) {
        _result = new MediaItem();
        _result.setKey(_cursor.getInt(_cursorIndexOfKey));
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setType(MediaTypeConverter.toMediaType(_cursor.getInt(_cursorIndexOfType)));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setSubTitle(_cursor.getString(_cursorIndexOfSubTitle));
        _result.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setImage(_cursor.getString(_cursorIndexOfImage));
        _result.setAirDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfAirDate)));
        _result.setImg(_cursor.getString(_cursorIndexOfImg));
        _result.setMediaUrl(_cursor.getString(_cursorIndexOfMediaUrl));
        _result.setMediaPlayer(_cursor.getString(_cursorIndexOfMediaPlayer));
        _result.setMediaClass(_cursor.getString(_cursorIndexOfMediaClass));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExists);
        _result.setExists(_tmp != 0);
        _result.setMediaLength(_cursor.getString(_cursorIndexOfMediaLength));
        _result.setGradientColor(_cursor.getString(_cursorIndexOfGradientColor));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsBspOnly)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsBspOnly);
        }
        // null, false and true come back exactly as the insertion adapter wrote them.
        _result.setBspOnly(_tmp_1 == null ? null : _tmp_1 != 0);
        _result.setMobileUrl(_cursor.getString(_cursorIndexOfMobileUrl));
        _result.setAppM3U8URL(_cursor.getString(_cursorIndexOfAppM3U8URL));
        _result.setM3u8Url(_cursor.getString(_cursorIndexOfM3u8Url));
        _result.setCaptionUrl(_cursor.getString(_cursorIndexOfCaptionUrl));
        _result.setOfflineMediaPath(_cursor.getString(_cursorIndexOfOfflineMediaPath));
        final Float _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUserProgress)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getFloat(_cursorIndexOfUserProgress);
        }
        _result.setUserProgress(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every stored item whose offlineMediaPath is not null, as an array in whatever order
  // SQLite yields the rows. With no such rows it returns a zero-length array, not null.
  @Override
  public MediaItem[] allDownloadedMediaItems() {
    final String _sql = "SELECT `MediaItem`.`key` AS `key`, `MediaItem`.`id` AS `id`, `MediaItem`.`type` AS `type`, `MediaItem`.`title` AS `title`, `MediaItem`.`subTitle` AS `subTitle`, `MediaItem`.`author` AS `author`, `MediaItem`.`description` AS `description`, `MediaItem`.`image` AS `image`, `MediaItem`.`airDate` AS `airDate`, `MediaItem`.`img` AS `img`, `MediaItem`.`mediaUrl` AS `mediaUrl`, `MediaItem`.`mediaPlayer` AS `mediaPlayer`, `MediaItem`.`mediaClass` AS `mediaClass`, `MediaItem`.`exists` AS `exists`, `MediaItem`.`mediaLength` AS `mediaLength`, `MediaItem`.`gradientColor` AS `gradientColor`, `MediaItem`.`isBspOnly` AS `isBspOnly`, `MediaItem`.`mobileUrl` AS `mobileUrl`, `MediaItem`.`appM3U8URL` AS `appM3U8URL`, `MediaItem`.`m3u8Url` AS `m3u8Url`, `MediaItem`.`captionUrl` AS `captionUrl`, `MediaItem`.`offlineMediaPath` AS `offlineMediaPath`, `MediaItem`.`userProgress` AS `userProgress` FROM MediaItem where offlineMediaPath IS NOT NULL";
    // Zero argument slots, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfAirDate = CursorUtil.getColumnIndexOrThrow(_cursor, "airDate");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPlayer");
      final int _cursorIndexOfMediaClass = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaClass");
      final int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
      final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
      final int _cursorIndexOfGradientColor = CursorUtil.getColumnIndexOrThrow(_cursor, "gradientColor");
      final int _cursorIndexOfIsBspOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isBspOnly");
      final int _cursorIndexOfMobileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileUrl");
      final int _cursorIndexOfAppM3U8URL = CursorUtil.getColumnIndexOrThrow(_cursor, "appM3U8URL");
      final int _cursorIndexOfM3u8Url = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8Url");
      final int _cursorIndexOfCaptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "captionUrl");
      final int _cursorIndexOfOfflineMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineMediaPath");
      final int _cursorIndexOfUserProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "userProgress");
      // The array is sized from the row count before the walk, so each row fills exactly one slot.
      // For example, 3 matching rows give an array of length 3 filled at indices 0, 1 and 2.
      final MediaItem[] _result = new MediaItem[_cursor.getCount()];
      int _index = 0;
      // A fresh cursor sits before the first row, so the first moveToNext lands on row one, and
      // the loop stops after the last row.
      while(_cursor.moveToNext()) {
        final MediaItem _item;
        _item = new MediaItem();
        final int _tmpKey;
        _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final com.solmetec.turningpoint.models.MediaType _tmpType;
        _tmpType = MediaTypeConverter.toMediaType(_cursor.getInt(_cursorIndexOfType));
        _item.setType(_tmpType);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(_tmpSubTitle);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _item.setAuthor(_tmpAuthor);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final java.util.Date _tmpAirDate;
        // Uses the same converter as the single-item reads; the stored long is turned back into a
        // date by DateConverter.
        _tmpAirDate = DateConverter.toDate(_cursor.getLong(_cursorIndexOfAirDate));
        _item.setAirDate(_tmpAirDate);
        final String _tmpImg;
        _tmpImg = _cursor.getString(_cursorIndexOfImg);
        _item.setImg(_tmpImg);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        _item.setMediaUrl(_tmpMediaUrl);
        final String _tmpMediaPlayer;
        _tmpMediaPlayer = _cursor.getString(_cursorIndexOfMediaPlayer);
        _item.setMediaPlayer(_tmpMediaPlayer);
        final String _tmpMediaClass;
        _tmpMediaClass = _cursor.getString(_cursorIndexOfMediaClass);
        _item.setMediaClass(_tmpMediaClass);
        final boolean _tmpExists;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExists);
        _tmpExists = _tmp != 0;
        _item.setExists(_tmpExists);
        final String _tmpMediaLength;
        _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
        _item.setMediaLength(_tmpMediaLength);
        final String _tmpGradientColor;
        _tmpGradientColor = _cursor.getString(_cursorIndexOfGradientColor);
        _item.setGradientColor(_tmpGradientColor);
        final Boolean _tmpIsBspOnly;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsBspOnly)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsBspOnly);
        }
        // A null column gives null; 0 gives false and any other value gives true.
        _tmpIsBspOnly = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setBspOnly(_tmpIsBspOnly);
        final String _tmpMobileUrl;
        _tmpMobileUrl = _cursor.getString(_cursorIndexOfMobileUrl);
        _item.setMobileUrl(_tmpMobileUrl);
        final String _tmpAppM3U8URL;
        _tmpAppM3U8URL = _cursor.getString(_cursorIndexOfAppM3U8URL);
        _item.setAppM3U8URL(_tmpAppM3U8URL);
        final String _tmpM3u8Url;
        _tmpM3u8Url = _cursor.getString(_cursorIndexOfM3u8Url);
        _item.setM3u8Url(_tmpM3u8Url);
        final String _tmpCaptionUrl;
        _tmpCaptionUrl = _cursor.getString(_cursorIndexOfCaptionUrl);
        _item.setCaptionUrl(_tmpCaptionUrl);
        final String _tmpOfflineMediaPath;
        _tmpOfflineMediaPath = _cursor.getString(_cursorIndexOfOfflineMediaPath);
        _item.setOfflineMediaPath(_tmpOfflineMediaPath);
        final Float _tmpUserProgress;
        // isNull is checked before getFloat so that a missing progress stays null instead of
        // reading as 0.
        if (_cursor.isNull(_cursorIndexOfUserProgress)) {
          _tmpUserProgress = null;
        } else {
          _tmpUserProgress = _cursor.getFloat(_cursorIndexOfUserProgress);
        }
        _item.setUserProgress(_tmpUserProgress);
        // _index advances only after a slot is filled, so it always equals the number of items
        // mapped so far.
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Released on every path, including a throw partway through a row, so the partly built array
      // is dropped without leaving the cursor or pooled statement open.
      _cursor.close();
      _statement.release();
    }
  }
}
