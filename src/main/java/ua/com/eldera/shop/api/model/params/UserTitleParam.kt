/*
 * Holds optional first and last names, each defaulting to null.
 */
package ua.com.eldera.shop.api.model.params

data class UserTitleParam(
        val firstName: String? = null,
        val lastName: String? = null)
