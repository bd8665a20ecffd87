package ua.com.eldera.shop.model

import ua.com.eldera.shop.util.ext.removeWhitespace
import ua.com.eldera.shop.util.ext.toHashMap

/**
 * Data handler for the request params.
 */
class Params(
    private val nameValues: LinkedHashMap<String, ArrayList<String>> = linkedMapOf(),
    private val nameValue: LinkedHashMap<String, String> = linkedMapOf()
) {
    /**
     * An empty value deletes the key; other values are stored with whitespace stripped.
     */
    fun addValue(checkedKey: String, value: String) {
        if (value.isEmpty()) {
            nameValue.remove(checkedKey)
        } else {
            nameValue[checkedKey] = value.removeWhitespace()
        }
    }

    /**
     * @return true if value has been added, otherwise false if it had been already added before and has now been removed.
     */
    fun addValues(name: String, value: String): Boolean {
        // Toggles the pair: repeating a call undoes it, and a name with no values left is dropped.
        var added = true

        if (nameValues[name]?.contains(value) == true) {
            added = false

            nameValues[name]?.remove(value)
            if (nameValues[name]?.isEmpty() == true) {
                nameValues.remove(name)
            }
        } else {
            if (nameValues[name] == null)
                nameValues[name] = ArrayList()

            nameValues[name]?.add(value)
        }

        return added
    }

    fun clear() {
        nameValues.clear()
        nameValue.clear()
    }

    /**
     * @return true if the specified value is listed under the specified name or is any single value in this [Params], otherwise false.
     */
    fun containsValue(name: String, value: String): Boolean =
        nameValues[name]?.contains(value) == true || nameValue.values.any { it == value }

    fun getAllValues() = nameValues.values.flatten()

    /**
     * Null when empty; on a shared name, the single value replaces the list.
     */
    fun getParams(): Map<String, Any>? =
        if (isEmpty()) null
        else nameValues + nameValue

    fun getParams2(): Map<String, String> {
        val map = hashMapOf<String, String>()
        nameValues.entries.forEach {
            // A list such as ["a", "b"] becomes "a,b".
            map[it.key] = it.value.joinToString(separator = ",")
        }

        // Overwrites any joined list under the same name.
        map.putAll(nameValue)

        return map
    }

    fun getValue(name: String) = nameValue[name]

    fun getValues(name: String) = nameValues[name]

    fun isEmpty() = nameValues.isEmpty() && nameValue.isEmpty()

    fun isNotEmpty() = nameValues.isNotEmpty() || nameValue.isNotEmpty()

    fun remove(name: String, value: String) {
        if (value == name) nameValues.remove(name)
        // Drops the value from every name, then drops names left with no values.
        nameValues.values.forEach { it.remove(value) }
        nameValues.values.removeAll { it.isEmpty() }
        nameValue.remove(name)
    }

    /**
     * Drops what a chip of the chosen filters stands for: a filter's values under the name, the value of that name
     * wherever it is listed, or the single value (a slider's range) under the name.
     */
    fun remove(name: String) = remove(name, name)

    /**
     * Single values become one-element lists; they win on a shared name.
     */
    fun toRequestParams() =
        (nameValues + nameValue.map { it.key to arrayListOf(it.value) }.toMap()).toHashMap()
}
