/*
 * Room type converter that turns a cart line's kit units into JSON text and back through the
 * shared Gson. The TypeToken keeps the element type so the list can be parsed.
 */
package ua.com.eldera.shop.database.cart

import androidx.room.TypeConverter
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import logging.Logger
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.provider.GsonProvider

class KitUnitsTypeConverter {

    @TypeConverter
    fun fromKitUnits(units: List<CartPurchase.KitUnit>?) = units?.let {
        val type = object : TypeToken<List<CartPurchase.KitUnit>>() {}.type
        GsonProvider.getInstance().gson.toJson(it, type)
    }

    @TypeConverter
    fun toKitUnits(json: String?) = try {
        val type = object : TypeToken<List<CartPurchase.KitUnit>>() {}.type
        GsonProvider.getInstance().gson.fromJson<List<CartPurchase.KitUnit>>(json, type)
    } catch (e: JsonParseException) {
        e.printStackTrace()
        Logger.logException(e)
        null
    }
}
