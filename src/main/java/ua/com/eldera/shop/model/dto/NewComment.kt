/*
 * Holds the fields of a new comment submission as a mutable Gson-serialized object, where positive
 * and negative go out under the JSON keys dignity and shortcomings and every field has a default.
 */
package ua.com.eldera.shop.model.dto

import com.google.gson.annotations.SerializedName

data class NewComment(
    var offerId: Int = 0,
    var mark: Int = 0,
    var videoUrls: List<String> = arrayListOf(),
    var name: String = "",
    var email: String = "",
    var subscribedOnReplies: Boolean = true,
    var text: String = "",
    @field:SerializedName("dignity")
    var positive: String = "",
    @field:SerializedName("shortcomings")
    var negative: String = "",
    var parentCommentId: Int = 0,
    var hasMoreAttachments: Boolean = false,
    var captcha: String? = null,
    var recaptchaClient: String? = null,
    var type: String? = null
)
