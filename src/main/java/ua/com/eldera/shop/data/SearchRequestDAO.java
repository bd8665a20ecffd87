/*
 * Keeps the user's past search strings both in SQLite and in an in-memory list. The constructor
 * loads the stored rows once, trimming each and skipping duplicates. After that, addSearch checks
 * the in-memory list before writing, so the list and table grow together.
 */
package ua.com.eldera.shop.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;

public class SearchRequestDAO extends BaseDAO {

    private DBHelper mDbHelper;

    private List<String> mSearchList;

    public SearchRequestDAO(App application) {
        mDbHelper = application.getDbHelper();
        // Filled below from the table. Every later lookup in this DAO uses this list instead of
        // querying the database.
        mSearchList = new ArrayList<String>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor query = db.query(DBHelper.SEARCH_REQUEST_TABLE, null, null, null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                int idIndex = query.getColumnIndex(DBHelper.REQUEST);
                do {
                    // Compares trimmed values, so stored entries such as "tv" and "tv " collapse
                    // into one item.
                    if (!mSearchList.contains(query.getString(idIndex).trim())) {
                        mSearchList.add(query.getString(idIndex).trim());
                    }
                } while (query.moveToNext());
                query.close();
            }
        }
    }

    /**
     * The duplicate check is an exact, case-sensitive match against the list. A string already
     * present is neither added nor written.
     */
    public void addSearch(String search) {
        if (!mSearchList.contains(search)) {
            mSearchList.add(search);
            ContentValues cv = new ContentValues();
            cv.put(DBHelper.REQUEST, search);
            mDbHelper.getWritableDatabase().insert(DBHelper.SEARCH_REQUEST_TABLE, null, cv);
        }
    }

    /**
     * Returns the live list itself, so changes made by callers also change this DAO's cache.
     */
    public List<String> getSearchList() {
        return mSearchList;
    }

}
