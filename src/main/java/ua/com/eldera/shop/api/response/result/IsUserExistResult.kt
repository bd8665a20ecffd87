/*
 * Pairs an optional email with whether that user exists, where a missing flag reads as false.
 */
package ua.com.eldera.shop.api.response.result

data class IsUserExistResult(
    var email: String? = null,
    var isUserExist: Boolean = false
)
