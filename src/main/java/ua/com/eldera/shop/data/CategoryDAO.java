/*
 * Caches the category tree in SQLite, one row per child category keyed by the id of its parent.
 * saveCategories replaces a parent's whole set of children by calling removeCategories first and
 * then inserting each item. getCategories reads that set back into Category objects, so a save
 * followed by a get for the same parent returns exactly the saved children, in table order. All
 * three methods work through the database helper taken from the application.
 */
package ua.com.eldera.shop.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.utils.Log;

@Deprecated
public class CategoryDAO extends BaseDAO {
    private Log LOG = new Log(CategoryDAO.class);
    private DBHelper dbHelper;

    public CategoryDAO(App application) {
        dbHelper = application.getDbHelper();
    }

    /**
     * Saving the same parent twice does not duplicate rows, because the earlier set is deleted
     * before the new rows go in. An empty list therefore just clears the parent.
     */
    public void saveCategories(int parentCategoryId, List<Category> categories) {
        removeCategories(parentCategoryId);
        ContentValues cv;
        for (Category item : categories) {
            cv = new ContentValues();
            cv.put(DBHelper.PARENT_CATEGORY_ID, parentCategoryId);
            cv.put(DBHelper.CATEGORY_ID, item.getId());
            cv.put(DBHelper.MPATH, item.getMpath());
            cv.put(DBHelper.TITLE, item.getTitle());
            cv.put(DBHelper.NAME, item.getName());
            cv.put(DBHelper.PRODUCT_CATEGORY_GROUP_NAME, item.getProductCategoryGroupName());
            cv.put(DBHelper.PRODUCT_CATEGORY_SENSITIVE, item.getProductCategorySensitive());
            // ContentValues stores the boolean as 1 or 0 in SQLite, which is why getCategories
            // reads it back by comparing with 1.
            cv.put(DBHelper.IS_FINAL, item.isFinal());

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.insert(DBHelper.CATEGORIES_TABLE, null, cv);
        }
    }

    /**
     * Returns an empty list, never null, when the parent has no stored children.
     */
    public List<Category> getCategories(int parentCategoryId) {
        List<Category> result = new ArrayList<Category>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The parent id is an int, so it is concatenated straight into the where clause without
        // quoting.
        Cursor c = db.rawQuery("SELECT * FROM " + DBHelper.CATEGORIES_TABLE + " WHERE " + DBHelper.PARENT_CATEGORY_ID + " = " + parentCategoryId, null);
        int categoryIdColIndex = c.getColumnIndex(DBHelper.CATEGORY_ID);
        int mpathColIndex = c.getColumnIndex(DBHelper.MPATH);
        int titleColIndex = c.getColumnIndex(DBHelper.TITLE);
        int nameColIndex = c.getColumnIndex(DBHelper.NAME);
        int productCategoryGroupNameIndex = c.getColumnIndex(DBHelper.PRODUCT_CATEGORY_GROUP_NAME);
        int productCategorySensitiveIndex = c.getColumnIndex(DBHelper.PRODUCT_CATEGORY_SENSITIVE);
        int isFinalIndex = c.getColumnIndex(DBHelper.IS_FINAL);

        // moveToFirst returns false on an empty result, which skips the do-while loop so no row is
        // read from an empty cursor.
        if (c.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(c.getInt(categoryIdColIndex));
                category.setMpath(c.getString(mpathColIndex));
                category.setTitle(c.getString(titleColIndex));
                category.setName(c.getString(nameColIndex));
                category.setProductCategoryGroupName(c.getString(productCategoryGroupNameIndex));
                category.setProductCategorySensitive(c.getInt(productCategorySensitiveIndex));
                category.setFinal(c.getInt(isFinalIndex) == 1);
                result.add(category);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    /**
     * Deletes every row whose parent_id matches. For example, 5 builds the clause "parent_id = 5",
     * which removes all children of category 5 and leaves other parents untouched.
     */
    public void removeCategories(int parentCategoryId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(DBHelper.CATEGORIES_TABLE, DBHelper.PARENT_CATEGORY_ID + EQUALS + parentCategoryId, null);
    }
}
