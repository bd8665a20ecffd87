/*
 * Immutable event carrying one WishListsResult, set once by the constructor.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.WishListsResult;

public class AddEditWishListEvent {
    public final WishListsResult result;

    public AddEditWishListEvent(WishListsResult result) {
        this.result = result;
    }
}
