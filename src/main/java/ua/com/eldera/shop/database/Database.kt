/*
 * Declares the Room database for search history, scan history, notifications and cart lines at
 * schema version 16, with the migrations that bring older files from 13 up to 16. A second SQLite
 * file is opened through a plain SQLiteOpenHelper outside Room, and it backs the first app's cart,
 * viewed, wishlist, comparison and category DAOs, which are kept as companion fields. shared must
 * be assigned before getInstance is called. openFirstAppDaos must run before those companion DAO
 * fields are read, because they start as null.
 */
package ua.com.eldera.shop.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cart.dao.CartDao
import app.notification.dao.NotificationDao
import scan.ScanHistoryDao
import search.history.db.SearchHistoryDao
import ua.com.eldera.shop.database.category.CategoryDao
import ua.com.eldera.shop.database.category.ICategorySchema
import ua.com.eldera.shop.database.comparison.ComparisonDao
import ua.com.eldera.shop.database.comparison.IComparisonSchema
import ua.com.eldera.shop.database.viewed.IViewedSchema
import ua.com.eldera.shop.database.viewed.ViewedDao
import ua.com.eldera.shop.database.wishlist.IWishListSchema
import ua.com.eldera.shop.database.wishlist.WishListDao
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.database.SearchHistory

/**
 * Raising version needs a new Migration that starts at 16, because the newest one here ends there.
 */
@androidx.room.Database(
    entities = [SearchHistory::class, ScanHistory::class, Notification::class, CartPurchase::class],
    version = 16
)
abstract class Database : RoomDatabase() {
    abstract val cartDao: CartDao
    abstract val searchHistoryDao: SearchHistoryDao
    abstract val scanHistoryDao: ScanHistoryDao
    abstract val notificationDao: NotificationDao

    /** The same DAO, as the first app's models ask for it. */
    fun notificationDao(): NotificationDao = notificationDao

    companion object {
        /**
         * Each old table is rebuilt under a new name with camelCase columns. The order is always
         * create, copy, drop, so the rows are copied before their source table is dropped.
         */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) = with(database) {
                execSQL("CREATE TABLE cart_purchases (offerId INTEGER NOT NULL, kitId INTEGER NOT NULL, unitIds TEXT, serviceItems TEXT, quantity INTEGER NOT NULL, PRIMARY KEY (offerId, kitId))")
                // The old columns are renamed on the way: id becomes offerId, kit_id becomes
                // kitId, kit_units becomes unitIds, and count becomes quantity.
                execSQL("INSERT INTO cart_purchases (offerId, kitId, unitIds, serviceItems, quantity) SELECT id, kit_id, kit_units, service_items, count FROM cart_table")
                execSQL("DROP TABLE cart_table")

                // date is the primary key here, so two notifications with the same date value
                // cannot both be stored.
                execSQL("CREATE TABLE notifications (type INTEGER NOT NULL, date INTEGER PRIMARY KEY NOT NULL, buttons TEXT NOT NULL, expired INTEGER NOT NULL, status INTEGER NOT NULL, userId INTEGER NOT NULL, data TEXT NOT NULL)")
                execSQL("INSERT INTO notifications (type, date, buttons, expired, status, userId, data) SELECT type, date, buttons, expired, status, user_id, data FROM notifications_table")
                execSQL("DROP TABLE notifications_table")

                execSQL("CREATE TABLE search_history (id INTEGER NOT NULL, `query` TEXT NOT NULL, type INTEGER NOT NULL, suggest TEXT NOT NULL, date INTEGER NOT NULL, PRIMARY KEY (`query`, type))")
                // Old rows with a NULL suggest or query are skipped so they meet the NOT NULL
                // columns. The pair (query, type) is now the key.
                execSQL("INSERT INTO search_history (id, `query`, type, suggest, date) SELECT id, `query`, type, suggest, date FROM search_table WHERE suggest IS NOT NULL AND `query` IS NOT NULL")
                execSQL("DROP TABLE search_table")

                execSQL("CREATE TABLE scan_history (offerId INTEGER NOT NULL PRIMARY KEY, updated INTEGER NOT NULL)")
                execSQL("INSERT INTO scan_history (offerId, updated) SELECT offer_id, updated FROM scanhistory_table")
                execSQL("DROP TABLE scanhistory_table")
            }
        }
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds nullable units and services columns next to the older unitIds and
                // serviceItems. Existing rows get NULL in the new columns, and nothing is copied
                // into them.
                database.execSQL("ALTER TABLE cart_purchases ADD COLUMN units TEXT")
                database.execSQL("ALTER TABLE cart_purchases ADD COLUMN services TEXT")
            }
        }
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) = with(database) {
                // Rebuilds cart_purchases as cart with only offerId, kitId, quantity, units and
                // services. unitIds and serviceItems are not carried over, and gift is NULL for
                // every copied row.
                execSQL("CREATE TABLE cart (offerId INTEGER NOT NULL, kitId INTEGER NOT NULL, quantity INTEGER NOT NULL, units TEXT, services TEXT, gift TEXT, PRIMARY KEY (offerId, kitId))")
                execSQL("INSERT INTO cart (offerId, kitId, quantity, units, services) SELECT offerId, kitId, quantity, units, services FROM cart_purchases")
                execSQL("DROP TABLE cart_purchases")
            }
        }

        /** The app's database, as the first app's models reach it: DatabaseModule sets it when it builds the database. */
        @Volatile
        lateinit var shared: Database

        /**
         * Throws UninitializedPropertyAccessException if it is called before shared has been
         * assigned.
         */
        fun getInstance(): Database = shared

        /**
         * Public read-only handles on the private migrations, so the code that builds the database
         * can register them.
         */
        val migration13To14
            get() = MIGRATION_13_14
        val migration14To15
            get() = MIGRATION_14_15
        val migration15To16
            get() = MIGRATION_15_16

        /**
         * The first app's DAOs (database/cart, viewed, wishlist, comparison, category) over their
         * own SQLite file, which Room does not open; set by [openFirstAppDaos].
         */
        @JvmField
        var cartDao: ua.com.eldera.shop.database.cart.CartDao? = null
        @JvmField
        var viewedDao: ViewedDao? = null
        @JvmField
        var wishListDao: WishListDao? = null
        @JvmField
        var comparisonDao: ComparisonDao? = null
        @JvmField
        var categoryDao: CategoryDao? = null

        /**
         * Synchronized on the companion, so concurrent callers open the file only once.
         */
        @JvmStatic
        @Synchronized
        fun openFirstAppDaos(context: Context) {
            // All five DAOs are assigned together inside the lock, so a non-null cartDao means the
            // others are set too.
            if (cartDao != null) return
            // The application context keeps no Activity alive. writableDatabase creates the file
            // and runs onCreate the first time it is called.
            val db = FirstAppTables(context.applicationContext).writableDatabase
            cartDao = ua.com.eldera.shop.database.cart.CartDao(db)
            viewedDao = ViewedDao(db)
            wishListDao = WishListDao(db)
            comparisonDao = ComparisonDao(db)
            categoryDao = CategoryDao(db)
        }

        /** Creates the first app's tables from the schemas of its DAOs. */
        private class FirstAppTables(context: Context) : SQLiteOpenHelper(context, "first_app_tables.db", null, 1) {
            /**
             * Runs only when the file is first created, and creates all five tables in one pass.
             */
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(ua.com.eldera.shop.database.cart.ICartSchema.CREATE_TABLE_CART)
                db.execSQL(IViewedSchema.CREATE_TABLE_VIEWED)
                db.execSQL(IWishListSchema.CREATE_TABLE_WISH_LISTS)
                db.execSQL(IComparisonSchema.CREATE_TABLE_COMPARISON)
                db.execSQL(ICategorySchema.CREATE_TABLE_CATEGORY)
            }

            /**
             * The helper's version is fixed at 1, so this is not called, and the tables keep their
             * first schema.
             */
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }
}
