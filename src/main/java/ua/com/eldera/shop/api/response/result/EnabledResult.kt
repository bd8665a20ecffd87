/*
 * Pairs a status string with an enabled flag that is nullable but defaults to false.
 */
package ua.com.eldera.shop.api.response.result

class EnabledResult(
    val status: String,
    val enabled: Boolean? = false
)
