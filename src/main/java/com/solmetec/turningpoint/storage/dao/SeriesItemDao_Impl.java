/*
 * Stores and loads Series rows in SQLite through Room, one row per Series with sixteen columns.
 * The constructor prepares three reusable write statements against one RoomDatabase: an
 * insert-or-replace of a whole row, a delete matching the key column, and a delete matching the id
 * column. Each public method hands its work to CoroutinesRoom.execute with the caller's
 * Continuation, passing true for writes, which also open an explicit transaction, and false for
 * reads. Type, air date, download status, item list and image set pass through the converter
 * classes when bound and again when read, so both directions must keep the same encoding.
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

import com.solmetec.turningpoint.features.download.DownloadStatus;
import com.solmetec.turningpoint.models.AVItem;
import com.solmetec.turningpoint.models.ImageTypes;
import com.solmetec.turningpoint.models.Series;
import com.solmetec.turningpoint.models.SeriesType;
import com.solmetec.turningpoint.storage.converters.AVItemsConverter;
import com.solmetec.turningpoint.storage.converters.DateConverter;
import com.solmetec.turningpoint.storage.converters.DownloadStatusConverter;
import com.solmetec.turningpoint.storage.converters.ImageTypeConverter;
import com.solmetec.turningpoint.storage.converters.SeriesTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SeriesItemDao_Impl implements SeriesItemDao {
    /**
     * Database that every statement and query runs against; it also supplies the beginTransaction,
     * setTransactionSuccessful and endTransaction calls the write methods make.
     */
    private final RoomDatabase __db;
    /**
     * Writes a complete Series row. It is built once here and reused by every insert call.
     */
    private final EntityInsertionAdapter<Series> __insertionAdapterOfSeries;
    /**
     * Pooled statement that deletes by the id column. delete(String) acquires it on each call and
     * must release it afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Deletes by the key column only. delete(Series) uses it through handle.
     */
    private final EntityDeletionOrUpdateAdapter<Series> __deletionAdapterOfSeries;

    public SeriesItemDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfSeries = new EntityInsertionAdapter<Series>(roomDatabase) {
            public String createQuery() {
                // A key of 0 is turned into SQL NULL by nullif before it reaches the key column,
                // while any other key, e.g. 7, is written as given. Under OR REPLACE, a new row
                // that clashes with an existing row on a uniqueness constraint replaces that row
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `Series` (`key`,`id`,`title`,`subtitle`,`description`,`media`,`image`,`squareImage`,`type`,`airDate`,`itemCount`,`itemsTotal`,`bspOnly`,`items`,`images`,`downloadStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds all 16 placeholders in the same order as the column list above, from position
            // 1 for key to 16 for downloadStatus. Every nullable field is checked, and SQL NULL is
            // bound when it is null, so each position always receives a value.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Series series) {
                supportSQLiteStatement.bindLong(1, series.getKey());
                if (series.getId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, series.getId());
                }
                if (series.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, series.getTitle());
                }
                if (series.getSubtitle() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, series.getSubtitle());
                }
                if (series.getDescription() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, series.getDescription());
                }
                if (series.getMedia() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, series.getMedia());
                }
                if (series.getImage() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, series.getImage());
                }
                if (series.getSquareImage() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, series.getSquareImage());
                }
                // type and airDate are passed to their converters without a null check. Whatever
                // long the converter returns is written, so any handling of a null type or date
                // depends entirely on SeriesTypeConverter and DateConverter.
                supportSQLiteStatement.bindLong(9, SeriesTypeConverter.fromSeriesType(series.getType()));
                supportSQLiteStatement.bindLong(10, DateConverter.fromDate(series.getAirDate()));
                if (series.getItemCount() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindLong(11, series.getItemCount().intValue());
                }
                if (series.getItemsTotal() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindLong(12, series.getItemsTotal().intValue());
                }
                // bspOnly is stored as an integer: true becomes 1, false becomes 0, and null
                // becomes SQL NULL. The read methods reverse this with a test for nonzero.
                Boolean boolValue = series.getBspOnly();
                Integer valueOf = boolValue == null ? null : Integer.valueOf(boolValue.booleanValue() ? 1 : 0);
                if (valueOf == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindLong(13, valueOf.intValue());
                }
                // The whole item list is stored as one text value produced by AVItemsConverter. A
                // null result is written as NULL, and the read methods pass the stored string back
                // to toAVItems.
                String fromAVItems = AVItemsConverter.fromAVItems(series.getItems());
                if (fromAVItems == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, fromAVItems);
                }
                // The image set is handled the same way. ImageTypeConverter turns it into one text
                // value, and the reads decode it with toImageTypes.
                String fromImageTypes = ImageTypeConverter.fromImageTypes(series.getImages());
                if (fromImageTypes == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, fromImageTypes);
                }
                // Download status is stored as the integer returned by
                // DownloadStatusConverter.fromStatus. getWithIdAndStatus and
                // allDownloadedSeriesItems compare their int argument against this stored number.
                supportSQLiteStatement.bindLong(16, DownloadStatusConverter.fromStatus(series.getDownloadStatus()));
            }
        };
        this.__deletionAdapterOfSeries = new EntityDeletionOrUpdateAdapter<Series>(roomDatabase) {
            public String createQuery() {
                // Only the key identifies the row, so the other fields of the Series passed in are
                // ignored. For example, a Series with key 7 removes the row whose key is 7,
                // whatever that row's id or title.
                return "DELETE FROM `Series` WHERE `key` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Series series) {
                // The key is the only value bound; any other field of the Series is never read
                // here.
                supportSQLiteStatement.bindLong(1, series.getKey());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                // Removes every row whose id equals the bound value, so one call can delete more
                // than one row if several rows share that id.
                return "DELETE FROM Series WHERE id = ?";
            }
        };
    }

    /**
     * Suspends the caller while the row is written on Room's executor. If the adapter throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the insert back. The finally
     * block closes the transaction on both the normal and the failing path.
     */
    public Object insert(final Series series, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SeriesItemDao_Impl.this.__db.beginTransaction();
                try {
                    // Runs the insert-or-replace statement with this Series bound through the bind
                    // method above.
                    SeriesItemDao_Impl.this.__insertionAdapterOfSeries.insert(series);
                    SeriesItemDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SeriesItemDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deletes the row whose key matches the given Series, inside the same begin, mark-successful
     * and end sequence as insert.
     */
    public Object delete(final Series series, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SeriesItemDao_Impl.this.__db.beginTransaction();
                try {
                    // handle returns the number of rows deleted, but that count is dropped. A
                    // Series whose key matches no row completes normally and changes nothing.
                    SeriesItemDao_Impl.this.__deletionAdapterOfSeries.handle(series);
                    SeriesItemDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SeriesItemDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deletes by id rather than by key. The statement is bound before the transaction starts and
     * executed inside it.
     */
    public Object delete(final String str, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // The shared statement is taken from its pool here and given back only in the
                // finally block, after endTransaction, so it is returned even when execution or
                // commit throws.
                SupportSQLiteStatement acquire = SeriesItemDao_Impl.this.__preparedStmtOfDelete.acquire();
                // A null id is bound as NULL. Because id = NULL is never true in SQL, such a call
                // deletes no rows.
                if (str == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, str);
                }
                SeriesItemDao_Impl.this.__db.beginTransaction();
                try {
                    // executeUpdateDelete returns the affected row count, which is not used, so
                    // deleting an id that has no rows still returns Unit.
                    acquire.executeUpdateDelete();
                    SeriesItemDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SeriesItemDao_Impl.this.__db.endTransaction();
                    SeriesItemDao_Impl.this.__preparedStmtOfDelete.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Returns every stored Series as an array. The query has no ORDER BY, so element order is
     * whatever order SQLite returns, and an empty table gives a zero-length array rather than
     * null.
     */
    public Object getAll(Continuation<? super Series[]> continuation) {
        // The query object is taken from Room's pool with 0 bound arguments. It is released inside
        // call's finally block, once the cursor has been read.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `Series`.`key` AS `key`, `Series`.`id` AS `id`, `Series`.`title` AS `title`, `Series`.`subtitle` AS `subtitle`, `Series`.`description` AS `description`, `Series`.`media` AS `media`, `Series`.`image` AS `image`, `Series`.`squareImage` AS `squareImage`, `Series`.`type` AS `type`, `Series`.`airDate` AS `airDate`, `Series`.`itemCount` AS `itemCount`, `Series`.`itemsTotal` AS `itemsTotal`, `Series`.`bspOnly` AS `bspOnly`, `Series`.`items` AS `items`, `Series`.`images` AS `images`, `Series`.`downloadStatus` AS `downloadStatus` FROM Series", 0);
        return CoroutinesRoom.execute(this.__db, false, new Callable<Series[]>() {
            public Series[] call() throws Exception {
                // DBUtil.query is called with false, so the cursor is not copied, and with null,
                // so no cancellation signal is attached.
                Cursor query = DBUtil.query(SeriesItemDao_Impl.this.__db, acquire, false, null);
                try {
                    // Column positions are resolved by alias once, before any row is read. If a
                    // column is missing, getColumnIndexOrThrow throws and the finally block still
                    // closes the cursor and releases the query.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "description");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "media");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "image");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "squareImage");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "airDate");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "itemCount");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "itemsTotal");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "bspOnly");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "items");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "images");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "downloadStatus");
                    // The array is sized from getCount and filled by position in cursor order. For
                    // 3 rows, index takes the values 0, 1 and 2 and ends at 3, which equals the
                    // array length.
                    Series[] seriesArr = new Series[query.getCount()];
                    int index = 0;
                    while (query.moveToNext()) {
                        // key is read with getInt, so a NULL key would come back as 0. getString
                        // returns null for NULL text, so the nullable string fields keep their
                        // nulls.
                        int key = query.getInt(columnIndexOrThrow);
                        String string = query.getString(columnIndexOrThrow2);
                        String string2 = query.getString(columnIndexOrThrow3);
                        String string3 = query.getString(columnIndexOrThrow4);
                        String string4 = query.getString(columnIndexOrThrow5);
                        String string5 = query.getString(columnIndexOrThrow6);
                        String string6 = query.getString(columnIndexOrThrow7);
                        String string7 = query.getString(columnIndexOrThrow8);
                        // Type is read as an int and decoded by SeriesTypeConverter, the reverse
                        // of the bindLong at position 9 on insert.
                        SeriesType seriesType = SeriesTypeConverter.toSeriesType(query.getInt(columnIndexOrThrow9));
                        // airDate is read with getLong, so a NULL column reaches
                        // DateConverter.toDate as 0.
                        Date date = DateConverter.toDate(query.getLong(columnIndexOrThrow10));
                        // The isNull checks keep itemCount and itemsTotal as null. Without them,
                        // getInt would turn a stored NULL into 0.
                        Integer valueOf = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        Integer valueOf2 = query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12));
                        Integer valueOf3 = query.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow13));
                        // Any nonzero stored value reads back as true. For example, 1 or 2 gives
                        // true, 0 gives false, and NULL gives null.
                        Boolean valueOf4 = valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0);
                        ArrayList<AVItem> aVItems = AVItemsConverter.toAVItems(query.getString(columnIndexOrThrow14));
                        ImageTypes imageTypes = ImageTypeConverter.toImageTypes(query.getString(columnIndexOrThrow15));
                        DownloadStatus status = DownloadStatusConverter.toStatus(query.getInt(columnIndexOrThrow16));
                        // Constructor arguments follow the column order of the SELECT, from key
                        // first to download status last.
                        seriesArr[index] = new Series(key, string, string2, string3, string4, string5, string6, string7, seriesType, date, valueOf, valueOf2, valueOf4, aVItems, imageTypes, status);
                        index++;
                    }
                    return seriesArr;
                } finally {
                    // The cursor is closed and the pooled query released on every path, including
                    // when a converter throws partway through the rows.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the first Series whose id equals str and whose stored status integer equals i, or
     * null when no row matches both. IS acts like = for non-null values, and i is always bound as
     * a number, so a row whose downloadStatus column is NULL never matches.
     */
    public Object getWithIdAndStatus(String str, int i, Continuation<? super Series> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `Series`.`key` AS `key`, `Series`.`id` AS `id`, `Series`.`title` AS `title`, `Series`.`subtitle` AS `subtitle`, `Series`.`description` AS `description`, `Series`.`media` AS `media`, `Series`.`image` AS `image`, `Series`.`squareImage` AS `squareImage`, `Series`.`type` AS `type`, `Series`.`airDate` AS `airDate`, `Series`.`itemCount` AS `itemCount`, `Series`.`itemsTotal` AS `itemsTotal`, `Series`.`bspOnly` AS `bspOnly`, `Series`.`items` AS `items`, `Series`.`images` AS `images`, `Series`.`downloadStatus` AS `downloadStatus` FROM Series WHERE id = ? and downloadStatus is ?", 2);
        // A null id is bound as NULL, and id = NULL is never true, so the result is then always
        // null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // i must be the integer encoding that DownloadStatusConverter.fromStatus writes on insert,
        // not the DownloadStatus object itself.
        acquire.bindLong(2, i);
        return CoroutinesRoom.execute(this.__db, false, new Callable<Series>() {
            public Series call() throws Exception {
                Series series;
                Cursor query = DBUtil.query(SeriesItemDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "description");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "media");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "image");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "squareImage");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "airDate");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "itemCount");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "itemsTotal");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "bspOnly");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "items");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "images");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "downloadStatus");
                    // moveToFirst reads only the first matching row and ignores any others. With
                    // no ORDER BY, which row comes first is not fixed by the query.
                    if (query.moveToFirst()) {
                        int key = query.getInt(columnIndexOrThrow);
                        String string = query.getString(columnIndexOrThrow2);
                        String string2 = query.getString(columnIndexOrThrow3);
                        String string3 = query.getString(columnIndexOrThrow4);
                        String string4 = query.getString(columnIndexOrThrow5);
                        String string5 = query.getString(columnIndexOrThrow6);
                        String string6 = query.getString(columnIndexOrThrow7);
                        String string7 = query.getString(columnIndexOrThrow8);
                        SeriesType seriesType = SeriesTypeConverter.toSeriesType(query.getInt(columnIndexOrThrow9));
                        Date date = DateConverter.toDate(query.getLong(columnIndexOrThrow10));
                        Integer valueOf = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        Integer valueOf2 = query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12));
                        Integer valueOf3 = query.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow13));
                        // Uses the same column decoding as getAll, with the bspOnly conversion and
                        // the converter calls written inline.
                        series = new Series(key, string, string2, string3, string4, string5, string6, string7, seriesType, date, valueOf, valueOf2, valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0), AVItemsConverter.toAVItems(query.getString(columnIndexOrThrow14)), ImageTypeConverter.toImageTypes(query.getString(columnIndexOrThrow15)), DownloadStatusConverter.toStatus(query.getInt(columnIndexOrThrow16)));
                    } else {
                        // An empty cursor gives null rather than throwing, so callers must handle
                        // a missing series.
                        series = null;
                    }
                    return series;
                } finally {
                    // The cursor is closed and the query object returned to its pool whether or
                    // not a row was found.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Same as getWithIdAndStatus but without the status filter: returns the first row with this
     * id, or null if there is none.
     */
    public Object getWithId(String str, Continuation<? super Series> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `Series`.`key` AS `key`, `Series`.`id` AS `id`, `Series`.`title` AS `title`, `Series`.`subtitle` AS `subtitle`, `Series`.`description` AS `description`, `Series`.`media` AS `media`, `Series`.`image` AS `image`, `Series`.`squareImage` AS `squareImage`, `Series`.`type` AS `type`, `Series`.`airDate` AS `airDate`, `Series`.`itemCount` AS `itemCount`, `Series`.`itemsTotal` AS `itemsTotal`, `Series`.`bspOnly` AS `bspOnly`, `Series`.`items` AS `items`, `Series`.`images` AS `images`, `Series`.`downloadStatus` AS `downloadStatus` FROM Series WHERE id = ?", 1);
        // A null id never matches in SQL, so the call then returns null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return CoroutinesRoom.execute(this.__db, false, new Callable<Series>() {
            public Series call() throws Exception {
                Series series;
                Cursor query = DBUtil.query(SeriesItemDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "description");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "media");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "image");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "squareImage");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "airDate");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "itemCount");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "itemsTotal");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "bspOnly");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "items");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "images");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "downloadStatus");
                    // Only the first row is decoded. If several rows share this id, the one
                    // returned is not fixed by the query.
                    if (query.moveToFirst()) {
                        int key = query.getInt(columnIndexOrThrow);
                        String string = query.getString(columnIndexOrThrow2);
                        String string2 = query.getString(columnIndexOrThrow3);
                        String string3 = query.getString(columnIndexOrThrow4);
                        String string4 = query.getString(columnIndexOrThrow5);
                        String string5 = query.getString(columnIndexOrThrow6);
                        String string6 = query.getString(columnIndexOrThrow7);
                        String string7 = query.getString(columnIndexOrThrow8);
                        SeriesType seriesType = SeriesTypeConverter.toSeriesType(query.getInt(columnIndexOrThrow9));
                        Date date = DateConverter.toDate(query.getLong(columnIndexOrThrow10));
                        Integer valueOf = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        Integer valueOf2 = query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12));
                        Integer valueOf3 = query.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow13));
                        series = new Series(key, string, string2, string3, string4, string5, string6, string7, seriesType, date, valueOf, valueOf2, valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0), AVItemsConverter.toAVItems(query.getString(columnIndexOrThrow14)), ImageTypeConverter.toImageTypes(query.getString(columnIndexOrThrow15)), DownloadStatusConverter.toStatus(query.getInt(columnIndexOrThrow16)));
                    } else {
                        // No matching row gives null rather than an exception.
                        series = null;
                    }
                    return series;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Filters by status alone: returns every row whose stored downloadStatus integer equals i, as
     * an array in cursor order. No match gives a zero-length array.
     */
    public Object allDownloadedSeriesItems(int i, Continuation<? super Series[]> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `Series`.`key` AS `key`, `Series`.`id` AS `id`, `Series`.`title` AS `title`, `Series`.`subtitle` AS `subtitle`, `Series`.`description` AS `description`, `Series`.`media` AS `media`, `Series`.`image` AS `image`, `Series`.`squareImage` AS `squareImage`, `Series`.`type` AS `type`, `Series`.`airDate` AS `airDate`, `Series`.`itemCount` AS `itemCount`, `Series`.`itemsTotal` AS `itemsTotal`, `Series`.`bspOnly` AS `bspOnly`, `Series`.`items` AS `items`, `Series`.`images` AS `images`, `Series`.`downloadStatus` AS `downloadStatus` FROM Series where downloadStatus IS ?", 1);
        // i is compared with the integer stored by DownloadStatusConverter.fromStatus, so callers
        // must pass that encoding.
        acquire.bindLong(1, i);
        return CoroutinesRoom.execute(this.__db, false, new Callable<Series[]>() {
            public Series[] call() throws Exception {
                Cursor query = DBUtil.query(SeriesItemDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "description");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "media");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "image");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "squareImage");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "airDate");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "itemCount");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "itemsTotal");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "bspOnly");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "items");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "images");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "downloadStatus");
                    // As in getAll, the array length comes from getCount and the loop fills it
                    // from index 0 upward, one Series per row.
                    Series[] seriesArr = new Series[query.getCount()];
                    int index = 0;
                    while (query.moveToNext()) {
                        int key = query.getInt(columnIndexOrThrow);
                        String string = query.getString(columnIndexOrThrow2);
                        String string2 = query.getString(columnIndexOrThrow3);
                        String string3 = query.getString(columnIndexOrThrow4);
                        String string4 = query.getString(columnIndexOrThrow5);
                        String string5 = query.getString(columnIndexOrThrow6);
                        String string6 = query.getString(columnIndexOrThrow7);
                        String string7 = query.getString(columnIndexOrThrow8);
                        SeriesType seriesType = SeriesTypeConverter.toSeriesType(query.getInt(columnIndexOrThrow9));
                        Date date = DateConverter.toDate(query.getLong(columnIndexOrThrow10));
                        Integer valueOf = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        Integer valueOf2 = query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12));
                        Integer valueOf3 = query.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow13));
                        // The bspOnly decoding matches getAll: nonzero gives true, 0 gives false,
                        // and NULL stays null.
                        Boolean valueOf4 = valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0);
                        ArrayList<AVItem> aVItems = AVItemsConverter.toAVItems(query.getString(columnIndexOrThrow14));
                        ImageTypes imageTypes = ImageTypeConverter.toImageTypes(query.getString(columnIndexOrThrow15));
                        DownloadStatus status = DownloadStatusConverter.toStatus(query.getInt(columnIndexOrThrow16));
                        // Each row becomes one Series built from the decoded values in SELECT
                        // column order.
                        seriesArr[index] = new Series(key, string, string2, string3, string4, string5, string6, string7, seriesType, date, valueOf, valueOf2, valueOf4, aVItems, imageTypes, status);
                        index++;
                    }
                    return seriesArr;
                } finally {
                    // The cursor is closed and the pooled query released on every path, including
                    // when decoding a row throws.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }
}
