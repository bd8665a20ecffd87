/*
 * Callbacks the presenter uses to fill the form from a wish list and to report a saved one.
 */
package ua.com.eldera.shop.ui.wishlistaddedit;

import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.base.BaseMvpView;

/**
 * Интерфейс View для фрагмента WishListAddEditFragment
 */
public interface WishListAddEditMvpView extends BaseMvpView {

    void showWishList(WishList wishList);

    void showWishListSaved(WishList wishList);
}
