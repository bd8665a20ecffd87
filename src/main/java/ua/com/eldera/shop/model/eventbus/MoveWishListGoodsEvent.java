/*
 * Pairs two WishListsResult objects, one for adding offers to a wish list and one for deleting
 * offers from it, with the list of goods ids they concern. All three are held in public final
 * fields that the constructor sets once.
 */
package ua.com.eldera.shop.model.eventbus;

import java.util.List;

import ua.com.eldera.shop.model.dto.result.WishListsResult;

public class MoveWishListGoodsEvent {
    public final WishListsResult addOffersToWishlistResult;
    public final WishListsResult deleteOffersFromWishlistResult;
    public final List<Integer> goodsIds;

    public MoveWishListGoodsEvent(WishListsResult addOffersToWishlistResult,
            WishListsResult deleteOffersFromWishlistResult, List<Integer> goodsIds) {
        this.addOffersToWishlistResult = addOffersToWishlistResult;
        this.deleteOffersFromWishlistResult = deleteOffersFromWishlistResult;
        this.goodsIds = goodsIds;
    }
}
