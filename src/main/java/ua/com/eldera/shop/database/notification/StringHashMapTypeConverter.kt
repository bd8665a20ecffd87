/*
 * Converts a string-to-string HashMap to and from JSON through the shared Gson instance so that
 * Room can store it in one column. A null map is written as an empty string. On reading, a parse
 * error is printed and logged.
 */
package ua.com.eldera.shop.database.notification

import androidx.room.TypeConverter
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import logging.Logger
import ua.com.eldera.shop.provider.GsonProvider

class StringHashMapTypeConverter {

    @TypeConverter
    fun fromMap(map: HashMap<String, String>?): String {
        return map
            ?.let { GsonProvider.instance.gson.toJson(map, object : TypeToken<HashMap<String, String>>() {}.type) }
            .orEmpty()
    }

    @TypeConverter
    fun toMap(json: String?): HashMap<String, String> {
        // The elvis after the try covers two cases: a null returned by fromJson and the null from
        // the catch branch. Each case yields a new empty map.
        return try {
            GsonProvider.instance.gson.fromJson<HashMap<String, String>>(
                json,
                object : TypeToken<HashMap<String, String>>() {}.type
            )
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            null
        } ?: hashMapOf()
    }
}
