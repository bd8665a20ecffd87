package ua.com.eldera.shop.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the SQLite DAOs over one open database: the plain insert, update, delete and query of a
 * table, and each DAO's reading of one row into its entity.
 */
public abstract class DbContentProvider<T> {

    protected SQLiteDatabase mDb;

    public DbContentProvider(SQLiteDatabase db) {
        mDb = db;
    }

    protected abstract T cursorToEntity(Cursor cursor);

    public long insert(String tableName, ContentValues values) {
        return mDb.insert(tableName, null, values);
    }

    public int update(String tableName, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(tableName, values, selection, selectionArgs);
    }

    public int delete(String tableName, String selection, String[] selectionArgs) {
        return mDb.delete(tableName, selection, selectionArgs);
    }

    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(tableName, columns, selection, selectionArgs, null, null, sortOrder);
    }
}
