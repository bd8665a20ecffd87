/*
 * Names the comparison table, its six columns and the CREATE statement. There is no key column, so
 * one row per goods id is kept only by the existence check in ComparisonDao.addGoods.
 */
package ua.com.eldera.shop.database.comparison;

public interface IComparisonSchema {

    String TABLE_COMPARISON = "comparison";

    /**
     * Filled from the goods' section id and title; removeCategory deletes by this column.
     */
    String COLUMN_CATEGORY_ID = "category_id";
    String COLUMN_CATEGORY_TITLE = "category_title";
    String COLUMN_GOODS_ID = "goods_id";
    String COLUMN_MPATH = "mpath";
    String COLUMN_ROOT_NAME = "root_name";
    String COLUMN_IMAGE = "image";

    String[] COLUMNS_COMPARISON = {
            COLUMN_CATEGORY_ID,
            COLUMN_CATEGORY_TITLE,
            COLUMN_GOODS_ID,
            COLUMN_MPATH,
            COLUMN_ROOT_NAME,
            COLUMN_IMAGE
    };

    /**
     * Column types mix upper and lower case; SQLite treats them the same.
     */
    String CREATE_TABLE_COMPARISON =
            "CREATE TABLE IF NOT EXISTS " + TABLE_COMPARISON + " (" +
                    COLUMN_CATEGORY_ID + " INTEGER, " +
                    COLUMN_CATEGORY_TITLE + " TEXT, " +
                    COLUMN_GOODS_ID + " integer, " +
                    COLUMN_MPATH + " TEXT, " +
                    COLUMN_ROOT_NAME + " TEXT, " +
                    COLUMN_IMAGE + " TEXT " +
                    ")";

}
