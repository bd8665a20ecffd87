/*
 * Callbacks a wish-lists screen implements so the presenter can push loaded lists, offer details,
 * a deleted list or a request failure to it.
 */
package ua.com.eldera.shop.ui.wishlists;

import java.util.List;

import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface WishListsMvpView extends BaseMvpView {
    void showWishLists(List<WishList> wishLists);
    void showWishListsOffers(List<Goods> offersList);
    void showWishListDeleted(WishList deletedWishList);
    void showRequestFailure();
}
