package ua.com.eldera.shop.ui.wishlistaddedit

import ua.com.eldera.shop.model.dto.WishList
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The wish list making and editing screen as WishlistAddEditPresenter drives it.
 */
interface WishlistAddEditContract {

    interface WishlistAddEditView : BaseView {
        /** The list is saved to the user's account, so one has to sign in first. */
        fun openAuthorization()

        /**
         * Shows the list in the form; isNotCreatedWishlist says that no title has been given to it yet, so the
         * screen may suggest one.
         */
        fun showWishlist(w: WishList, isNotCreatedWishlist: Boolean)

        fun showTitleError()

        /** The shop saved the list: the screen closes and hands it back. */
        fun finishWithResult(w: WishList)
    }
}
