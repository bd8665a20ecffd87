/*
 * Implements the scan-history DAO with Room over the scan_history table, whose rows are keyed by
 * offerId and carry an updated timestamp. The constructor builds the insert, delete, update and
 * clear-all statements once. Each public operation hands a Callable to CoroutinesRoom.execute on
 * the shared RoomDatabase. Writes are wrapped in beginTransaction, setTransactionSuccessful and
 * endTransaction, so an exception skips the success mark and the work rolls back. The generic
 * BaseDao entry points cast their Object argument to ScanHistory and forward to the typed methods,
 * while upsert runs the inherited BaseDao upsert inside withTransaction.
 */
package database.scanhistory;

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
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import ua.com.eldera.shop.model.database.ScanHistory;

public final class ScanHistoryDaoImpl extends AbstractScanHistoryDao {
  /**
   * Every adapter and statement is built on this instance, and every transaction begins and ends
   * on it.
   */
  private final RoomDatabase database;
  private final EntityDeletionOrUpdateAdapter deleteAdapter;
  private final EntityInsertionAdapter insertAdapter;
  /**
   * Pooled statement: each use must acquire it and release it afterwards, as deleteAll does in its
   * outer finally.
   */
  private final SharedSQLiteStatement clearAllStatement;
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public ScanHistoryDaoImpl(RoomDatabase roomDatabase) {

    this.database = roomDatabase;

    // With INSERT OR IGNORE, a row whose offerId already exists is skipped instead of raising a
    // constraint error.
    this.insertAdapter =
        new EntityInsertionAdapter(roomDatabase) {
          @Override
          protected String createQuery() {
            return "INSERT OR IGNORE INTO `scan_history` (`offerId`,`updated`) VALUES (?,?)";
          }

          // The bind order must match the placeholders: offerId at index 1, then updated at index
          // 2.
          protected void bindValues(
              SupportSQLiteStatement supportSQLiteStatement, ScanHistory scanHistory) {
            supportSQLiteStatement.bindLong(1, scanHistory.getOfferId());
            supportSQLiteStatement.bindLong(2, scanHistory.getUpdated());
          }

          // Room calls this untyped hook, so an entity that is not a ScanHistory fails here with
          // ClassCastException.
          @Override
          protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
            bindValues(supportSQLiteStatement, (ScanHistory) entity);
          }
        };

    // Deletes by offerId alone, so the updated value of the passed entity plays no part.
    this.deleteAdapter =
        new EntityDeletionOrUpdateAdapter(roomDatabase) {
          @Override
          protected String createQuery() {
            return "DELETE FROM `scan_history` WHERE `offerId` = ?";
          }

          protected void bindValues(
              SupportSQLiteStatement supportSQLiteStatement, ScanHistory scanHistory) {
            supportSQLiteStatement.bindLong(1, scanHistory.getOfferId());
          }

          @Override
          protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
            bindValues(supportSQLiteStatement, (ScanHistory) entity);
          }
        };

    // Under UPDATE OR ABORT a conflict aborts the statement and the exception propagates, so the
    // surrounding transaction is never marked successful.
    this.updateAdapter =
        new EntityDeletionOrUpdateAdapter(roomDatabase) {
          @Override
          protected String createQuery() {
            return "UPDATE OR ABORT `scan_history` SET `offerId` = ?,`updated` = ? WHERE"
                + " `offerId` = ?";
          }

          // Placeholder 3 is the WHERE key and gets the same offerId as the SET clause, so a row's
          // key never changes through this adapter.
          protected void bindValues(
              SupportSQLiteStatement supportSQLiteStatement, ScanHistory scanHistory) {
            supportSQLiteStatement.bindLong(1, scanHistory.getOfferId());
            supportSQLiteStatement.bindLong(2, scanHistory.getUpdated());
            supportSQLiteStatement.bindLong(3, scanHistory.getOfferId());
          }

          @Override
          protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
            bindValues(supportSQLiteStatement, (ScanHistory) entity);
          }
        };

    // Deletes every row with no parameters, so nothing needs binding before execution.
    this.clearAllStatement =
        new SharedSQLiteStatement(
            roomDatabase) {
              @Override // androidx.room.SharedSQLiteStatement
              public String createQuery() {
                return "DELETE FROM scan_history";
              }
            };
  }

  /**
   * Gives the upsert lambda access to BaseDao's upsert. Calling this.upsert instead would re-enter
   * the override below and recurse without end.
   */
  private final Object delegateUpsert(ScanHistory scanHistory, Continuation continuation) {
    return super.upsert(scanHistory, continuation);
  }

  public Object deleteItem(
      ScanHistory scanHistory, Continuation continuation) {

    // The boolean is Room's inTransaction flag. It is true here and for every write below, and
    // false only for the getAll read.
    return CoroutinesRoom.execute(
        this.database,
        true,
        new Callable() {
          @Override // java.util.concurrent.Callable
          public Unit call() {
            ScanHistoryDaoImpl.this.database.beginTransaction();
            try {
              // The affected-row count from handle is discarded, so deleting an absent offerId
              // changes nothing and still commits.
              ScanHistoryDaoImpl.this.deleteAdapter.handle(scanHistory);
              ScanHistoryDaoImpl.this.database.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              ScanHistoryDaoImpl.this.database.endTransaction();
            }
          }
        },
        continuation);
  }

  @Override // database.scanhistory.AbstractScanHistoryDao
  public Object deleteAll(Continuation continuation) {
    return CoroutinesRoom.execute(
        this.database,
        true,
        new Callable() {
          @Override // java.util.concurrent.Callable
          public Unit call() {
            // The statement is acquired outside the transaction and released in the outer finally,
            // so it goes back to the pool even if the delete or the commit throws.
            SupportSQLiteStatement statement = ScanHistoryDaoImpl.this.clearAllStatement.acquire();
            try {
              ScanHistoryDaoImpl.this.database.beginTransaction();
              try {
                statement.executeUpdateDelete();
                ScanHistoryDaoImpl.this.database.setTransactionSuccessful();
                return Unit.INSTANCE;
              } finally {
                ScanHistoryDaoImpl.this.database.endTransaction();
              }
            } finally {
              ScanHistoryDaoImpl.this.clearAllStatement.release(statement);
            }
          }
        },
        continuation);
  }

  public Object insertItem(
      ScanHistory scanHistory, Continuation continuation) {

    return CoroutinesRoom.execute(
        this.database,
        true,
        new Callable() {
          @Override // java.util.concurrent.Callable
          public Long call() {
            ScanHistoryDaoImpl.this.database.beginTransaction();
            try {
              // The new row id becomes the coroutine result, boxed as a Long.
              long rowId = ScanHistoryDaoImpl.this.insertAdapter.insertAndReturnId(scanHistory);
              ScanHistoryDaoImpl.this.database.setTransactionSuccessful();
              return Long.valueOf(rowId);
            } finally {
              ScanHistoryDaoImpl.this.database.endTransaction();
            }
          }
        },
        continuation);
  }

  @Override // ua.com.eldera.shop.database.BaseDao
  public Object insertAll(
      final List list, Continuation continuation) {

    return CoroutinesRoom.execute(
        this.database,
        true,
        new Callable() {
          @Override // java.util.concurrent.Callable
          public List call() {
            ScanHistoryDaoImpl.this.database.beginTransaction();
            try {
              // Every element is inserted inside one transaction, so a failure partway through
              // rolls back the rows already written. An empty list commits nothing and returns an
              // empty id list.
              List rowIds = ScanHistoryDaoImpl.this.insertAdapter.insertAndReturnIdsList(list);
              ScanHistoryDaoImpl.this.database.setTransactionSuccessful();
              return rowIds;
            } finally {
              ScanHistoryDaoImpl.this.database.endTransaction();
            }
          }
        },
        continuation);
  }

  @Override // database.scanhistory.AbstractScanHistoryDao
  public Object getAll(
      int limit,
      Continuation
          continuation) {

    final RoomSQLiteQuery query =
        RoomSQLiteQuery.acquire("SELECT * FROM scan_history ORDER BY updated DESC LIMIT ?", 1);
    query.bindLong(1, limit);
    // Lets cancelling the calling coroutine cancel the running query.
    CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(
        this.database,
        false,
        cancellationSignal,
        new Callable() {
          @Override // java.util.concurrent.Callable
          public List call() {
            Cursor cursor =
                DBUtil.query(ScanHistoryDaoImpl.this.database, query, false, null);
            try {
              // Columns are looked up by name, so the column order of SELECT * does not matter; a
              // missing column throws IllegalArgumentException.
              int offerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "offerId");
              int updatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated");
              // Sized to the row count up front; an empty table yields an empty list, not null.
              ArrayList result = new ArrayList(cursor.getCount());
              while (cursor.moveToNext()) {
                result.add(
                    new ScanHistory(
                        cursor.getInt(offerIdIndex),
                        cursor.getLong(updatedIndex)));
              }
              return result;
            } finally {
              // The cursor and the pooled query are both released even when reading a row throws,
              // so query must not be used after this point.
              cursor.close();
              query.release();
            }
          }
        },
        continuation);
  }

  public Object updateItem(
      final ScanHistory scanHistory, Continuation continuation) {

    return CoroutinesRoom.execute(
        this.database,
        true,
        new Callable() {
          @Override // java.util.concurrent.Callable
          public Unit call() {
            ScanHistoryDaoImpl.this.database.beginTransaction();
            try {
              // The row is found by offerId; if no row matches, nothing changes and the
              // transaction still commits.
              ScanHistoryDaoImpl.this.updateAdapter.handle(scanHistory);
              ScanHistoryDaoImpl.this.database.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              ScanHistoryDaoImpl.this.database.endTransaction();
            }
          }
        },
        continuation);
  }

  @Override // ua.com.eldera.shop.database.BaseDao
  public Object updateAll(
      final List list,
      Continuation continuation) {

    return CoroutinesRoom.execute(
        this.database,
        true,
        new Callable() {
          @Override // java.util.concurrent.Callable
          public Unit call() {
            ScanHistoryDaoImpl.this.database.beginTransaction();
            try {
              // All the updates share one transaction, so an aborting conflict on any element
              // rolls back the whole batch.
              ScanHistoryDaoImpl.this.updateAdapter.handleMultiple(list);
              ScanHistoryDaoImpl.this.database.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              ScanHistoryDaoImpl.this.database.endTransaction();
            }
          }
        },
        continuation);
  }

  public Object upsertTransactional(ScanHistory scanHistory, Continuation continuation) {

    RoomDatabase roomDatabase = this.database;
    // Runs the inherited upsert inside a single database transaction
    Function1 function1 =
        transactionContinuation ->
            delegateUpsert(scanHistory, (Continuation) transactionContinuation);
    // withTransaction passes the transaction's continuation to the lambda and commits only if the
    // inherited upsert completes without throwing.
    return RoomDatabaseKt.withTransaction(roomDatabase, function1, continuation);
  }

  public static List emptyScanHistory() {
    // Shared immutable empty list; adding to it throws UnsupportedOperationException.
    return Collections.emptyList();
  }

  /**
   * These BaseDao entry points cast the entity first, so a wrong type fails with
   * ClassCastException before any database work starts.
   */
  @Override // ua.com.eldera.shop.database.BaseDao
  public Object delete(Object entity, Continuation continuation) {
    return deleteItem((ScanHistory) entity, continuation);
  }

  @Override // ua.com.eldera.shop.database.BaseDao
  public Object insert(Object entity, Continuation continuation) {
    return insertItem((ScanHistory) entity, continuation);
  }

  @Override // ua.com.eldera.shop.database.BaseDao
  public Object update(Object entity, Continuation continuation) {
    return updateItem((ScanHistory) entity, continuation);
  }

  @Override // ua.com.eldera.shop.database.BaseDao
  public Object upsert(Object entity, Continuation continuation) {
    // Goes through the transaction wrapper; only delegateUpsert reaches super.upsert.
    return upsertTransactional((ScanHistory) entity, continuation);
  }
}
