/*
 * Caches category lists per parent id in SQLite. saveCategories replaces every row under one
 * parent with the given list, getCategories reads those rows back into Category objects, and
 * removeCategories clears one parent. The methods use mDb directly with the parent id concatenated
 * into the SQL, and they map rows themselves instead of going through cursorToEntity.
 */
package ua.com.eldera.shop.database.category;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.database.DbContentProvider;
import ua.com.eldera.shop.model.dto.Category;

public class CategoryDao extends DbContentProvider<Category> implements ICategorySchema {

    public CategoryDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected Category cursorToEntity(Cursor cursor) {
        return null;
    }

    public void saveCategories(int parentId, List<Category> categories) {
        // Clearing first makes repeated saves replace the list rather than append; an empty list
        // leaves the parent with no rows.
        removeCategories(parentId);
        ContentValues cv;
        for (Category category : categories) {
            cv = new ContentValues();
            cv.put(PARENT_CATEGORY_ID, parentId);
            cv.put(CATEGORY_ID, category.getId());
            cv.put(MPATH, category.getMpath());
            cv.put(TITLE, category.getTitle());
            cv.put(NAME, category.getName());
            cv.put(PRODUCT_CATEGORY_GROUP_NAME, category.getProductCategoryGroupName());
            cv.put(PRODUCT_CATEGORY_SENSITIVE, category.getProductCategorySensitive());
            // The boolean is written as 1 or 0, which getCategories turns back into true only when
            // the stored value is 1.
            cv.put(IS_FINAL, category.isFinal());
            mDb.insert(TABLE_CATEGORY, null, cv);
        }
    }

    /**
     * parentCategoryId is an int, so the concatenation yields a numeric literal such as "parent_id
     * = 5".
     */
    public List<Category> getCategories(int parentCategoryId) {
        List<Category> categories = new ArrayList<>();
        Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_CATEGORY + " WHERE " +
                PARENT_CATEGORY_ID + " = " + parentCategoryId, null);


        // Indexes are resolved once before the loop; getColumnIndex returns -1 for a column the
        // result lacks.
        int colCategoryId = cursor.getColumnIndex(CATEGORY_ID);
        int colMpath = cursor.getColumnIndex(MPATH);
        int colTitle = cursor.getColumnIndex(TITLE);
        int colName = cursor.getColumnIndex(NAME);
        int colProductCategoryGroupName = cursor.getColumnIndex(PRODUCT_CATEGORY_GROUP_NAME);
        int colProductCategorySensitive = cursor.getColumnIndex(PRODUCT_CATEGORY_SENSITIVE);
        int colIsFinal = cursor.getColumnIndex(IS_FINAL);

        if (cursor.moveToFirst()) {
            do {
                final Category category = new Category();
                category.setId(cursor.getInt(colCategoryId));
                category.setMpath(cursor.getString(colMpath));
                category.setTitle(cursor.getString(colTitle));
                category.setName(cursor.getString(colName));
                category.setProductCategoryGroupName(cursor.getString(colProductCategoryGroupName));
                category.setProductCategorySensitive(cursor.getInt(colProductCategorySensitive));
                category.setFinal((cursor.getInt(colIsFinal) == 1));
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }

    public void removeCategories(int parentId) {
        mDb.delete(TABLE_CATEGORY, PARENT_CATEGORY_ID + " = " + parentId, null);
    }
}
