package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName as c_2

/**
 * The key "user-exist" has a hyphen, so no Kotlin property name can match it; when absent,
 * userExist is false.
 */
class UsersExistsResult (@c_2("user-exist") val userExist: Boolean = false)
