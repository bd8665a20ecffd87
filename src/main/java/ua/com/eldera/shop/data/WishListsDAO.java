/*
 * Caches wish list headers (id, title, href, total offers, default flag) in SQLite, keyed by the
 * list id. saveWishList writes a list by updating the row with its id and inserting only when no
 * row was updated, so saving the same id again overwrites it. The getters rebuild WishList objects
 * from the rows. getLocalWishList and createLocalWishList handle the device-only list whose id is
 * DBHelper.LOCAL_WISHLIST_ID. Goods inside lists are kept separately by WishListGoodsDAO.
 */
package ua.com.eldera.shop.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.utils.Utils;

@Deprecated
public class WishListsDAO extends BaseDAO {

    private DBHelper dbHelper;

    public WishListsDAO(App application) {
        dbHelper = application.getDbHelper();
    }

    public void saveWishList(WishList wishList) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.ID, wishList.getId());
        cv.put(DBHelper.TITLE, wishList.getTitle());
        cv.put(DBHelper.HREF, wishList.getHref());
        cv.put(DBHelper.TOTAL_OFFERS, wishList.getTotalOffers());
        cv.put(DBHelper.IS_DEFAULT, wishList.getIsDefault());

        //обновляем запись или вставляем новую
        int updateCount = dbHelper.getWritableDatabase().update(DBHelper.WISHLISTS_TABLE, cv, DBHelper.ID + EQUALS + wishList.getId(), null);
        // Zero updated rows means no list with this id is stored yet, so this is the first save.
        if(updateCount == 0) {
            dbHelper.getWritableDatabase().insert(DBHelper.WISHLISTS_TABLE, null, cv);
        }
    }

    /**
     * Saves each list in turn. Stored lists missing from the argument are kept, not deleted.
     */
    public void saveWishLists(List<WishList> wishList) {
        for (WishList w : wishList) {
            saveWishList(w);
        }
    }

    /**
     * Deletes only the header row. Goods linked to this id stay in the wish list goods table.
     */
    public void deleteWishList(int id) {
        dbHelper.getWritableDatabase().delete(DBHelper.WISHLISTS_TABLE, DBHelper.ID + EQUALS + id, null);
    }

    /**
     * Returns null when no row has this id. Otherwise it builds the list from the first row.
     */
    public WishList getWishList(int id) {
        WishList result = null;
        Cursor cursor = dbHelper.getReadableDatabase().query(DBHelper.WISHLISTS_TABLE, null, DBHelper.ID + EQUALS + id, null, null, null, null);

        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(DBHelper.ID);
            int titleIndex = cursor.getColumnIndex(DBHelper.TITLE);
            int hrefIndex = cursor.getColumnIndex(DBHelper.HREF);
            int isDefaultIndex = cursor.getColumnIndex(DBHelper.IS_DEFAULT);
            int totalOffersIndex = cursor.getColumnIndex(DBHelper.TOTAL_OFFERS);
            int changedIndex = cursor.getColumnIndex(DBHelper.CHANGED);

            result = new WishList();
            result.setId(cursor.getInt(idIndex));
            result.setTitle(cursor.getString(titleIndex));
            result.setHref(cursor.getString(hrefIndex));
            result.setIsDefault(cursor.getInt(isDefaultIndex));
            result.setTotalOffers(cursor.getInt(totalOffersIndex));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns all stored lists in table order. The result is an empty list, not null, when the
     * table is empty.
     */
    public List<WishList> getWishLists() {
        Cursor cursor = dbHelper.getReadableDatabase().query(DBHelper.WISHLISTS_TABLE, null, null, null, null, null, null);

        List<WishList> result = new ArrayList<WishList>();
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(DBHelper.ID);
            int titleIndex = cursor.getColumnIndex(DBHelper.TITLE);
            int hrefIndex = cursor.getColumnIndex(DBHelper.HREF);
            int isDefaultIndex = cursor.getColumnIndex(DBHelper.IS_DEFAULT);
            int totalOffersIndex = cursor.getColumnIndex(DBHelper.TOTAL_OFFERS);
            int changedIndex = cursor.getColumnIndex(DBHelper.CHANGED);

            do {
                WishList wishList = new WishList();
                wishList.setId(cursor.getInt(idIndex));
                wishList.setTitle(cursor.getString(titleIndex));
                wishList.setHref(cursor.getString(hrefIndex));
                wishList.setIsDefault(cursor.getInt(isDefaultIndex));
                wishList.setTotalOffers(cursor.getInt(totalOffersIndex));
                result.add(wishList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Removes every list header, including the local one with id 0.
     */
    public void clear() {
        dbHelper.getWritableDatabase().delete(DBHelper.WISHLISTS_TABLE, null, null);
    }

    /**
     * Scans every stored list for id 0 and returns null when none exists, so callers can test the
     * result before calling createLocalWishList.
     */
    @Deprecated
    public WishList getLocalWishList() {
        for (WishList item: getWishLists()) {
            if (item.getId() == DBHelper.LOCAL_WISHLIST_ID) {
                return item;
            }
        }
        return null;
    }

    /**
     * Writes the local list with id 0, zero offers and the default flag set. The title is built
     * from a string resource with the device name filled in. href is left out, so that column
     * takes the table's default.
     */
    @Deprecated
    public void createLocalWishList() {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.ID, DBHelper.LOCAL_WISHLIST_ID);
        cv.put(DBHelper.TITLE, App.getInstance().getResources().getString(R.string.wishlists_default_title, Utils.getDeviceName()));
        cv.put(DBHelper.TOTAL_OFFERS, 0);
        cv.put(DBHelper.IS_DEFAULT, 1);
        dbHelper.getWritableDatabase().insert(DBHelper.WISHLISTS_TABLE, null, cv);
    }
}
