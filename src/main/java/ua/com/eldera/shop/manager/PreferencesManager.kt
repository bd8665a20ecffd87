/*
 * Persists the app's small settings and cached user data in one private SharedPreferences file, as
 * plain values or as JSON written and read with the Gson from GsonProvider. Each write opens its
 * own editor and calls apply(), so later reads see the value at once while the disk write happens
 * in the background. Each restore method parses one key and, when the key is missing or its JSON
 * fails to parse, logs the parse error and returns an empty collection or null instead of
 * throwing. The companion keeps the last constructed manager so static helpers can reach it
 * without a reference.
 */
package ua.com.eldera.shop.manager

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import logging.Logger
import ua.com.eldera.shop.model.CarParams
import ua.com.eldera.shop.model.RecentViewed
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.provider.GsonProvider

/**
 * The Context is used only to open the file, and the file name is fixed, so every instance reads
 * and writes the same data.
 */
class PreferencesManager(context: Context, private val gsonProvider: GsonProvider) {

    /**
     * MODE_PRIVATE limits the file to this app, and every key below shares this one namespace, so
     * two constants with the same string address the same value.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE)

    init {
        // Each new PreferencesManager replaces the shared instance, as GsonProvider does.
        instance = this
    }

    /**
     * putString, saveString and setString all forward to storeString, and a null value goes
     * through SharedPreferences.putString, which treats null as removing the key.
     */
    fun putString(key: String, value: String?) = storeString(key, value)

    fun saveString(key: String, value: String?) = storeString(key, value)

    fun setString(key: String, value: String?) = storeString(key, value)

    /**
     * putInt/saveInt and putLong/saveLong are likewise identical pairs of forwarders.
     */
    fun putInt(key: String, value: Int) = storeInt(key, value)

    fun saveInt(key: String, value: Int) = storeInt(key, value)

    fun putLong(key: String, value: Long) = storeLong(key, value)

    fun saveLong(key: String, value: Long) = storeLong(key, value)

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    /**
     * Unlike the one-argument getString, this never returns null, because a missing key yields
     * defaultValue.
     */
    fun getString(key: String, defaultValue: String): String = getStringOrDefault(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = getLongOrDefault(key, defaultValue)

    /**
     * Reads the JSON array that putStringList writes, and a missing key or bad JSON gives an empty
     * list.
     */
    fun getStringList(key: String): List<String> = restoreStringList(key)

    fun putStringList(key: String, values: List<String>) = storeStringList(key, values)

    /**
     * Returns an empty list when the key is absent or its JSON cannot be parsed, as restoreIntList
     * does.
     */
    fun getList(key: String): List<Int> = restoreIntList(key)

    /** The guest's recently viewed offers' ids, newest first, as DataManager.addRecentOffer keeps them. */
    fun getRecentOffersIds(): MutableList<Int> = restoreIntList("recent_offers_ids").toMutableList()

    /**
     * Writes the key that restoreRecentViewed reads as RECENT_OFFERS_COMV1, so a non-empty list
     * stored here is migrated there only while RECENT_VIEWED is still unset.
     */
    fun setRecentOffersIds(ids: List<Int>) = storeIntList("recent_offers_ids", ids)

    fun setList(key: String, list: List<Int>) = storeIntList(key, list)

    fun saveLocalityAddress(localityAddress: LocalityAddress) = storeLocalityAddress(localityAddress)

    /** The street chosen for delivery, kept as JSON under "street". */
    fun setStreet(street: Street) = storeString("street", gsonProvider.gson.toJson(street))

    /**
     * Returns null when nothing is stored under "street", because let runs only on a stored
     * string.
     */
    fun getStreet(): Street? = getString("street")?.let { gsonProvider.gson.fromJson(it, Street::class.java) }

    /**
     * Every string and JSON store method ends here, and apply() updates the in-memory map
     * immediately and persists asynchronously, so a read right after sees the new value.
     */
    fun storeString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun storeInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun storeLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun storeLocalityAddress(localityAddress: LocalityAddress) {
        // The anonymous TypeToken subclass keeps the generic type at runtime, which Gson needs to
        // write and parse parameterized types such as List<Int> rather than raw ones.
        val type = object : TypeToken<LocalityAddress>() {}.type
        storeString(LOCALITY_ADDRESS_KEY, gsonProvider.gson.toJson(localityAddress, type))
    }

    /**
     * Returns -1 when the key is absent unless the caller passes another default, and the
     * companion's getInt uses the same default.
     */
    fun getInt(key: String, defaultValue: Int = -1): Int {
        return preferences.getInt(key, defaultValue)
    }

    /**
     * Replaces the whole stored map, so callers pass the full map. For example, {3=120L} is
     * written as {"3":120}, because Gson writes map keys as JSON strings.
     */
    fun storeShownBanners(shownBanners: HashMap<Int, Long>) {
        val type = object : TypeToken<HashMap<Int, Long>>() {}.type
        storeString(SHOWN_BANNERS_KEY, gsonProvider.gson.toJson(shownBanners, type))
    }

    /**
     * The elvis covers a null coming back through the platform type, so the result is always
     * non-null.
     */
    fun getStringOrDefault(key: String, defaultValue: String): String {
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Returns null both when the key is absent, since Gson reads a null string as null, and when
     * the stored JSON fails to parse.
     */
    fun restoreLocalityAddress(): LocalityAddress? =
        try {
            val type = object : TypeToken<LocalityAddress>() {}.type
            gsonProvider.gson.fromJson<LocalityAddress>(getString(LOCALITY_ADDRESS_KEY), type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            null
        }

    /**
     * For example, the stored text [4,9] gives [4, 9], while an absent key makes fromJson return
     * null, which the elvis turns into an empty list.
     */
    fun restoreIntList(key: String): List<Int> {
        return try {
            val type = object : TypeToken<List<Int>>() {}.type
            gsonProvider.gson.fromJson<List<Int>>(getString(key), type) ?: emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            emptyList()
        }
    }

    /**
     * The compared offers' ids by section id, as the older data layer stores them under
     * "comparisons_offers_ids_v2"; empty when none are stored.
     */
    fun getComparisonsMap(): HashMap<Int, ArrayList<Int>> {
        return try {
            val type = object : TypeToken<HashMap<Int, ArrayList<Int>>>() {}.type
            gsonProvider.gson.fromJson<HashMap<Int, ArrayList<Int>>>(getString("comparisons_offers_ids_v2"), type) ?: hashMapOf()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            hashMapOf()
        }
    }

    /**
     * The TypeToken lets Gson turn the string keys of the JSON object back into Int keys, and a
     * missing key gives a new empty map the caller can fill and pass to storeShownBanners.
     */
    fun restoreShownBanners(): HashMap<Int, Long> =
        try {
            val type = object : TypeToken<HashMap<Int, Long>>() {}.type
            gsonProvider.gson.fromJson<HashMap<Int, Long>>(getString(SHOWN_BANNERS_KEY), type) ?: HashMap()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            HashMap()
        }

    /**
     * Replaces the whole list under key, in the format restoreStringList reads back.
     */
    fun storeStringList(key: String, list: List<String>) {
        val type = object : TypeToken<List<String>>() {}.type
        storeString(key, gsonProvider.gson.toJson(list, type))
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * Defaults to 0 when the key is absent, so a 0 written by clearUserData and a missing value
     * read the same here.
     */
    fun getLong(key: String): Long {
        return preferences.getLong(key, 0)
    }

    fun getLongOrDefault(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    /**
     * This is the only string reader that can return null, and the JSON restore methods rely on
     * that null to detect a missing key.
     */
    fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    fun restoreStringList(key: String): List<String> =
        try {
            val type = object : TypeToken<List<String>>() {}.type
            gsonProvider.gson.fromJson<List<String>>(getString(key), type) ?: emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            emptyList()
        }

    fun storeRecentViewed(shownRecent: List<RecentViewed>) {
        val type = object : TypeToken<List<RecentViewed>>() {}.type
        storeString(RECENT_VIEWED, gsonProvider.gson.toJson(shownRecent, type))
    }

    fun restoreRecentViewed(): List<RecentViewed> {
        // A non-empty id list under the old key is used only while RECENT_VIEWED holds no data.
        val recentOffersComv1 = restoreIntList(RECENT_OFFERS_COMV1)
        // For example, if the old key holds [5,7] and RECENT_VIEWED is unset, the else branch
        // runs. If the old key is empty or RECENT_VIEWED is set, the RECENT_VIEWED JSON is parsed
        // instead.
        return if (recentOffersComv1.isEmpty() || getString(RECENT_VIEWED) != null) {
            try {
                val type = object : TypeToken<List<RecentViewed>>() {}.type
                gsonProvider.gson.fromJson<List<RecentViewed>>(getString(RECENT_VIEWED), type)
                    ?: emptyList()
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Logger.instance.logException(e)
                emptyList()
            }
        } else {
            // migrate the old list of offer ids to the recent viewed format
            val newList = recentOffersComv1.map { RecentViewed(it, 0, 0L) }
            // The ids stay under the old key, which also holds the guest's current list. After
            // this, later calls read RECENT_VIEWED.
            storeRecentViewed(newList)
            newList
        }
    }

    /**
     * Overwrites all stored sections at once under COMPARISONS, which restoreComparisons reads
     * back.
     */
    fun storeComparisons(comparisons: List<SessionData.ComparisonSection>) {
        val type = object : TypeToken<List<SessionData.ComparisonSection>>() {}.type
        storeString(COMPARISONS, gsonProvider.gson.toJson(comparisons, type))
    }

    fun restoreComparisons(): List<SessionData.ComparisonSection> {
        return try {
            // The ArrayList TypeToken makes Gson build an ArrayList, which is returned through the
            // List type.
            val type = object : TypeToken<ArrayList<SessionData.ComparisonSection>>() {}.type
            gsonProvider.gson.fromJson<List<SessionData.ComparisonSection>>(getString(COMPARISONS), type)
                ?: emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            emptyList()
        }
    }

    fun storeIntList(key: String, list: List<Int>) {
        val type = object : TypeToken<List<Int>>() {}.type
        storeString(key, gsonProvider.gson.toJson(list, type))
    }

    /**
     * Replaces the whole phone list under USER_PHONES, a key that clearUserData removes.
     */
    fun storeUserPhones(phones: List<Phone>) {
        val type = object : TypeToken<List<Phone>>() {}.type
        storeString(USER_PHONES, gsonProvider.gson.toJson(phones, type))
    }

    fun restoreUserPhones(): List<Phone> {
        return try {
            val type = object : TypeToken<ArrayList<Phone>>() {}.type
            gsonProvider.gson.fromJson<List<Phone>>(getString(USER_PHONES), type) ?: emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            emptyList()
        }
    }

    /**
     * Uses the same pattern as the phones: one JSON array under SYSTEM_DETAILS, read back by
     * restoreUserSystemDetails.
     */
    fun storeUserSystemDetails(systemDetails: List<SessionData.SystemDetail>) {
        val type = object : TypeToken<List<SessionData.SystemDetail>>() {}.type
        storeString(SYSTEM_DETAILS, gsonProvider.gson.toJson(systemDetails, type))
    }

    fun restoreUserSystemDetails(): List<SessionData.SystemDetail> {
        return try {
            val type = object : TypeToken<ArrayList<SessionData.SystemDetail>>() {}.type
            gsonProvider.gson.fromJson<List<SessionData.SystemDetail>>(getString(SYSTEM_DETAILS), type) ?: emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            emptyList()
        }
    }

    fun storeCar(car: User.Car?) {
        val type = object : TypeToken<User.Car>() {}.type
        val string = car?.let { gsonProvider.gson.toJson(car, type) }
        // A null car is stored as an empty string rather than removed, and Gson reads an empty
        // string as null, so restoreCar then returns null.
        storeString(CAR, string ?: "")
    }

    fun restoreCar(): User.Car? {
        return try {
            val type = object : TypeToken<User.Car>() {}.type
            gsonProvider.gson.fromJson<User.Car>(getString(CAR), type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            null
        }
    }

    fun storeCarParams(carParams: List<CarParams>) {
        val type = object : TypeToken<List<CarParams>>() {}.type
        storeString(CAR_PARAMS, gsonProvider.gson.toJson(carParams, type))
    }

    fun restoreCarParams(): List<CarParams> {
        return try {
            val type = object : TypeToken<ArrayList<CarParams>>() {}.type
            gsonProvider.gson.fromJson<List<CarParams>>(getString(CAR_PARAMS), type)
                ?: emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.instance.logException(e)
            emptyList()
        }
    }

    /**
     * Removes the per-user keys one apply() at a time. Keys such as "street",
     * LOCALITY_ADDRESS_KEY, SHOWN_BANNERS_KEY and "comparisons_offers_ids_v2" are left in place.
     */
    fun clearUserData() {
        remove(USER_NAME)
        remove(LANGUAGE_KEY)
        remove(LAST_NAME)
        remove(FIRST_NAME)
        remove(SECOND_NAME)
        remove(PHONE)
        remove(OLD_USER_PHONES_FOR_ORDERS)
        remove(EMAIL)
        remove(USER_PHONES)
        remove(SYSTEM_DETAILS)
        // OLD_LAST_USER_ID has the same string as LAST_USER_ID, so this also clears the value read
        // through LAST_USER_ID.
        remove(OLD_LAST_USER_ID)
        // The date is reset to 0 instead of removed, so a reader passing a non-zero default to
        // getLongOrDefault still gets 0.
        storeLong(DATE_SHOW_ENABLE_PUSH_NOTIFICATIONS, 0L)
        remove(SEND_INSTALL_TIME)
        // This also clears the guest ids returned by getRecentOffersIds and getIds, since they
        // share this key.
        remove(RECENT_OFFERS_COMV1)
        remove(RECENT_VIEWED)
        remove(WISH_LISTS)
        remove(LAST_MESSAGE_TIME)
        remove(COMPARISONS)
        remove(COMMENTS_TAB)
        remove(RID_TOKEN_EXIST)
        remove(CAR_PARAMS)
        remove(CAR)
    }

    companion object {
        /** The one the app's graph made; reading it before that throws. */
        @Volatile
        @JvmStatic
        lateinit var instance: PreferencesManager
            private set

        @JvmName("requireInstance")
        fun getInstance(): PreferencesManager = instance

        /**
         * Like getInstance, this reads instance and throws if no manager has been constructed.
         */
        fun get(): PreferencesManager = instance

        /**
         * These static helpers forward to the current instance, so they use the same file and
         * defaults as the member methods.
         */
        fun putInt(key: String, value: Int) = instance.storeInt(key, value)

        fun putLong(key: String, value: Long) = instance.storeLong(key, value)

        fun getInt(key: String, defaultValue: Int = -1) = instance.getInt(key, defaultValue)

        fun getBoolean(key: String, defaultValue: Boolean = false) = instance.getBoolean(key, defaultValue)

        fun putBoolean(key: String, value: Boolean) = instance.putBoolean(key, value)

        /** The ids of the offers a guest viewed last, newest first (kept here until sign-in). */
        fun getIds(): List<Int> = instance.getRecentOffersIds()

        /**
         * This is the same key that getRecentOffersIds and setRecentOffersIds spell as a literal.
         */
        const val RECENT_OFFERS_COMV1 = "recent_offers_ids"

        const val LAST_USER_ID = "last_user_id"
        const val OLD_LAST_USER_ID = "last_user_id"
        const val RECENT_VIEWED = "recent_viewed"
        const val WISH_LISTS = "wish_lists_offers_ids"
        private const val LANGUAGE_KEY = "language"
        private const val LAST_MESSAGE_TIME = "last_message_time"
        private const val COMPARISONS = "comparisons"
        const val CAR = "car"
        const val CAR_PARAMS = "car_params_by_sections"
        private const val COMMENTS_TAB = "comments_tab"
        private const val OLD_USER_PHONES_FOR_ORDERS = "phones_for_orders"
        const val USER_NAME = "name"
        private const val LAST_NAME = "last_name"
        private const val FIRST_NAME = "first_name"
        private const val SECOND_NAME = "second_name"
        const val SEND_INSTALL_TIME = "send_install_time"
        const val DATE_SHOW_ENABLE_PUSH_NOTIFICATIONS = "date_show_enable_push_notifications"

        private const val RID_TOKEN_EXIST = "rid_token_exist"

        private const val PHONE = "phone"

        private const val EMAIL = "email"

        private const val USER_PHONES = "user_phones"
        private const val SYSTEM_DETAILS = "system_details"

        /**
         * storeLocalityAddress writes this key as JSON, and restoreLocalityAddress reads it back.
         */
        const val LOCALITY_ADDRESS_KEY = "locality_address"
        const val SHOWN_BANNERS_KEY = "shown_banners"
    }
}
