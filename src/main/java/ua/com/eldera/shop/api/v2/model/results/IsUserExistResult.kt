/*
 * Holds an optional email and an isUserExist flag, false by default.
 */
package ua.com.eldera.shop.api.v2.model.results

import androidx.annotation.Keep

@Keep
data class IsUserExistResult(
    var email: String? = null,
    var isUserExist: Boolean = false)
