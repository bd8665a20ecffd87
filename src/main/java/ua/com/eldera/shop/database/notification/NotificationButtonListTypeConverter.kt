/*
 * Converts a notification's list of buttons to and from a JSON string so that Room can keep the
 * list in one column. Both directions use the shared Gson instance with the same list type token.
 * A null list is written as an empty string. Reading gives an empty list instead of null.
 */
package ua.com.eldera.shop.database.notification

import androidx.room.TypeConverter
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import logging.Logger
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.provider.GsonProvider

class NotificationButtonListTypeConverter {

    @TypeConverter
    fun fromNotificationButtonList(list: List<Notification.Button>?): String {
        return list
            ?.let { GsonProvider.instance.gson.toJson(it, object : TypeToken<List<Notification.Button>>() {}.type) }
            .orEmpty()
    }

    @TypeConverter
    fun toNotificationButtonList(json: String?): List<Notification.Button> {
        // When Gson throws JsonParseException, the catch branch yields null, and the trailing
        // orEmpty turns that null into an empty list. A null result from fromJson is handled the
        // same way, so callers always get a list.
        return try {
            GsonProvider.instance.gson.fromJson<List<Notification.Button>>(
                json,
                object : TypeToken<List<Notification.Button>>() {}.type
            ) ?: emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            null
        }.orEmpty()
    }
}
