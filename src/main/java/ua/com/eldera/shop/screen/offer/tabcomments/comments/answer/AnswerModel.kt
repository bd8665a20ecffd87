/*
 * Holds the reply being written and wraps the API and pattern-check calls the presenter uses.
 * newComment is created once with the offer and parent comment ids and is then filled in by the
 * presenter. isAuthSuccess and userHasEmail are flags the presenter reads and updates around
 * login.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.answer

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.result.IsUserExistResult
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.base.BaseModel

class AnswerModel(offerId: Int, parentCommentId: Int) : BaseModel() {

    var isAuthSuccess: Boolean = false
    /**
     * Evaluated once, from the user present when the model is built; the presenter's onUserChanged
     * recomputes it after a login.
     */
    var userHasEmail = user().email.isNotEmpty()
    val newComment = NewComment().apply {
        this.offerId = offerId
        this.parentCommentId = parentCommentId
    }

    suspend fun checkUserExists(pEmail: String): ApiResult<BaseListResult<IsUserExistResult>> =
            ApiRepository.getInstance().isUserExist(pEmail)

    suspend fun sendComment(pNewComment: NewComment): ApiResult<BaseListResult<Comment>> =
            ApiRepository.getInstance().addComment(pNewComment)

    fun validateByPattern(pattern: String, value: String): Boolean =
            ConfigurationsManager.getInstance().checkPattern(pattern, value)
}
