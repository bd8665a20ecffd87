package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.WishList;

/**
 * Event carrying the wish list that was chosen.
 */
public class ChooseWishListEvent {
    public final WishList wishList;

    public ChooseWishListEvent(WishList wishList) {
        this.wishList = wishList;
    }
}
