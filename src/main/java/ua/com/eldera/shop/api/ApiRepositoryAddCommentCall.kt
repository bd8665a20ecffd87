/*
 * Posts a new comment by adding the NewComment as a list item to the params and passing them to
 * addComment.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder
import ua.com.eldera.shop.model.dto.NewComment

internal suspend fun ApiRepository.addCommentCall(newComment: NewComment) =
        apiService.addComment(
                ApiRepository.ParamsBuilder()
                        .addListItem(newComment)
                        .build())
