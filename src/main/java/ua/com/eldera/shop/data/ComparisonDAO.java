/*
 * Stores the goods a user has chosen to compare, one row per goods id, along with the category
 * (section) it belongs to, so they can be grouped later. addGoods inserts a row only when that
 * goods id is not stored yet. The two remove methods delete either one goods or every goods of a
 * category. getAllGoods rebuilds lightweight Goods objects from the rows. The helper is passed in
 * directly rather than taken from the application.
 */
package ua.com.eldera.shop.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Goods;

@Deprecated
public class ComparisonDAO extends BaseDAO {

    private DBHelper mDBHelper;

    public ComparisonDAO(DBHelper dbHelper) {
        this.mDBHelper = dbHelper;
    }

    /**
     * Checks for an existing row first, so adding the same goods twice leaves a single row. The id
     * contains no wildcard characters, so the like test matches only rows whose goods_id has the
     * same digits.
     */
    public void addGoods(Goods goods) {
        String request = SELECT + "*" + FROM + DBHelper.COMPARISON_TABLE + WHERE + DBHelper.GOODS_ID + LIKE + goods.getId();
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(request, null);
        if (!cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put(DBHelper.CATEGORY_ID, goods.getSectionId());
            cv.put(DBHelper.CATEGORY_TITLE, goods.getSectionTitle());
            cv.put(DBHelper.GOODS_ID, goods.getId());
            cv.put(DBHelper.MPATH, goods.getMpath());
            cv.put(DBHelper.ROOT_NAME, goods.getRootName());
            cv.put(DBHelper.IMAGE, goods.getImage());
            mDBHelper.getWritableDatabase().insert(DBHelper.COMPARISON_TABLE, null, cv);
        }
        // Closed after both branches, whether or not a row was inserted.
        cursor.close();
    }

    public void removeGoods(Goods goods) {
        mDBHelper.getWritableDatabase().delete(DBHelper.COMPARISON_TABLE,
                DBHelper.GOODS_ID + EQUALS + goods.getId(), null);
    }

    /**
     * Removes every compared goods in the given category at once, for example all rows with
     * category_id 12.
     */
    public void removeCategory(ComparisonCategory category) {
        mDBHelper.getWritableDatabase().delete(DBHelper.COMPARISON_TABLE,
                DBHelper.CATEGORY_ID + EQUALS + category.getCategoryId(), null);
    }

    /**
     * Returns rows in table order, and an empty list when nothing is stored. Each Goods carries
     * only the six stored fields: section id and title, id, mpath, root name and image.
     */
    public List<Goods> getAllGoods() {
        List<Goods> result = new ArrayList<Goods>();
        SQLiteDatabase sqLiteDatabase = mDBHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + DBHelper.COMPARISON_TABLE, null);

        int categoryIdIndex = cursor.getColumnIndex(DBHelper.CATEGORY_ID);
        int categoryTitleIndex = cursor.getColumnIndex(DBHelper.CATEGORY_TITLE);
        int goodsIdIndex = cursor.getColumnIndex(DBHelper.GOODS_ID);
        int mpathIndex = cursor.getColumnIndex(DBHelper.MPATH);
        int rootNameIndex = cursor.getColumnIndex(DBHelper.ROOT_NAME);
        int imageIndex = cursor.getColumnIndex(DBHelper.IMAGE);

        if (cursor.moveToFirst()) {
            do {
                Goods goods = new Goods();
                goods.setSectionId(cursor.getInt(categoryIdIndex));
                goods.setSectionTitle(cursor.getString(categoryTitleIndex));
                goods.setId(cursor.getInt(goodsIdIndex));
                goods.setMpath(cursor.getString(mpathIndex));
                goods.setRootName(cursor.getString(rootNameIndex));
                goods.setImage(cursor.getString(imageIndex));
                result.add(goods);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

}
