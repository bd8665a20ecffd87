/*
 * Holds the reply being composed and the flags the presenter tracks, and passes network calls to
 * the ApiManager singleton and pattern checks to ConfigManager.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.answer

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.AddCommentResponse
import ua.com.eldera.shop.api.response.result.IsUserExistResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.ConfigManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.base.BaseModel

class AnswerModel(
    offerId: Int,
    parentCommentId: Int
) : BaseModel() {
    /**
     * The draft starts tied to the offer and the parent comment.
     */
    val newComment = NewComment().apply {
        this.offerId = offerId
        this.parentCommentId = parentCommentId
    }
    /**
     * Computed once at construction from the current user's email.
     */
    var userHasEmail = user.email.isNotEmpty()
    var isAuthSuccess = false

    fun sendComment(
        newComment: NewComment,
        callback: ApiCallback<AddCommentResponse?>
    ) {
        ApiManager.getInstance().addComment(newComment, callback)
    }

    fun checkEmailExists(
        email: String,
        callback: ApiCallback<IsUserExistResponse?>
    ) {
        ApiManager.getInstance().isUserExist(email, callback)
    }

    fun matchesPattern(pattern: String, input: String) = ConfigManager.matches(pattern, input)
}
