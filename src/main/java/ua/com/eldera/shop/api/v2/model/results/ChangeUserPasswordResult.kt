/*
 * Data class pairing a mutable changed flag, which defaults to false, with a refreshToken string.
 */
package ua.com.eldera.shop.api.v2.model.results

data class ChangeUserPasswordResult(
    var changed: Boolean = false,
    var refreshToken: String = ""
)
