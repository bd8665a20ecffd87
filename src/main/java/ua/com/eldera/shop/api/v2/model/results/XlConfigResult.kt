/*
 * Carries two required flags, checkout and orders, neither of which has a default.
 */
package ua.com.eldera.shop.api.v2.model.results

class XlConfigResult(
    val checkout: Boolean,
    val orders: Boolean
)
