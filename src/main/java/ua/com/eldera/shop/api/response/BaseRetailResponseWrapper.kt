/*
 * Wraps responses keyed by string; unwrap returns the first entry and throws when there is none.
 */
package ua.com.eldera.shop.api.response

open class BaseRetailResponseWrapper<R : RetailResponseNew<*>> {
  var response: Map<String, R>? = null
    private set

  fun unwrap(): Pair<String, R> = response?.entries?.firstOrNull()!!.let { it.key to it.value }
}
