/*
 * Saves, deletes and loads DevotionItem rows in a SQLite table through Room. Each item's optional
 * Devotional is flattened into eleven extra columns of the same row. Inserts and key-based deletes
 * go through two entity adapters built once in the constructor. The id-based delete reuses one
 * shared prepared statement, and every write runs inside a transaction. Both queries read the
 * Devotional columns first and then the item columns under aliases, and rebuild the objects field
 * by field, creating the Devotional only when at least one of its columns is non-null. Each public
 * method hands its work to CoroutinesRoom.execute and delivers the result through the given
 * continuation.
 */
package com.solmetec.turningpoint.storage.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solmetec.turningpoint.models.DevotionItem;
import com.solmetec.turningpoint.models.Devotional;
import com.solmetec.turningpoint.storage.converters.DateConverter;
import com.solmetec.turningpoint.storage.converters.MediaTypeConverter;
import com.solmetec.turningpoint.storage.converters.ReadItemTypeConverter;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DevotionItemDao_Impl implements DevotionItemDao {
  // Database that every adapter, statement and query is bound to; transactions are begun and ended
  // on it by the methods below.
  private final RoomDatabase __db;

  // Built once and reused by insert; writes a whole row, including the flattened Devotional
  // columns, in the order of the column list in its SQL.
  private final EntityInsertionAdapter<DevotionItem> __insertionAdapterOfDevotionItem;

  // Built once and reused by delete(DevotionItem); matches rows on the key column only, so no
  // other field of the passed item affects which row goes.
  private final EntityDeletionOrUpdateAdapter<DevotionItem> __deletionAdapterOfDevotionItem;

  // Single prepared statement shared by every call of delete(String); each use must acquire it,
  // bind, execute and then release it so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Only wires the adapters and the shared statement to the database; no SQL is executed here.
  public DevotionItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevotionItem = new EntityInsertionAdapter<DevotionItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a unique constraint instead of
        // failing. nullif(?, 0) turns a key of 0 into NULL so SQLite picks a new key: key 0 gives
        // a new row, while key 7 replaces row 7. The 34 placeholders line up one-to-one with the
        // column list, so a column added or moved here needs the matching bind index changed
        // below.
        return "INSERT OR REPLACE INTO `DevotionItem` (`key`,`id`,`type`,`title`,`subTitle`,`author`,`description`,`image`,`airDate`,`img`,`mediaUrl`,`mediaPlayer`,`mediaClass`,`exists`,`mediaLength`,`gradientColor`,`isBspOnly`,`mobileUrl`,`appM3U8URL`,`m3u8Url`,`captionUrl`,`offlineMediaPath`,`userProgress`,`topScripture`,`topScriptureReference`,`recommendedReading`,`thruTheBibleReading`,`runDate`,`pageUrl`,`shareUrl`,`read_id`,`read_title`,`html`,`read_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DevotionItem value) {
        // Bound as a long and then passed through nullif in the SQL, so the default key 0 requests
        // a new key rather than being stored as 0.
        stmt.bindLong(1, value.getKey());
        // Nullable text fields follow one pattern from here to column 22: a null value binds SQL
        // NULL and anything else binds the string, so null survives the round trip.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        // The media type is stored as the number MediaTypeConverter produces and is bound without
        // a null branch; toMediaType in the queries turns it back.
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
        // airDate is stored as the long from DateConverter.fromDate and read back through
        // DateConverter.toDate; this column has no null branch.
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
        // A primitive boolean, stored as 1 for true and 0 for false.
        final int _tmp_1 = value.getExists() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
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
        // isBspOnly is a nullable Boolean kept in three states: null becomes NULL, true becomes 1
        // and false becomes 0. The queries map these back to null, true and false.
        final Integer _tmp_2;
        if(value.isBspOnly() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isBspOnly() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_2);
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
        // userProgress is bound as a double when present, but the queries read it back as a Float.
        if (value.getUserProgress() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getUserProgress());
        }
        // Columns 24 to 34 come from the embedded Devotional. Its id, title and type go to
        // read_id, read_title and read_type, so they don't collide with the item's own id, title
        // and type columns.
        Devotional _devotionalObj = value.getObj();
        if (_devotionalObj != null) {
          if (_devotionalObj.getTopScripture() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _devotionalObj.getTopScripture());
          }
          if (_devotionalObj.getTopScriptureReference() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _devotionalObj.getTopScriptureReference());
          }
          if (_devotionalObj.getRecommendedReading() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _devotionalObj.getRecommendedReading());
          }
          if (_devotionalObj.getThruTheBibleReading() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _devotionalObj.getThruTheBibleReading());
          }
          // runDate goes through the same DateConverter as airDate and has no null branch while
          // the Devotional is present.
          stmt.bindLong(28, DateConverter.fromDate(_devotionalObj.getRunDate()));
          if (_devotionalObj.getPageUrl() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _devotionalObj.getPageUrl());
          }
          if (_devotionalObj.getShareUrl() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _devotionalObj.getShareUrl());
          }
          if (_devotionalObj.getId() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _devotionalObj.getId());
          }
          if (_devotionalObj.getTitle() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _devotionalObj.getTitle());
          }
          if (_devotionalObj.getHtml() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _devotionalObj.getHtml());
          }
          // ReadItemTypeConverter returns a boxed Integer, so a null result is bound as NULL
          // instead of being unboxed.
          final Integer _tmp_4 = ReadItemTypeConverter.fromReadItemType(_devotionalObj.getType());
          if (_tmp_4 == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindLong(34, _tmp_4);
          }
        } else {
          // With no Devotional, all eleven of its columns are NULL. The queries treat an all-NULL
          // group as an absent Devotional, so null comes back as null.
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
        }
      }
    };
    this.__deletionAdapterOfDevotionItem = new EntityDeletionOrUpdateAdapter<DevotionItem>(__db) {
      @Override
      public String createQuery() {
        // Deletes by key; an item whose key matches no row deletes nothing and raises no error.
        return "DELETE FROM `DevotionItem` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DevotionItem value) {
        // Only the key is bound, matching the single placeholder above.
        stmt.bindLong(1, value.getKey());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on id rather than key, so one call removes every row whose id equals the
        // argument.
        final String _query = "DELETE FROM DevotionItem WHERE id = ?";
        return _query;
      }
    };
  }

  // Writes one item and suspends until done; the true flag tells CoroutinesRoom the callable runs
  // a transaction.
  @Override
  public Object insert(final DevotionItem devotionItem,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The order is begin, write, mark successful and end in finally. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDevotionItem.insert(devotionItem);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the row whose key equals the item's key, inside its own transaction.
  @Override
  public Object delete(final DevotionItem devotionItem,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the DELETE bound with this item's key; no match means no change.
          __deletionAdapterOfDevotionItem.handle(devotionItem);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes every row with the given id, inside its own transaction.
  @Override
  public Object delete(final String id, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken first and bound before the transaction begins. It is given
        // back in the finally block further down whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null id binds NULL. Since id = NULL is never true in SQL, this case deletes nothing.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          // Runs the bound DELETE; the affected-row count it returns is not used.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after endTransaction so the next call gets a statement that is no longer
          // executing.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  // Loads every stored item as an array, each with its Devotional rebuilt when its columns hold
  // data.
  @Override
  public Object getAll(Continuation<? super DevotionItem[]> continuation) {
    // The Devotional columns are selected first without aliases, then the item columns as
    // DevotionItem.x AS x. The query has no ORDER BY, so the array follows whatever order SQLite
    // returns.
    final String _sql = "SELECT `topScripture`, `topScriptureReference`, `recommendedReading`, `thruTheBibleReading`, `runDate`, `pageUrl`, `shareUrl`, `read_id`, `read_title`, `html`, `read_type`, `DevotionItem`.`key` AS `key`, `DevotionItem`.`id` AS `id`, `DevotionItem`.`type` AS `type`, `DevotionItem`.`title` AS `title`, `DevotionItem`.`subTitle` AS `subTitle`, `DevotionItem`.`author` AS `author`, `DevotionItem`.`description` AS `description`, `DevotionItem`.`image` AS `image`, `DevotionItem`.`airDate` AS `airDate`, `DevotionItem`.`img` AS `img`, `DevotionItem`.`mediaUrl` AS `mediaUrl`, `DevotionItem`.`mediaPlayer` AS `mediaPlayer`, `DevotionItem`.`mediaClass` AS `mediaClass`, `DevotionItem`.`exists` AS `exists`, `DevotionItem`.`mediaLength` AS `mediaLength`, `DevotionItem`.`gradientColor` AS `gradientColor`, `DevotionItem`.`isBspOnly` AS `isBspOnly`, `DevotionItem`.`mobileUrl` AS `mobileUrl`, `DevotionItem`.`appM3U8URL` AS `appM3U8URL`, `DevotionItem`.`m3u8Url` AS `m3u8Url`, `DevotionItem`.`captionUrl` AS `captionUrl`, `DevotionItem`.`offlineMediaPath` AS `offlineMediaPath`, `DevotionItem`.`userProgress` AS `userProgress` FROM DevotionItem";
    // The query takes no arguments, so it is acquired with a count of 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means this read runs without a transaction; the callable's array is delivered
    // through the continuation.
    return CoroutinesRoom.execute(__db, false, new Callable<DevotionItem[]>() {
      @Override
      public DevotionItem[] call() throws Exception {
        // Runs the query on the database and returns a cursor that the finally block below always
        // closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // here instead of returning a wrongly filled item.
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
          final int _cursorIndexOfTopScripture = CursorUtil.getColumnIndexOrThrow(_cursor, "topScripture");
          final int _cursorIndexOfTopScriptureReference = CursorUtil.getColumnIndexOrThrow(_cursor, "topScriptureReference");
          final int _cursorIndexOfRecommendedReading = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendedReading");
          final int _cursorIndexOfThruTheBibleReading = CursorUtil.getColumnIndexOrThrow(_cursor, "thruTheBibleReading");
          final int _cursorIndexOfRunDate = CursorUtil.getColumnIndexOrThrow(_cursor, "runDate");
          final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
          final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
          // The read_-prefixed columns feed the Devotional's id, title and type, not the item's.
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "read_id");
          final int _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "read_title");
          final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "html");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "read_type");
          // The array is sized from the row count and filled slot by slot, so an empty table gives
          // an empty array, not null.
          final DevotionItem[] _result = new DevotionItem[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final Devotional _tmpObj;
            // A Devotional is built only if at least one of its eleven columns is non-null. A row
            // inserted with no Devotional gives obj null, while a row with only html set gives a
            // Devotional whose other fields are null.
            if (! (_cursor.isNull(_cursorIndexOfTopScripture) && _cursor.isNull(_cursorIndexOfTopScriptureReference) && _cursor.isNull(_cursorIndexOfRecommendedReading) && _cursor.isNull(_cursorIndexOfThruTheBibleReading) && _cursor.isNull(_cursorIndexOfRunDate) && _cursor.isNull(_cursorIndexOfPageUrl) && _cursor.isNull(_cursorIndexOfShareUrl) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType_1))) {
              _tmpObj = new Devotional();
              final String _tmpTopScripture;
              _tmpTopScripture = _cursor.getString(_cursorIndexOfTopScripture);
              _tmpObj.setTopScripture(_tmpTopScripture);
              final String _tmpTopScriptureReference;
              _tmpTopScriptureReference = _cursor.getString(_cursorIndexOfTopScriptureReference);
              _tmpObj.setTopScriptureReference(_tmpTopScriptureReference);
              final String _tmpRecommendedReading;
              _tmpRecommendedReading = _cursor.getString(_cursorIndexOfRecommendedReading);
              _tmpObj.setRecommendedReading(_tmpRecommendedReading);
              final String _tmpThruTheBibleReading;
              _tmpThruTheBibleReading = _cursor.getString(_cursorIndexOfThruTheBibleReading);
              _tmpObj.setThruTheBibleReading(_tmpThruTheBibleReading);
              final long _tmp;
              _tmp = _cursor.getLong(_cursorIndexOfRunDate);
              // The stored long is turned back into a date by DateConverter.toDate, mirroring
              // fromDate in the insert.
              _tmpObj.setRunDate(DateConverter.toDate(_tmp));
              final String _tmpPageUrl;
              _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
              _tmpObj.setPageUrl(_tmpPageUrl);
              final String _tmpShareUrl;
              _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
              _tmpObj.setShareUrl(_tmpShareUrl);
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId_1);
              _tmpObj.setId(_tmpId);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle_1);
              _tmpObj.setTitle(_tmpTitle);
              final String _tmpHtml;
              _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
              _tmpObj.setHtml(_tmpHtml);
              final Integer _tmp_1;
              // read_type is checked for NULL first so the converter receives null rather than a
              // number.
              if (_cursor.isNull(_cursorIndexOfType_1)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfType_1);
              }
              _tmpObj.setType(ReadItemTypeConverter.toReadItemType(_tmp_1));
            }  else  {
              _tmpObj = null;
            }
            final DevotionItem _item;
            _item = new DevotionItem();
            final int _tmpKey;
            // The key is read as an int although the insert binds it as a long.
            _tmpKey = _cursor.getInt(_cursorIndexOfKey);
            _item.setKey(_tmpKey);
            final String _tmpId_1;
            _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            // The stored number is mapped back through MediaTypeConverter.toMediaType; the column
            // is read without a null check.
            _item.setType(MediaTypeConverter.toMediaType(_tmp_2));
            final String _tmpTitle_1;
            _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle_1);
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
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfAirDate);
            _item.setAirDate(DateConverter.toDate(_tmp_3));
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
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfExists);
            // Any non-zero value reads as true; the insert writes only 0 or 1.
            _tmpExists = _tmp_4 != 0;
            _item.setExists(_tmpExists);
            final String _tmpMediaLength;
            _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            _item.setMediaLength(_tmpMediaLength);
            final String _tmpGradientColor;
            _tmpGradientColor = _cursor.getString(_cursorIndexOfGradientColor);
            _item.setGradientColor(_tmpGradientColor);
            final Boolean _tmpIsBspOnly;
            final Integer _tmp_5;
            // Restores the three states written by the insert: NULL gives null, 0 gives false and
            // any other value gives true.
            if (_cursor.isNull(_cursorIndexOfIsBspOnly)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsBspOnly);
            }
            if(_tmp_5 == null) {
              _tmpIsBspOnly = null;
            } else {
              _tmpIsBspOnly = _tmp_5 != 0;
            }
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
            // NULL stays null. Other values are read as Float even though they were written as
            // double, so precision can drop, e.g. 0.1 is returned as 0.1f.
            if (_cursor.isNull(_cursorIndexOfUserProgress)) {
              _tmpUserProgress = null;
            } else {
              _tmpUserProgress = _cursor.getFloat(_cursorIndexOfUserProgress);
            }
            _item.setUserProgress(_tmpUserProgress);
            // The Devotional built at the top of the loop, or null, is attached last.
            _item.setObj(_tmpObj);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one item by its id, or returns null when no row matches.
  @Override
  public Object getWithId(final String id, Continuation<? super DevotionItem> continuation) {
    final String _sql = "SELECT `topScripture`, `topScriptureReference`, `recommendedReading`, `thruTheBibleReading`, `runDate`, `pageUrl`, `shareUrl`, `read_id`, `read_title`, `html`, `read_type`, `DevotionItem`.`key` AS `key`, `DevotionItem`.`id` AS `id`, `DevotionItem`.`type` AS `type`, `DevotionItem`.`title` AS `title`, `DevotionItem`.`subTitle` AS `subTitle`, `DevotionItem`.`author` AS `author`, `DevotionItem`.`description` AS `description`, `DevotionItem`.`image` AS `image`, `DevotionItem`.`airDate` AS `airDate`, `DevotionItem`.`img` AS `img`, `DevotionItem`.`mediaUrl` AS `mediaUrl`, `DevotionItem`.`mediaPlayer` AS `mediaPlayer`, `DevotionItem`.`mediaClass` AS `mediaClass`, `DevotionItem`.`exists` AS `exists`, `DevotionItem`.`mediaLength` AS `mediaLength`, `DevotionItem`.`gradientColor` AS `gradientColor`, `DevotionItem`.`isBspOnly` AS `isBspOnly`, `DevotionItem`.`mobileUrl` AS `mobileUrl`, `DevotionItem`.`appM3U8URL` AS `appM3U8URL`, `DevotionItem`.`m3u8Url` AS `m3u8Url`, `DevotionItem`.`captionUrl` AS `captionUrl`, `DevotionItem`.`offlineMediaPath` AS `offlineMediaPath`, `DevotionItem`.`userProgress` AS `userProgress` FROM DevotionItem WHERE id = ?";
    // The id is bound once here on the calling thread, before the work is handed to the callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. Since id = NULL never matches, this path always yields a null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // A read without a transaction, like getAll; the single item or null goes to the continuation.
    return CoroutinesRoom.execute(__db, false, new Callable<DevotionItem>() {
      @Override
      public DevotionItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions come by name, as in getAll, and throw if a column is missing.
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
          final int _cursorIndexOfTopScripture = CursorUtil.getColumnIndexOrThrow(_cursor, "topScripture");
          final int _cursorIndexOfTopScriptureReference = CursorUtil.getColumnIndexOrThrow(_cursor, "topScriptureReference");
          final int _cursorIndexOfRecommendedReading = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendedReading");
          final int _cursorIndexOfThruTheBibleReading = CursorUtil.getColumnIndexOrThrow(_cursor, "thruTheBibleReading");
          final int _cursorIndexOfRunDate = CursorUtil.getColumnIndexOrThrow(_cursor, "runDate");
          final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
          final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "read_id");
          final int _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "read_title");
          final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "html");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "read_type");
          final DevotionItem _result;
          // Only the first row is mapped. If several rows share the id, the rest are ignored, and
          // without ORDER BY which one comes first is not fixed.
          if(_cursor.moveToFirst()) {
            final Devotional _tmpObj;
            // Same rule as getAll: the Devotional exists only if at least one of its eleven
            // columns is non-null.
            if (! (_cursor.isNull(_cursorIndexOfTopScripture) && _cursor.isNull(_cursorIndexOfTopScriptureReference) && _cursor.isNull(_cursorIndexOfRecommendedReading) && _cursor.isNull(_cursorIndexOfThruTheBibleReading) && _cursor.isNull(_cursorIndexOfRunDate) && _cursor.isNull(_cursorIndexOfPageUrl) && _cursor.isNull(_cursorIndexOfShareUrl) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType_1))) {
              _tmpObj = new Devotional();
              final String _tmpTopScripture;
              _tmpTopScripture = _cursor.getString(_cursorIndexOfTopScripture);
              _tmpObj.setTopScripture(_tmpTopScripture);
              final String _tmpTopScriptureReference;
              _tmpTopScriptureReference = _cursor.getString(_cursorIndexOfTopScriptureReference);
              _tmpObj.setTopScriptureReference(_tmpTopScriptureReference);
              final String _tmpRecommendedReading;
              _tmpRecommendedReading = _cursor.getString(_cursorIndexOfRecommendedReading);
              _tmpObj.setRecommendedReading(_tmpRecommendedReading);
              final String _tmpThruTheBibleReading;
              _tmpThruTheBibleReading = _cursor.getString(_cursorIndexOfThruTheBibleReading);
              _tmpObj.setThruTheBibleReading(_tmpThruTheBibleReading);
              final long _tmp;
              _tmp = _cursor.getLong(_cursorIndexOfRunDate);
              _tmpObj.setRunDate(DateConverter.toDate(_tmp));
              final String _tmpPageUrl;
              _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
              _tmpObj.setPageUrl(_tmpPageUrl);
              final String _tmpShareUrl;
              _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
              _tmpObj.setShareUrl(_tmpShareUrl);
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId_1);
              _tmpObj.setId(_tmpId);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle_1);
              _tmpObj.setTitle(_tmpTitle);
              final String _tmpHtml;
              _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
              _tmpObj.setHtml(_tmpHtml);
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfType_1)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfType_1);
              }
              // A NULL read_type reaches the converter as null, as in getAll.
              _tmpObj.setType(ReadItemTypeConverter.toReadItemType(_tmp_1));
            }  else  {
              _tmpObj = null;
            }
            _result = new DevotionItem();
            final int _tmpKey;
            _tmpKey = _cursor.getInt(_cursorIndexOfKey);
            _result.setKey(_tmpKey);
            final String _tmpId_1;
            _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            _result.setType(MediaTypeConverter.toMediaType(_tmp_2));
            final String _tmpTitle_1;
            _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle_1);
            final String _tmpSubTitle;
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            _result.setSubTitle(_tmpSubTitle);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            _result.setAuthor(_tmpAuthor);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfAirDate);
            // airDate is restored through DateConverter.toDate, as in getAll.
            _result.setAirDate(DateConverter.toDate(_tmp_3));
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _result.setImg(_tmpImg);
            final String _tmpMediaUrl;
            _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            _result.setMediaUrl(_tmpMediaUrl);
            final String _tmpMediaPlayer;
            _tmpMediaPlayer = _cursor.getString(_cursorIndexOfMediaPlayer);
            _result.setMediaPlayer(_tmpMediaPlayer);
            final String _tmpMediaClass;
            _tmpMediaClass = _cursor.getString(_cursorIndexOfMediaClass);
            _result.setMediaClass(_tmpMediaClass);
            final boolean _tmpExists;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfExists);
            _tmpExists = _tmp_4 != 0;
            _result.setExists(_tmpExists);
            final String _tmpMediaLength;
            _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            _result.setMediaLength(_tmpMediaLength);
            final String _tmpGradientColor;
            _tmpGradientColor = _cursor.getString(_cursorIndexOfGradientColor);
            _result.setGradientColor(_tmpGradientColor);
            final Boolean _tmpIsBspOnly;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsBspOnly)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsBspOnly);
            }
            if(_tmp_5 == null) {
              _tmpIsBspOnly = null;
            } else {
              // The same three-state mapping as in getAll: NULL, 0 and non-zero give null, false
              // and true.
              _tmpIsBspOnly = _tmp_5 != 0;
            }
            _result.setBspOnly(_tmpIsBspOnly);
            final String _tmpMobileUrl;
            _tmpMobileUrl = _cursor.getString(_cursorIndexOfMobileUrl);
            _result.setMobileUrl(_tmpMobileUrl);
            final String _tmpAppM3U8URL;
            _tmpAppM3U8URL = _cursor.getString(_cursorIndexOfAppM3U8URL);
            _result.setAppM3U8URL(_tmpAppM3U8URL);
            final String _tmpM3u8Url;
            _tmpM3u8Url = _cursor.getString(_cursorIndexOfM3u8Url);
            _result.setM3u8Url(_tmpM3u8Url);
            final String _tmpCaptionUrl;
            _tmpCaptionUrl = _cursor.getString(_cursorIndexOfCaptionUrl);
            _result.setCaptionUrl(_tmpCaptionUrl);
            final String _tmpOfflineMediaPath;
            _tmpOfflineMediaPath = _cursor.getString(_cursorIndexOfOfflineMediaPath);
            _result.setOfflineMediaPath(_tmpOfflineMediaPath);
            final Float _tmpUserProgress;
            if (_cursor.isNull(_cursorIndexOfUserProgress)) {
              _tmpUserProgress = null;
            } else {
              // Read back as Float, with the same possible precision loss as in getAll.
              _tmpUserProgress = _cursor.getFloat(_cursorIndexOfUserProgress);
            }
            _result.setUserProgress(_tmpUserProgress);
            _result.setObj(_tmpObj);
          } else {
            // No matching row gives null instead of an exception.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released on every path, including a throw
          // during mapping.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
