package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;

/**
 * Event carrying the wish list that was chosen and, when the choice was made for one goods, that
 * goods (null otherwise). The first app's wish list and cart screens read the list as wishlist.
 */
public class ChooseWishListEvent {
    public final WishList wishList;
    public final WishList wishlist;
    public final Goods goods;

    public ChooseWishListEvent(WishList wishList) {
        this(wishList, null);
    }

    public ChooseWishListEvent(WishList wishList, Goods goods) {
        this.wishList = wishList;
        this.wishlist = wishList;
        this.goods = goods;
    }
}
