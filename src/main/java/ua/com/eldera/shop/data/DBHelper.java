/*
 * Opens the app's SQLite database file and defines the table and column names that every DAO in
 * this package uses in its queries. Each DAO receives or looks up this helper and calls
 * getReadableDatabase or getWritableDatabase on it. The SQLiteOpenHelper base class opens the file
 * lazily on the first such call, creates the schema through onCreate when the file does not exist
 * yet, and compares the stored version with DB_VERSION. The create statements for most tables come
 * from the schema interfaces; only the search request table is defined here.
 */
package ua.com.eldera.shop.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ua.com.eldera.shop.database.category.ICategorySchema;
import ua.com.eldera.shop.database.comparison.IComparisonSchema;
import ua.com.eldera.shop.database.viewed.IViewedSchema;
import ua.com.eldera.shop.database.wishlist.IWishListSchema;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "OwoxDB";
    /**
     * SQLiteOpenHelper calls onUpgrade whenever a file stored with a lower version is opened, and
     * records this number after it returns.
     */
    private static final int DB_VERSION = 6;

    public static final String CART_TABLE = "cart_table";
    public static final String COMPARISON_TABLE = "comparison";
    public static final String VIEWED_GOODS_TABLE = "viewed_goods_table";
    public static final String SEARCH_REQUEST_TABLE = "search_request";
    public static final String CATEGORIES_TABLE = "categories";
    public static final String WISHLISTS_TABLE = "wishlists";
    public static final String WISHLIST_GOODS_TABLE = "wishlist_goods";

    public static final String COLUMN_ID = "_id";
    public static final String ID = "id";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_TITLE = "category_title";
    public static final String PARENT_CATEGORY_ID = "parent_id";
    public static final String GOODS_ID = "goods_id";
    public static final String KIT_ID = "kit_id";
    public static final String KIT_UNITS = "kit_units";
    public static final String WISH_LIST_ID = "wishlist_id";
    public static final String TITLE = "title";
    public static final String NAME = "name";
    public static final String MPATH = "mpath";
    public static final String ROOT_NAME = "root_name";
    public static final String IMAGE = "image";
    public static final String HREF = "href";
    public static final String DATE = "date";
    public static final String COUNT = "count";
    public static final String CHANGED = "changed";
    public static final String IS_FINAL = "is_final";
    public static final String IS_DEFAULT = "is_default";
    public static final String TOTAL_OFFERS = "total_offers";
    public static final String PRODUCT_CATEGORY_GROUP_NAME = "productCategoryGroupName";
    public static final String PRODUCT_CATEGORY_SENSITIVE = "productCategorySensitive";
    public static final String REQUEST = "request";
    /**
     * Id of the wish list that exists only on the device. WishListsDAO creates it with this id and
     * finds it again by it.
     */
    public static final int LOCAL_WISHLIST_ID = 0;

    /**
     * The unique constraint on request rejects a second identical string at the SQL level.
     * SQLiteDatabase.insert then returns -1 instead of adding a row.
     */
    static final String SEARCH_REQUEST_TABLE_CREATE = "create " + "table " + SEARCH_REQUEST_TABLE
            + "(" + COLUMN_ID + " integer primary key autoincrement, " + REQUEST + " text unique );";

    private Context mContext;

    /**
     * Only records the name and version. No file is opened until a DAO first asks for a database.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Runs once, when the database file is first created. Tables added to the list later are only
     * created on fresh installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table of this package's DAOs: no other helper opens this file.
        db.execSQL(SEARCH_REQUEST_TABLE_CREATE);
        db.execSQL(IComparisonSchema.CREATE_TABLE_COMPARISON);
        db.execSQL(IViewedSchema.CREATE_TABLE_VIEWED);
        db.execSQL(ICategorySchema.CREATE_TABLE_CATEGORY);
        db.execSQL(IWishListSchema.CREATE_TABLE_WISH_LISTS);
        db.execSQL(IWishListSchema.WISHLIST_GOODS_TABLE_CREATE);

    }

    /**
     * Called for files stored below version 6. The empty body leaves existing tables unchanged,
     * and the base class then stores the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
