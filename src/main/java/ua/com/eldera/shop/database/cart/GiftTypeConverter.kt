/*
 * Room type converter that stores a cart line's optional gift as a JSON text column through the
 * shared Gson. Null maps to null in both directions.
 */
package ua.com.eldera.shop.database.cart

import androidx.room.TypeConverter
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import logging.Logger
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.provider.GsonProvider

class GiftTypeConverter {

    @TypeConverter
    fun fromGift(gift: CartPurchase.Gift?): String? = gift?.let {
        val type = object : TypeToken<CartPurchase.Gift>() {}.type
        GsonProvider.getInstance().gson.toJson(it, type)
    }

    @TypeConverter
    fun toGift(json: String?): CartPurchase.Gift? = try {
        val type = object : TypeToken<CartPurchase.Gift>() {}.type
        GsonProvider.getInstance().gson.fromJson(json, type)
    } catch (e: JsonParseException) {
        e.printStackTrace()
        Logger.logException(e)
        null
    }
}
