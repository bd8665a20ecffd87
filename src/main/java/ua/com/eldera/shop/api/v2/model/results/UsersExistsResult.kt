/*
 * A single flag, read by Gson from the JSON key "user-exist" and false by default.
 */
package ua.com.eldera.shop.api.v2.model.results

import com.google.gson.annotations.SerializedName

class UsersExistsResult(
    @SerializedName("user-exist") val userExist: Boolean = false
)
