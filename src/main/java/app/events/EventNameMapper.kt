/*
 * Renames analytics event names using a mapping that arrives with the fetched app settings. load
 * reads the settings' event mapping array into a table that maps each new name to the set of old
 * names it replaces, and turns mapping on once that table has entries. mapEventName then looks
 * each incoming name up in the old-name sets. Every entry point first checks CrashGuard and passes
 * any throwable to it.
 */
package app.events

import app.settings.JsonSetParser
import app.util.CrashGuard
import com.facebook.internal.FetchedAppSettingsManager
import facebook.callbacks.SdkInfo

object EventNameMapper {
    @JvmStatic
    fun load() {
        if (CrashGuard.isDisabled(EventNameMapper::class.java)) return
        try {
            loadMappings()
            // Mapping is enabled only when at least one usable entry was read; until then
            // mapEventName returns names unchanged.
            if (!mappingTable.isEmpty()) enabled = true
        } catch (throwable: Throwable) {
            CrashGuard.handleThrowable(throwable, EventNameMapper::class.java)
        }
    }

    @JvmStatic
    fun mapEventName(eventName: String): String? {
        val originName = eventName
        // Returns null, not the input, when CrashGuard has disabled this class or the lookup
        // throws; with no match it returns the original name.
        if (CrashGuard.isDisabled(EventNameMapper::class.java)) return null
        try {
            var newName = originName
            if (enabled) {
                val mapped = findMappedEvent(originName)
                if (mapped != null) {
                    newName = mapped
                }
            }
            return newName
        } catch (throwable: Throwable) {
            CrashGuard.handleThrowable(throwable, EventNameMapper::class.java)
            return null
        }
    }

    private fun findMappedEvent(originName: String): String? {
        var result: String? = null
        if (CrashGuard.isDisabled(this)) return result
        try {
            // This scans every set. If one old name appears in several sets, the key that wins
            // depends on HashMap iteration order. Example: {"purchase": {"buy", "checkout"}} maps
            // "buy" to "purchase".
            for (newName in mappingTable.keys) {
                val originList = mappingTable[newName]
                if (originList != null && originList.contains(originName)) {
                    return newName
                }
            }
            return result
        } catch (throwable: Throwable) {
            CrashGuard.handleThrowable(throwable, this)
            return result
        }
    }

    private fun loadMappings() {
        if (CrashGuard.isDisabled(this)) return
        try {
            // A null settings result returns early and keeps the previous table.
            val fetchedAppSettings = FetchedAppSettingsManager.queryAppSettings(SdkInfo.getApplicationId(), false) ?: return
            try {
                val mappingTable = HashMap<String, HashSet<String>>()
                // The new table is installed before it is filled, so a failure partway through
                // leaves only the entries read so far.
                this.mappingTable = mappingTable
                val mappingJsonArray = fetchedAppSettings.eventMappings()
                if (mappingJsonArray != null && mappingJsonArray.length() != 0) {
                    var i = 0
                    val count = mappingJsonArray.length()
                    while (i < count) {
                        val mapObject = mappingJsonArray.getJSONObject(i)
                        val hasKey = mapObject.has("key")
                        val hasValue = mapObject.has("value")
                        if (hasKey && hasValue) {
                            val newKey = mapObject.getString("key")
                            // A value that is not a JSON array throws here; the inner catch then
                            // skips this entry and every later one.
                            val oldValueArray = mapObject.getJSONArray("value")
                            if (newKey != null) {
                                val oldValues = JsonSetParser.parse(oldValueArray)
                                if (oldValues != null) {
                                    mappingTable[newKey] = oldValues
                                }
                            }
                        }
                        i++
                    }
                }
            } catch (e: Exception) {
                // Malformed mappings are ignored
            }
        } catch (throwable: Throwable) {
            CrashGuard.handleThrowable(throwable, this)
        }
    }

    private var mappingTable: MutableMap<String, HashSet<String>> = HashMap()
    private var enabled = false
}
