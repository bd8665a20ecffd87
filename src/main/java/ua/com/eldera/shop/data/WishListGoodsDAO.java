/*
 * Links goods ids to wish list ids in a single table of (wishlist_id, goods_id) rows.
 * addWishListGoods updates any row that already has the goods id before it inserts. Through this
 * path a goods therefore sits in at most one list, and getWishListIdByGoodsId can return a single
 * list id. The remaining methods read ids per list or across lists, or delete by list, by list and
 * goods, or everything.
 */
package ua.com.eldera.shop.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;

@Deprecated
public class WishListGoodsDAO {
    private DBHelper dbHelper;

    public WishListGoodsDAO(App application) {
        dbHelper = application.getDbHelper();
    }

    /**
     * Returns the goods ids of one list in table order. The result is empty when the list has no
     * rows.
     */
    public List<Integer> getWishListGoodsIds(int wishListId) {
        List<Integer> result = new ArrayList<Integer>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT " + DBHelper.GOODS_ID + " FROM " + DBHelper.WISHLIST_GOODS_TABLE + " WHERE "
                + DBHelper.WISH_LIST_ID + " = " + wishListId, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int idColIndex = c.getColumnIndex(DBHelper.GOODS_ID);
                do {
                    result.add(c.getInt(idColIndex));
                } while (c.moveToNext());
            }
            c.close();
        }
        return result;
    }

    /**
     * Returns goods ids from every list together, with no deduplication.
     */
    public List<Integer> getWishListGoodsIds() {
        List<Integer> result = new ArrayList<Integer>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT " + DBHelper.GOODS_ID + " FROM " + DBHelper.WISHLIST_GOODS_TABLE, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int idColIndex = c.getColumnIndex(DBHelper.GOODS_ID);
                do {
                    result.add(c.getInt(idColIndex));
                } while (c.moveToNext());
            }
            c.close();
        }
        return result;
    }

    /**
     * Looks up the row by goods id alone, so an existing goods is moved rather than duplicated.
     * For example, goods 7 in list 2 added to list 3 updates that row to list 3. An insert happens
     * only when no row was updated.
     */
    public void addWishListGoods(int wishListId, int goodsId) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.WISH_LIST_ID, wishListId);
        cv.put(DBHelper.GOODS_ID, goodsId);
        int update = dbHelper.getWritableDatabase()
                .update(DBHelper.WISHLIST_GOODS_TABLE, cv, DBHelper.GOODS_ID + BaseDAO.EQUALS + goodsId, null);
        if (update == 0) {
            dbHelper.getWritableDatabase().insert(DBHelper.WISHLIST_GOODS_TABLE, null, cv);
        }
    }

    /**
     * Removes every goods of the list but leaves the list's own row in the wish lists table.
     */
    public void deleteWishListGoods(int wishListId) {
        dbHelper.getWritableDatabase().delete(DBHelper.WISHLIST_GOODS_TABLE, " " + DBHelper.WISH_LIST_ID + BaseDAO.EQUALS + wishListId, null);
    }

    /**
     * Both conditions must match, so a goods stored under another list is left alone.
     */
    public void deleteWishListGoods(int wishListId, int goodsId) {
        dbHelper.getWritableDatabase()
                .delete(DBHelper.WISHLIST_GOODS_TABLE, " " + DBHelper.WISH_LIST_ID + BaseDAO.EQUALS + wishListId + BaseDAO.AND + DBHelper.GOODS_ID + BaseDAO.EQUALS + goodsId, null);
    }

    public void clear() {
        dbHelper.getWritableDatabase().delete(DBHelper.WISHLIST_GOODS_TABLE, null, null);
    }

    /**
     * Returns -1 when the goods is in no list. If several rows exist, the id from the first row
     * read is returned.
     */
    public int getWishListIdByGoodsId(int goodsId) {
        int result = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT " + DBHelper.WISH_LIST_ID + " FROM " + DBHelper.WISHLIST_GOODS_TABLE + " WHERE "
                + DBHelper.GOODS_ID + " = " + goodsId, null);
        if ((c != null) && c.moveToFirst()) {
            int wishListIndex = c.getColumnIndex(DBHelper.WISH_LIST_ID);
            result = c.getInt(wishListIndex);
        }
        if (c != null) {
            c.close();
        }
        return result;
    }
}
