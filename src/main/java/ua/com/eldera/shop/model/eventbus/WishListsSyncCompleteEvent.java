/*
 * Carries the wish lists passed to its constructor in a public final field, which holds the same
 * list reference.
 */
package ua.com.eldera.shop.model.eventbus;

import java.util.List;

import ua.com.eldera.shop.model.dto.WishList;

public class WishListsSyncCompleteEvent {
    public final List<WishList> wishLists;

    public WishListsSyncCompleteEvent(List<WishList> wishLists) {
        this.wishLists = wishLists;
    }
}
