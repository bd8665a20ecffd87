/*
 * Holds the message returned for a forgotten-password request; it has no default.
 */
package ua.com.eldera.shop.api.v2.model.results

data class RetrieveForgottenPasswordResult(
    val message: String,
)
