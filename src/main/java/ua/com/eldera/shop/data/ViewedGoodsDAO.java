/*
 * Records recently viewed goods by id with a timestamp, and caps the history at ITEMS_LIMIT rows.
 * addGoods writes or refreshes a row and then trims the oldest rows beyond the limit.
 * getViewedGoods returns ids newest first. remove and removeAllViewedGoods delete one row or all
 * rows.
 */
package ua.com.eldera.shop.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.LinkedList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.utils.Log;

@Deprecated
public class ViewedGoodsDAO extends BaseDAO {

    /**
     * Maximum number of history rows left after each addGoods call.
     */
    public static final int ITEMS_LIMIT = 200;
    private Log LOG = new Log(ViewedGoodsDAO.class);
    private DBHelper dbHelper;

    public ViewedGoodsDAO(App application) {
        dbHelper = application.getDbHelper();
    }

    public void addGoods(int id) {
        Goods goods = new ExtendedGoods();
        goods.setId(id);

        ContentValues cv = new ContentValues();
        cv.put(DBHelper.ID, id);
        cv.put(DBHelper.DATE, System.currentTimeMillis());
        // With CONFLICT_REPLACE, a row that clashes with an existing one under the table's
        // constraints replaces it, which refreshes the date of a goods viewed again.
        dbHelper.getWritableDatabase().insertWithOnConflict(DBHelper.VIEWED_GOODS_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // keep only the most recently viewed ITEMS_LIMIT entries
        dbHelper.getWritableDatabase().delete(DBHelper.VIEWED_GOODS_TABLE, DBHelper.ID + NOT_IN + "(" + SELECT + DBHelper.ID + FROM + DBHelper.VIEWED_GOODS_TABLE + ORDER_BY + DBHelper.DATE + DESC + LIMIT + ITEMS_LIMIT + ")", null);
    }

    /**
     * Reads rows oldest first and then reverses them. For example, dates 10, 20 and 30 give goods
     * ids in the order 30, 20, 10. Each Goods carries only its id.
     */
    public LinkedList<Goods> getViewedGoods() {
        Cursor cursor = dbHelper.getReadableDatabase().query(DBHelper.VIEWED_GOODS_TABLE, null, null, null, null, null, DBHelper.DATE + ASC);
        LinkedList<Goods> result = new LinkedList<Goods>();

        // The count check stands in for testing moveToFirst, so an empty table yields an empty
        // list without reading any row.
        if (cursor.getCount() > 0) {
            int idIndex = cursor.getColumnIndex(DBHelper.ID);

            cursor.moveToFirst();
            do {
                Goods goods = new ExtendedGoods();
                goods.setId(cursor.getInt(idIndex));
                result.add(goods);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Collections.reverse(result);
        return result;
    }

    /**
     * Deletes the history row for one goods id; other rows keep their order.
     */
    public void remove(int id) {
        dbHelper.getWritableDatabase().delete(DBHelper.VIEWED_GOODS_TABLE, DBHelper.ID + EQUALS + id, null);
    }

    public void removeAllViewedGoods() {
        dbHelper.getWritableDatabase().delete(DBHelper.VIEWED_GOODS_TABLE, null, null);
    }
}
