package ua.com.eldera.shop.api.v2.model.base

import ua.com.eldera.shop.api.response.RetailResponseNew

open class BaseRetailResponseWrapper<R : RetailResponseNew<*>> {

    var response: Map<String, R>? = null
        private set

    /**
     * Returns the first entry of [response] as a pair.
     */
    fun unwrap(): Pair<String, R> {
        // Throws NullPointerException if response is null or empty; with several entries, only the
        // first is returned.
        val entry = response?.entries?.firstOrNull()!!
        return entry.let {
            Pair(it.key, it.value)
        }
    }
}
