/*
 * Holds the complaint screen's state for the presenter: the comment id, a flag for a finished
 * login, the loaded reasons, a list of reason ids and the comment text. It also sends the two
 * ApiManager requests, reason loading and complaint sending, with results given to the caller's
 * ApiCallback.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.complaint

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.AddCommentComplaintResponse
import ua.com.eldera.shop.api.response.result.GetCommentsComplaintsReasonsResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.ComplaintsReason
import ua.com.eldera.shop.ui.base.BaseModel

class ComplaintModel(val commentId: Int) : BaseModel() {

  /*
   * Fields
   */

  var isAuthSuccess = false
  var complaintReasons: List<ComplaintsReason> = listOf()
  /**
   * A val list that is changed in place, so code that holds a reference to it sees later changes.
   */
  val complaintReasonsIds: MutableList<Int> = arrayListOf()
  var comment = ""

  /*
   * Request to api
   */

  fun sendComplaint(
      commentId: Int,
      comment: String,
      complaintReasonsIds: List<Int>,
      apiCallback: ApiCallback<AddCommentComplaintResponse>
  ) {
    ApiManager.getInstance().addCommentComplaint(commentId, comment, complaintReasonsIds, apiCallback)
  }

  fun loadReasons(apiCallback: ApiCallback<GetCommentsComplaintsReasonsResponse>) {
    ApiManager.getInstance().getCommentsComplaintsReasons(apiCallback)
  }
}
