package ua.com.eldera.shop.utils

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * One Gson for code that is not handed a GsonProvider, configured as GsonProvider's: API field
 * names in lower case with underscores.
 */
object GsonHolder {

    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    val instance: Gson
        get() = gson

    fun get(): Gson = gson

    @JvmName("requireInstance")
    fun getInstance(): Gson = gson
}
