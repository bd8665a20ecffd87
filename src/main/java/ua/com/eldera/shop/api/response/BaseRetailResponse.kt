/*
 * Wraps a map of named responses; unwrap returns its first entry as a pair and throws when the map
 * is null or empty.
 */
package ua.com.eldera.shop.api.response

open class BaseRetailResponse<R : XlResponse<*>> {

    val response: Map<String, R>? = null

    fun unwrap(): Pair<String, R> {
        val entry = response?.entries?.first()!!
        return entry.key to entry.value
    }
}
