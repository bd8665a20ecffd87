package ua.com.eldera.shop.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * Copies of collections in the concrete types that intents, bundles and the screens' models keep.
 */
object CollectionUtils {

    fun <T> toArrayList(items: Collection<T>?): ArrayList<T> = if (items == null) ArrayList() else ArrayList(items)

    fun <K, V> toHashMap(map: Map<K, V>): HashMap<K, V> = HashMap(map)

    /** The map as an intent extra. */
    fun <K, V> toSerializable(map: Map<K, V>): Serializable = HashMap(map)

    /** A copy of the list whose items share nothing with the given ones, made through their JSON form. */
    inline fun <reified T> deepCopy(items: List<T>): MutableList<T> {
        val gson = Gson()
        return gson.fromJson(gson.toJson(items), TypeToken.getParameterized(ArrayList::class.java, T::class.java).type)
    }
}
