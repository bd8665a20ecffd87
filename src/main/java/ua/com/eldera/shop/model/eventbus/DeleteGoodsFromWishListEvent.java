/*
 * Immutable event pairing a WishListsResult with the Goods item it concerns, both final fields.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.result.WishListsResult;

public class DeleteGoodsFromWishListEvent {
    public final WishListsResult result;
    public final Goods goods;

    public DeleteGoodsFromWishListEvent(WishListsResult result, Goods goods) {
        this.result = result;
        this.goods = goods;
    }
}
