package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.WishList;

/**
 * Event carrying the wish list the delete refers to. Posted when the delete is asked for, it holds
 * no result code (NO_RESULT); posted once the shop has answered the delete, it holds the answer's
 * result code.
 */
public class DeleteWishListEvent {
    public static final int NO_RESULT = -1;

    public final WishList wishList;
    public final int resultCode;

    public DeleteWishListEvent(WishList wishList) {
        this(wishList, NO_RESULT);
    }

    public DeleteWishListEvent(WishList wishList, int resultCode) {
        this.wishList = wishList;
        this.resultCode = resultCode;
    }
}
