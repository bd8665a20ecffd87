package app.cart.dao

import androidx.room.Dao
import androidx.room.Query
import ua.com.eldera.shop.database.BaseDao
import ua.com.eldera.shop.model.database.CartPurchase

/** The cart kept on the device: one row per offer or kit. */
@Dao
abstract class CartDao : BaseDao<CartPurchase>() {

    @Query("SELECT * FROM cart")
    abstract suspend fun getAllPurchases(): List<CartPurchase>

    @Query("DELETE FROM cart")
    abstract suspend fun clearCart()

    suspend fun upsertAll(purchases: List<CartPurchase>) = upsert(purchases)
}
