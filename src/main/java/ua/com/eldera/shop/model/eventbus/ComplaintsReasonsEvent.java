/*
 * Event wrapping a GetCommentsComplaintsReasonsResult in a public final field, handed to receivers
 * exactly as the constructor received it.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetCommentsComplaintsReasonsResult;

public class ComplaintsReasonsEvent {
    public final GetCommentsComplaintsReasonsResult complaintsReasonsResult;

    public ComplaintsReasonsEvent(GetCommentsComplaintsReasonsResult complaintsReasonsResult) {
        this.complaintsReasonsResult = complaintsReasonsResult;
    }
}
