/*
 * Holds whether a user exists, read by Gson from the JSON key "user-exist", and false by default.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

class UsersExistsResult (@SerializedName("user-exist") val userExist: Boolean = false)
