/*
 * Carries one GetFeedbackReasonsResult in a public final field that the constructor assigns once.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetFeedbackReasonsResult;

public class GetFeedbackReasonsEvent {

    public final GetFeedbackReasonsResult result;


    public GetFeedbackReasonsEvent(GetFeedbackReasonsResult result) {
        this.result = result;
    }
}
