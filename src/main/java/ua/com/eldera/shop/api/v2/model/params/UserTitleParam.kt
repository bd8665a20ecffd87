/*
 * Optional first and last name, each null when not given.
 */
package ua.com.eldera.shop.api.v2.model.params

data class UserTitleParam(val firstName: String? = null, val lastName: String? = null)
