/*
 * Sends an order rating with its id, vote, optional comment and any extra fields to addOrderVote.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder

/**
 * takeIf turns an empty comment into null before withParam gets it. The additionalFields map is
 * added after the fixed keys.
 */
internal suspend fun ApiRepository.addOrderVoteCall(orderId: Int, vote: String, comment: String,
                                                   additionalFields: Map<String, String>) =
        apiService.addOrderVote(
                ApiRepository.ParamsBuilder()
                        .withParam("order_id", orderId)
                        .withParam("vote", vote)
                        .withParam("comment", comment.takeIf { it.isNotEmpty() })
                        .withParams(additionalFields)
                        .build())
