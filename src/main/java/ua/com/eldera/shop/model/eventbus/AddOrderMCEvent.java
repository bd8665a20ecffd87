/*
 * Event wrapping one AddOrderMCResult in a public final field set at construction.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.AddOrderMCResult;

public class AddOrderMCEvent {
    public final AddOrderMCResult result;

    public AddOrderMCEvent(AddOrderMCResult result) {
        this.result = result;
    }
}
