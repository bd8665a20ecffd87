/*
 * Wraps one GetLocalitiesResult in a public final field, assigned once by the constructor.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetLocalitiesResult;

public class GetLocalitiesEvent {

    public final GetLocalitiesResult result;

    public GetLocalitiesEvent(GetLocalitiesResult result) {
        this.result = result;
    }
}
