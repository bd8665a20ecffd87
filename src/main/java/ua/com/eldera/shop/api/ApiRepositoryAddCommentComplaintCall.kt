/*
 * Files a complaint against a comment. It sends the comment id, the free complaint text and the
 * whole list of reason ids as three params to addCommentComplaint.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder

internal suspend fun ApiRepository.addCommentComplaintCall(commentId: Int, complaintText: String, complaintReasonsIds: List<Int>) =
        apiService.addCommentComplaint(
                ApiRepository.ParamsBuilder()
                        .withParam("comment_id", commentId)
                        .withParam("complaint_text", complaintText)
                        .withParam("complaint_reasons_ids", complaintReasonsIds)
                        .build())
