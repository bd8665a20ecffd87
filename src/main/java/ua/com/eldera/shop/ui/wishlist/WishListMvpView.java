/*
 * The display calls the presenter makes on its view: rendering offers, filling the bottom bar, and
 * confirming or reporting cart and delete actions.
 */
package ua.com.eldera.shop.ui.wishlist;

import java.util.List;

import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface WishListMvpView extends BaseMvpView {
    void showOffers(List<Goods> offers);


    void showBottomBar(int count, int sum, String currency, boolean isAllInCart);

    void showOffersAddedToCart();

    void showRequestFailure();

    void showOfferDeleted(Goods offer);
}
