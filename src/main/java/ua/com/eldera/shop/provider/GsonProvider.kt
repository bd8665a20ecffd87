package ua.com.eldera.shop.provider

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class GsonProvider {
    /**
     * A Kotlin property named firstName is read and written as the JSON key first_name.
     */
    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    inline fun <reified T> fromJson(json: String): T = gson.fromJson(json, typeOf<T>())

    inline fun <reified T> toJson(src: T): String = gson.toJson(src, typeOf<T>())

    companion object GsonProviderCompanion {
        @Volatile
        lateinit var instance: GsonProvider

        @JvmName("requireInstance")
        fun getInstance(): GsonProvider = instance

        /** The shared provider's Gson. */
        val gson: Gson get() = instance.gson
    }

    /**
     * Each new provider replaces the shared instance. Reading instance before any provider exists
     * throws, since it is lateinit.
     */
    init {
        instance = this
    }
}

/**
 * The anonymous TypeToken subclass keeps T's type arguments. For example, List<String> yields a
 * parameterized type rather than a raw List.
 */
inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type
