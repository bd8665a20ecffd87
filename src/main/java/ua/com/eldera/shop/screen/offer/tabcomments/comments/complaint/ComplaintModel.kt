/*
 * Holds the complaint screen's state for the presenter (comment id, cached reasons, checked reason
 * ids, comment text and a login-result flag) and wraps the two API calls.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.complaint

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.model.dto.CommentComplaintReason
import ua.com.eldera.shop.ui.base.BaseModel

class ComplaintModel(val commentId: Int) : BaseModel() {
    /**
     * Set by the presenter when login returns OK, and cleared once the following user change is
     * handled.
     */
    var isAuthSuccess = false
    var complaintReasons: List<CommentComplaintReason> = emptyList()
    /**
     * Filled by toggleReason with the checked reasons' ids and sent unchanged with the
     * complaint.
     */
    val complaintReasonsIds = mutableListOf<Int>()
    var comment = ""

    suspend fun loadReasons() = ApiRepository.api.getCommentComplaintReasons()
    suspend fun sendComplaint(commentId: Int, comment: String, reasonsIds: List<Int>) = ApiRepository.api.sendCommentComplaint(commentId, comment, reasonsIds)
}
