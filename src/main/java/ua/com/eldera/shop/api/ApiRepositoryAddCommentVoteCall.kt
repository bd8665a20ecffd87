package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder

/**
 * Sends a vote on a comment as comment_id plus the vote string, passed on unchanged.
 */
internal suspend fun ApiRepository.addCommentVoteCall(commentId: Int, vote: String) =
        apiService.addCommentVote(
                ApiRepository.ParamsBuilder()
                        .withParam("comment_id", commentId)
                        .withParam("vote", vote)
                        .build())
