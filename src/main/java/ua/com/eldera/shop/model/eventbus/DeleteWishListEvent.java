package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.WishList;

/**
 * Event carrying the wish list the delete refers to.
 */
public class DeleteWishListEvent {
    public final WishList wishList;

    public DeleteWishListEvent(WishList wishList) {
        this.wishList = wishList;
    }
}
