/*
 * Event holding one AddCommentResult, set once in the constructor and read through
 * getAddCommentResult; there is no setter, so it cannot be replaced.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.AddCommentResult;

public class AddCommentResultEvent {
    private final AddCommentResult AddCommentResult;

    public AddCommentResultEvent(AddCommentResult AddCommentResult) {
        this.AddCommentResult = AddCommentResult;
    }

    public AddCommentResult getAddCommentResult() {
        return AddCommentResult;
    }
}
