/*
 * Event wrapping one AddCommentComplaintResult in a public final field that is fixed when the
 * event is built.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.AddCommentComplaintResult;

public class AddCommentComplaintEvent {
    public final AddCommentComplaintResult result;

    public AddCommentComplaintEvent(AddCommentComplaintResult result) {
        this.result = result;
    }
}
