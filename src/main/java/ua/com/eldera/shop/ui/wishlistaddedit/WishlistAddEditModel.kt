/*
 * Holds the wishlist under edit and wraps the data calls the presenter needs: server create and
 * update through ApiManager with results passed to a callback, plus reads and local saves through
 * DataManager.
 */
package ua.com.eldera.shop.ui.wishlistaddedit

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.WishList
import ua.com.eldera.shop.model.dto.result.WishListsResponse
import ua.com.eldera.shop.ui.base.BaseModel

class WishlistAddEditModel(val wishlist: WishList) : BaseModel() {

    /**
     * Read from DataManager on each access rather than kept in the model.
     */
    val wishlists: List<WishList>
        get() = DataManager.getInstance().wishLists


    fun createWishlist(title: String, isDefault: Int, callback: ApiCallback<WishListsResponse>) {
        ApiManager.getInstance().createWishlist(title, isDefault, callback)
    }

    fun updateWishlist(id: Int, title: String, isDefault: Int, callback: ApiCallback<WishListsResponse>) {
        ApiManager.getInstance().updateWishlist(id, title, isDefault, callback)
    }

    /**
     * Goes to the local DataManager store, not to ApiManager.
     */
    fun saveLocally(w: WishList) {
        DataManager.getInstance().saveWishlist(w)
    }
}
