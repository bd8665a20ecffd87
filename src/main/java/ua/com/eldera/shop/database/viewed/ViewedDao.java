/*
 * Records and lists viewed products in the viewed-goods table through the database handle
 * inherited from DbContentProvider. addGoods upserts a product id with the current time and trims
 * the table to the newest 200 rows. getViewedGoods reads the rows back newest first, as
 * ExtendedGoods that carry only ids.
 */
package ua.com.eldera.shop.database.viewed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.LinkedList;

import ua.com.eldera.shop.database.DbContentProvider;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Goods;

public class ViewedDao extends DbContentProvider<Goods> implements IViewedDao, IViewedSchema {

    public ViewedDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected Goods cursorToEntity(Cursor cursor) {
        return null;
    }

    public void addGoods(int productId) {
        Goods goods = new ExtendedGoods();
        goods.setId(productId);

        ContentValues contentValue = new ContentValues();
        contentValue.put(ID, productId);
        contentValue.put(COLUMN_DATE, System.currentTimeMillis());
        // CONFLICT_REPLACE works with the unique id column: viewing a product already listed
        // replaces its row, so it moves to the newest time instead of appearing twice.
        mDb.insertWithOnConflict(TABLE_VIEWED, null, contentValue, SQLiteDatabase.CONFLICT_REPLACE);
        // Keeps only the 200 ids with the latest dates; for example, a 201st distinct product
        // deletes the row with the oldest date.
        mDb.delete(TABLE_VIEWED, ID + " NOT IN( SELECT " + ID + " FROM " + TABLE_VIEWED + " ORDER BY " + COLUMN_DATE + " DESC " +
                " LIMIT 200" +
                " )", null);
    }

    public LinkedList<Goods> getViewedGoods() {
        Cursor cursor = mDb.query(TABLE_VIEWED, null, null, null, null, null, COLUMN_DATE + " ASC");
        LinkedList<Goods> viewedGoods = new LinkedList<>();
        if (cursor.getCount() > 0) {
            int columnId = cursor.getColumnIndex(ID);
            cursor.moveToFirst();
            do {
                Goods goods = new ExtendedGoods();
                goods.setId(cursor.getInt(columnId));
                viewedGoods.add(goods);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Rows are read oldest first and then reversed, so the list comes back newest first.
        Collections.reverse(viewedGoods);
        return viewedGoods;
    }

    public void remove(int id) {
        mDb.delete(TABLE_VIEWED, ID + " = " + id, null);
    }

    public void removeAllViewedGoods() {
        mDb.delete(TABLE_VIEWED, null, null);
    }
}
