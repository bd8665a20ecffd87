/*
 * Maps WishList objects to rows of the wish-list table and back, using the query, insert, update
 * and delete helpers inherited from DbContentProvider. Saving first fills the shared
 * mInitialValues field with setContentValue and then reads it back with getContentValue, so within
 * one save these two calls must stay in that order. The offer id list is stored as a JSON array
 * string, written and read with Gson.
 */
package ua.com.eldera.shop.database.wishlist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.database.DbContentProvider;
import ua.com.eldera.shop.model.dto.WishList;

public class WishListDao extends DbContentProvider<WishList> implements IWishListDao, IWishListSchema {

    /**
     * Holds the values built by the latest setContentValue call; each save replaces it, so all
     * saves on this instance share it.
     */
    private ContentValues mInitialValues;

    public WishListDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected WishList cursorToEntity(Cursor cursor) {
        WishList wishList = new WishList();
        // A null cursor yields an empty WishList rather than null.
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(COLUMN_ID);
            wishList.setId(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_TITLE);
            wishList.setTitle(cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_HREF);
            wishList.setHref(cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_TOTAL_OFFERS);
            wishList.setTotalOffers(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_IS_DEFAULT);
            wishList.setIsDefault(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_OFFERS_IDS);
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Parses the JSON text stored by setContentValue back into a list of strings; Gson
            // returns null when the column value is null.
            List<String> offersIds = new Gson().fromJson(cursor.getString(columnIndex), type);
            wishList.setOffersIds(offersIds);
        }
        return wishList;
    }

    private ContentValues getContentValue() {
        return mInitialValues;
    }

    private void setContentValue(WishList wishList) {
        mInitialValues = new ContentValues();
        mInitialValues.put(COLUMN_ID, wishList.getId());
        mInitialValues.put(COLUMN_TITLE, wishList.getTitle());
        mInitialValues.put(COLUMN_HREF, wishList.getHref());
        mInitialValues.put(COLUMN_TOTAL_OFFERS, wishList.getTotalOffers());
        mInitialValues.put(COLUMN_IS_DEFAULT, wishList.getIsDefault());
        mInitialValues.put(COLUMN_OFFERS_IDS, new Gson().toJson(wishList.getOffersIds()));
    }

    @Override
    public WishList getWishList(int id) {
        WishList wishList = null;

        String[] selectionArgs = {String.valueOf(id)};
        String selection = COLUMN_ID + " = ?";

        Cursor cursor = super.query(TABLE_WISH_LISTS, COLUMNS_WISH_LISTS, selection, selectionArgs, COLUMN_ID);
        // Only the first row the cursor returns is mapped, and null is returned when no row
        // matches.
        if (cursor.moveToFirst()) {
            wishList = cursorToEntity(cursor);
        }
        cursor.close();
        return wishList;
    }

    @Override
    public List<WishList> getWishLists() {
        List<WishList> wishLists = new ArrayList<>();
        Cursor cursor = super.query(TABLE_WISH_LISTS, COLUMNS_WISH_LISTS, null, null, COLUMN_ID);
        if (cursor.moveToFirst()) {
            do {
                WishList wishList = cursorToEntity(cursor);
                wishLists.add(wishList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wishLists;
    }

    @Override
    public void saveWishList(WishList wishList) {
        setContentValue(wishList);
        String[] selectionArgs = {String.valueOf(wishList.getId())};
        String selection = COLUMN_ID + " = ?";
        // Acts as an upsert: update every row with this id, and insert a new row only when no row
        // was updated. For example, saving id 5 twice leaves one row.
        int row = super.update(TABLE_WISH_LISTS, getContentValue(), selection, selectionArgs);
        if (row == 0) {
            super.insert(TABLE_WISH_LISTS, getContentValue());
        }
    }

    @Override
    public void saveWishLists(List<WishList> wishLists) {
        // Each list is saved in turn, each with its own update-or-insert.
        for (WishList wishList : wishLists) {
            this.saveWishList(wishList);
        }
    }

    @Override
    public void deleteWishList(long id) {
        super.delete(TABLE_WISH_LISTS, COLUMN_ID + " = " + id, null);
    }

    @Override
    public void deleteWishLists() {
        super.delete(TABLE_WISH_LISTS, null, null);
    }
}
