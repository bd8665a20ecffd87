/*
 * Deprecated event pairing a WishListsResult with the list of goods ids it concerns. Both fields
 * are final, and the list passed in is stored as given.
 */
package ua.com.eldera.shop.model.eventbus;

import java.util.List;

import ua.com.eldera.shop.model.dto.result.WishListsResult;

@Deprecated
public class AddOffersToWishListEvent {
    public final WishListsResult addOffersToWishlistResult;
    public final List<Integer> goodsIds;

    public AddOffersToWishListEvent(WishListsResult addOffersToWishlistResult, List<Integer> goodsIds) {
        this.addOffersToWishlistResult = addOffersToWishlistResult;
        this.goodsIds = goodsIds;
    }
}
