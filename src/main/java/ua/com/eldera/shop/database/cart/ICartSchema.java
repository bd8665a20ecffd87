/*
 * Names the cart table and its columns and holds the SQL that creates it.
 */
package ua.com.eldera.shop.database.cart;

public interface ICartSchema {

    String COLUMN_ID = "id";
    String COLUMN_COUNT = "count";
    /**
     * Defaults to 0, which CartDao reads as a plain offer row rather than a kit.
     */
    String COLUMN_KIT_ID = "kit_id";
    String COLUMN_KIT_UNITS = "kit_units";
    /**
     * Autoincrement row key; cursorToEntity does not copy it into the item.
     */
    String ID = "_id";
    String TABLE_CART = "cart_table";

    String CREATE_TABLE_CART =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CART + " (" +
                    ID            + " integer primary key autoincrement, " +
                    COLUMN_ID + " integer, " +
                    COLUMN_COUNT + " integer, " +
                    COLUMN_KIT_ID + " integer default 0, " +
                    COLUMN_KIT_UNITS + " text " +
                    ")";

    /**
     * Column projection passed to query in CartDao.getAll.
     */
    String[] COLUMNS_CART = {
            COLUMN_ID,
            ID,
            COLUMN_COUNT,
            COLUMN_KIT_ID,
            COLUMN_KIT_UNITS
    };
}
