/*
 * Holds the wish-list table name, its column names, the projection array and the CREATE statement;
 * each list's offer ids are stored together in one TEXT column.
 */
package ua.com.eldera.shop.database.wishlist;

public interface IWishListSchema {

    /*Tables*/
    String TABLE_WISH_LISTS = "wishlists";

    /*Schemas*/

    String COLUMN_ID = "id";
    String COLUMN_TITLE = "title";
    String COLUMN_HREF = "href";
    String COLUMN_TOTAL_OFFERS = "total_offers";
    String COLUMN_IS_DEFAULT = "is_default";
    String COLUMN_OFFERS_IDS = "offers_ids";

    int LOCAL_WISH_LIST_ID = 0;

    String[] COLUMNS_WISH_LISTS = {
            COLUMN_ID,
            COLUMN_TITLE,
            COLUMN_HREF,
            COLUMN_TOTAL_OFFERS,
            COLUMN_IS_DEFAULT,
            COLUMN_OFFERS_IDS,
    };

    /**
     * The id column has no key or unique constraint, so WishListDao avoids duplicates by updating
     * before it inserts.
     */
    String CREATE_TABLE_WISH_LISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_WISH_LISTS +
            " (" + COLUMN_ID + " INTEGER, " +
            COLUMN_TITLE + " TEXT, " +
            COLUMN_HREF + " TEXT, " +
            COLUMN_TOTAL_OFFERS + " INTEGER, " +
            COLUMN_IS_DEFAULT + " INTEGER, " +
            COLUMN_OFFERS_IDS + " TEXT " +
            ")";

    @Deprecated
    String WISHLIST_GOODS_TABLE_CREATE = "create table " +
            "wishlist_goods(wishlist_id integer, goods_id integer );";
}
