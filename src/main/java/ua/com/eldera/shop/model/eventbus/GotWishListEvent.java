/*
 * Carries a list of Goods behind a getter, which returns the same list reference it stores.
 */
package ua.com.eldera.shop.model.eventbus;

import java.util.List;

import ua.com.eldera.shop.model.dto.Goods;

public class GotWishListEvent {

    private final List<Goods> wishList;

    public GotWishListEvent(List<Goods> wishList) {
        this.wishList = wishList;
    }

    public List<Goods> getWishList() {
        return wishList;
    }
}
