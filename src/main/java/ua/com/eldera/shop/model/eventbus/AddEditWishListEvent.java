package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.V4WishListsResult;

/**
 * Wraps one wish lists result. The reference is final, but the result object itself can still
 * change.
 */
public class AddEditWishListEvent {
    public final V4WishListsResult result;

    public AddEditWishListEvent(V4WishListsResult result) {
        this.result = result;
    }
}
