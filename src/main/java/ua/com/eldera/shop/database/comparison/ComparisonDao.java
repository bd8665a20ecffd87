/*
 * Keeps the goods picked for comparison. addGoods inserts a row only for a goods id not yet
 * stored; removeGoods and removeCategory delete by goods id or by category id; getAllGoods
 * rebuilds every row as a Goods carrying section, mpath, root name and image. Each row carries its
 * own category id and title, so removing a category drops every goods stored under it.
 */
package ua.com.eldera.shop.database.comparison;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.database.DbContentProvider;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Goods;

public class ComparisonDao extends DbContentProvider<ComparisonCategory> implements IComparisonDao, IComparisonSchema {

    public ComparisonDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected ComparisonCategory cursorToEntity(Cursor cursor) {
        return null;
    }

    public void addGoods(Goods goods) {
        // LIKE with a bare integer and no wildcards compares the id text for equality, so a found
        // row skips the insert and each goods id is stored once.
        String request = " SELECT *  FROM " + TABLE_COMPARISON + " WHERE "
                + COLUMN_GOODS_ID + " LIKE " + goods.getId();
        Cursor cursor = mDb.rawQuery(request, null);
        if (!cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_CATEGORY_ID, goods.getSectionId());
            cv.put(COLUMN_CATEGORY_TITLE, goods.getSectionTitle());
            cv.put(COLUMN_GOODS_ID, goods.getId());
            cv.put(COLUMN_MPATH, goods.getMpath());
            cv.put(COLUMN_ROOT_NAME, goods.getRootName());
            cv.put(COLUMN_IMAGE, goods.getImage());
            mDb.insert(TABLE_COMPARISON, null, cv);
        }
        // Closed on both paths, whether or not a row was inserted.
        cursor.close();
    }

    public void removeGoods(Goods goods) {
        mDb.delete(TABLE_COMPARISON, COLUMN_GOODS_ID + " = " + goods.getId(), null);
    }

    public void removeCategory(ComparisonCategory category) {
        // Deletes all goods whose category_id equals the category's id, e.g. every goods saved
        // with section 12.
        mDb.delete(TABLE_COMPARISON, COLUMN_CATEGORY_ID + " = " + category.getCategoryId(), null);
    }

    public List<Goods> getAllGoods() {
        List<Goods> goodsList = new ArrayList<>();
        String request = "SELECT * FROM " + TABLE_COMPARISON;
        Cursor cursor = mDb.rawQuery(request, null);

        // Column indexes are looked up once; an empty table returns an empty list.
        int colCategoryId = cursor.getColumnIndex(COLUMN_CATEGORY_ID);
        int colCategoryTitle = cursor.getColumnIndex(COLUMN_CATEGORY_TITLE);
        int colGoodsId = cursor.getColumnIndex(COLUMN_GOODS_ID);
        int colGoodsMPath = cursor.getColumnIndex(COLUMN_MPATH);
        int colGoodsRootName = cursor.getColumnIndex(COLUMN_ROOT_NAME);
        int colGoodsImage = cursor.getColumnIndex(COLUMN_IMAGE);
        if (cursor.moveToFirst()) {
            do {
                Goods goods = new Goods();
                goods.setSectionId(cursor.getInt(colCategoryId));
                goods.setSectionTitle(cursor.getString(colCategoryTitle));
                goods.setId(cursor.getInt(colGoodsId));
                goods.setMpath(cursor.getString(colGoodsMPath));
                goods.setRootName(cursor.getString(colGoodsRootName));
                goods.setImage(cursor.getString(colGoodsImage));
                goodsList.add(goods);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return goodsList;
    }

}
