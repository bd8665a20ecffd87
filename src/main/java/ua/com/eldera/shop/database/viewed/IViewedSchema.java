/*
 * Holds the table name, column names and CREATE statement for the viewed-goods table, where each
 * product id is unique and is paired with an integer timestamp.
 */
package ua.com.eldera.shop.database.viewed;

public interface IViewedSchema {

    /*table name*/
    String TABLE_VIEWED = "viewed_goods_table";

    /*columns*/
    String COLUMN_ID = "_id";
    String COLUMN_DATE = "date";
    String ID = "id";

    String[] COLUMNS_VIEWED = {
            COLUMN_ID,
            ID,
            COLUMN_DATE
    };

    String CREATE_TABLE_VIEWED = "CREATE TABLE IF NOT EXISTS " + TABLE_VIEWED +
            " (" + COLUMN_ID + " integer primary key autoincrement, " +
            ID + " integer unique, " +
            COLUMN_DATE + " integer" +
            " )";
}
