/*
 * Names the categories table and its columns and holds its CREATE statement. The table has no key
 * column, so the same category id may appear under several parents.
 */
package ua.com.eldera.shop.database.category;

public interface ICategorySchema {

    /**
     * Groups rows by the category they were loaded under; CategoryDao saves, reads and deletes by
     * this value.
     */
    String PARENT_CATEGORY_ID = "parent_id";
    String CATEGORY_ID = "category_id";
    String MPATH = "mpath";
    String TITLE = "title";
    String NAME = "name";
    String PRODUCT_CATEGORY_GROUP_NAME = "productCategoryGroupName";
    String PRODUCT_CATEGORY_SENSITIVE = "productCategorySensitive";
    String IS_FINAL = "is_final";
    String TABLE_CATEGORY = "categories";
    String[] COLUMNS_CATEGORY = {
            PARENT_CATEGORY_ID,
            CATEGORY_ID,
            MPATH,
            TITLE,
            NAME,
            PRODUCT_CATEGORY_GROUP_NAME,
            PRODUCT_CATEGORY_SENSITIVE,
            IS_FINAL
    };

    String CREATE_TABLE_CATEGORY =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + " (" +
                    PARENT_CATEGORY_ID + " integer, " +
                    CATEGORY_ID + " integer, " +
                    MPATH + " text, " +
                    TITLE + " text, " +
                    NAME + " text, " +
                    PRODUCT_CATEGORY_GROUP_NAME + " text, " +
                    PRODUCT_CATEGORY_SENSITIVE + " integer, " +
                    IS_FINAL + " boolean " +
                    ")";
}
