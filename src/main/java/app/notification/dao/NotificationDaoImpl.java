/*
 * Implements the notification DAO on Room, with one adapter or shared statement per SQL command,
 * all built in the constructor against the same database. Each write wraps its statement in a
 * transaction and hands it to CoroutinesRoom as a Callable, which returns the suspend result
 * through the given Continuation. Rows are matched by their date column: delete, full update and
 * status update all use it as the key. Button lists and the data map pass through the two
 * converter fields, becoming strings on write and objects on read, and a null string maps to SQL
 * NULL.
 */
package app.notification.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ua.com.eldera.shop.database.notification.NotificationButtonListTypeConverter;
import ua.com.eldera.shop.database.notification.StringHashMapTypeConverter;
import ua.com.eldera.shop.model.database.Notification;

public final class NotificationDaoImpl extends NotificationDao {
    private final RoomDatabase database;
    /**
     * OR IGNORE skips a row that breaks a table constraint instead of failing. Both insert and
     * insertAll use this adapter.
     */
    private final EntityInsertionAdapter<Notification> insertAdapter;
    /**
     * Deletes by date alone, so every row that shares the entity's date is removed.
     */
    private final EntityDeletionOrUpdateAdapter<Notification> deleteAdapter;
    /**
     * Rewrites every column of the rows whose date equals the entity's date; placeholder 8 is the
     * WHERE key.
     */
    private final EntityDeletionOrUpdateAdapter<Notification> updateAdapter;
    /**
     * Both converters are used by the insert and update binders and again in getAll, so the write
     * format and the read format must stay symmetric.
     */
    private final NotificationButtonListTypeConverter buttonsConverter = new NotificationButtonListTypeConverter();
    private final StringHashMapTypeConverter dataConverter = new StringHashMapTypeConverter();
    /**
     * A reusable prepared statement: each use must acquire it, bind it and release it.
     */
    private final SharedSQLiteStatement updateStatusStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public NotificationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Notification>(database) {
            @Override
            protected String createQuery() {
                // The column order here fixes bind indexes 1 to 7 below, so reordering columns
                // means renumbering every bind.
                return "INSERT OR IGNORE INTO `notifications` (`type`,`date`,`buttons`,`expired`,`status`,`userId`,`data`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Notification entity) {
                statement.bindLong(1, entity.getType());
                statement.bindLong(2, entity.getDate());
                String buttonsStr = buttonsConverter.fromButtonList(entity.getButtons());
                // A null converter result is bound as SQL NULL, because bindString does not accept
                // null.
                if (buttonsStr == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, buttonsStr);
                }

                statement.bindLong(4, entity.getExpired());
                statement.bindLong(5, entity.getStatus());
                statement.bindLong(6, entity.getUserId());
                String dataStr = dataConverter.fromHashMap(entity.getData());
                if (dataStr == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, dataStr);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Notification>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `notifications` WHERE `date` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Notification entity) {
                // Only the date is bound, matching the single placeholder in the DELETE.
                statement.bindLong(1, entity.getDate());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Notification>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and throw, so the
                // enclosing transaction is never marked successful and rolls back.
                return "UPDATE OR ABORT `notifications` SET `type` = ?,`date` = ?,`buttons` = ?,`expired` = ?,`status` = ?,`userId` = ?,`data` = ? WHERE `date` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Notification entity) {
                statement.bindLong(1, entity.getType());
                // The same date fills both the SET and the WHERE, so update cannot change a row's
                // date. An entity whose date was changed targets the rows that hold the new date
                // instead.
                statement.bindLong(2, entity.getDate());
                String buttonsStr = buttonsConverter.fromButtonList(entity.getButtons());
                if (buttonsStr == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, buttonsStr);
                }

                statement.bindLong(4, entity.getExpired());
                statement.bindLong(5, entity.getStatus());
                statement.bindLong(6, entity.getUserId());
                String dataStr = dataConverter.fromHashMap(entity.getData());
                if (dataStr == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, dataStr);
                }

                statement.bindLong(8, entity.getDate());
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Binds status at index 1 and date at index 2. Only updateStatus uses it.
                return "UPDATE notifications SET status=? WHERE date=?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM notifications";
            }
        };
    }

    /**
     * The converters are created as fields above rather than supplied by the database, so none are
     * reported.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Calls the base upsert; used inside the transaction of upsertNotification.
    private Object upsertInner(Notification notification, Continuation<? super Unit> continuation) {
        // This must call super, not this.upsert. The override below routes to upsertNotification,
        // which would call back here without end.
        return super.upsert(notification, continuation);
    }

    @Override
    public Object insert(Notification entity, Continuation<? super Long> continuation) {
        return insertNotification(entity, continuation);
    }

    @Override
    public Object insertAll(List<? extends Notification> entities, Continuation<? super List<Long>> continuation) {
        // The true flag marks the work as transactional, so Room runs it on its transaction
        // executor.
        return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() {
                database.beginTransaction();
                try {
                    // Ids come back in the same order as the entities. If any insert throws,
                    // endTransaction runs without setTransactionSuccessful and the whole batch
                    // rolls back: with three entities where the second throws, none of the three
                    // remain.
                    List<Long> result = insertAdapter.insertAndReturnIdsList(entities);
                    database.setTransactionSuccessful();
                    return result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(Notification entity, Continuation<? super Unit> continuation) {
        return updateNotification(entity, continuation);
    }

    @Override
    public Object updateAll(List<? extends Notification> entities, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // handleMultiple runs the UPDATE once per entity inside this one transaction,
                    // so a failure on any entity also undoes the earlier ones.
                    updateAdapter.handleMultiple(entities);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object upsert(Notification entity, Continuation<? super Unit> continuation) {
        // Goes through withTransaction rather than CoroutinesRoom.execute, because the base upsert
        // is itself suspending and needs the transaction's continuation.
        return upsertNotification(entity, continuation);
    }

    @Override
    public Object delete(Notification entity, Continuation<? super Unit> continuation) {
        return deleteNotification(entity, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<Notification>> continuation) {
        // The query has no arguments, so it is acquired with zero bind slots. It must be released
        // only after the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notifications ORDER BY date DESC", 0);
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();

        // The false flag means a plain read, so no transaction is opened.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<Notification>>() {
            @Override
            public List<Notification> call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Indexes are looked up by name once, before the loop. A missing column throws
                    // instead of reading the wrong field.
                    int columnType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int columnDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int columnButtons = CursorUtil.getColumnIndexOrThrow(cursor, "buttons");
                    int columnExpired = CursorUtil.getColumnIndexOrThrow(cursor, "expired");
                    int columnStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int columnUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int columnData = CursorUtil.getColumnIndexOrThrow(cursor, "data");

                    // The list is presized to the row count, so it does not grow while rows are
                    // added.
                    List<Notification> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int type = cursor.getInt(columnType);
                        long date = cursor.getLong(columnDate);
                        // Nullable text columns are checked first, so the converters receive null
                        // rather than a cursor default.
                        String buttonsStr = cursor.isNull(columnButtons) ? null : cursor.getString(columnButtons);
                        List buttons = buttonsConverter.toButtonList(buttonsStr);
                        long expired = cursor.getLong(columnExpired);
                        int status = cursor.getInt(columnStatus);
                        int userId = cursor.getInt(columnUserId);
                        String dataStr = cursor.isNull(columnData) ? null : cursor.getString(columnData);
                        HashMap<String, String> data = dataConverter.toHashMap(dataStr);

                        // The arguments must follow the Notification constructor order: type,
                        // date, buttons, expired, status, userId, data.
                        result.add(new Notification(type, date, buttons, expired, status, userId, data));
                    }
                    return result;
                } finally {
                    // The cursor is closed and the query released on every path, including
                    // exceptions thrown by the converters.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateStatus(long date, int status, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before binding. The outer finally returns it even if
                // the transaction fails, so later calls can reuse it.
                SupportSQLiteStatement statement = updateStatusStatement.acquire();
                // Example: updateStatus(date 5, status 2) binds 2 at index 1 and 5 at index 2,
                // setting status 2 on every row dated 5. If no row matches, nothing changes and no
                // error is raised.
                statement.bindLong(1, status);
                statement.bindLong(2, date);
                try {
                    database.beginTransaction();
                    try {
                        // The count of affected rows is discarded.
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    updateStatusStatement.release(statement);
                }
            }
        }, continuation);
    }

    public Object deleteNotification(Notification notification, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // handle binds the entity's date and runs the DELETE. A date that matches no
                    // row leaves the table unchanged.
                    deleteAdapter.handle(notification);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    public Object insertNotification(Notification notification, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    // The single-row insert shares the OR IGNORE behaviour of insertAll, and the
                    // id is returned through the continuation.
                    long id = insertAdapter.insertAndReturnId(notification);
                    database.setTransactionSuccessful();
                    return id;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    public Object updateNotification(Notification notification, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // A failed update throws before setTransactionSuccessful, so endTransaction
                    // rolls it back.
                    updateAdapter.handle(notification);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    public Object upsertNotification(Notification notification, Continuation<? super Unit> continuation) {
        // withTransaction opens the transaction and passes its own continuation into the lambda.
        // The base upsert therefore suspends inside the transaction and is committed or rolled
        // back as one unit.
        return RoomDatabaseKt.withTransaction(database,
                transactionContinuation -> upsertInner(notification, transactionContinuation), continuation);
    }
}
