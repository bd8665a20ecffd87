/*
 * Event exposing an AddCommentVoteResult as a public final field, fixed when the event is built.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.AddCommentVoteResult;

public class AddCommentVoteEvent {
    public final AddCommentVoteResult addCommentsVoteResult;

    public AddCommentVoteEvent(AddCommentVoteResult addCommentsVoteResult) {
        this.addCommentsVoteResult = addCommentsVoteResult;
    }
}
