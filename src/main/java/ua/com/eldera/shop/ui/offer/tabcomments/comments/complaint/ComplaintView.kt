package ua.com.eldera.shop.ui.offer.tabcomments.comments.complaint

import ua.com.eldera.shop.model.dto.ComplaintsReason
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The complaint form as ComplaintPresenter drives it: the reasons to pick from and the comment, the
 * errors of a form sent incomplete, the thanks for a sent complaint, and the sign-in that a guest is sent to.
 */
interface ComplaintView : BaseView {
    fun setCommentText(comment: String)

    fun showReasons(complaintReasons: List<ComplaintsReason>, complaintReasonsIds: List<Int>)

    /** No reason is checked: the reasons' title asks for one. */
    fun showReasonNotSet()

    /** A reason is checked: the reasons' title is the plain prompt again. */
    fun showReasonPrompt()

    fun showSuccessDialog()

    fun showCommentRequiredError()

    fun openAuthScreen()
}
