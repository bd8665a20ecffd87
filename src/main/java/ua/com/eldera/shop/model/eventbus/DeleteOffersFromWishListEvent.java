/*
 * Deprecated event pairing a WishListsResult with the Goods it concerns; both are public final
 * fields set only by the constructor.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.result.WishListsResult;

@Deprecated
public class DeleteOffersFromWishListEvent {
    public final WishListsResult result;
    public final Goods goods;

    public DeleteOffersFromWishListEvent(WishListsResult result, Goods goods) {
        this.result = result;
        this.goods = goods;
    }
}
