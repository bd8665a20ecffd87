/*
 * Holds the wishlist being edited, sends create and edit requests through ApiRepository, and
 * stores a wishlist returned by the server through DataManager.
 */
package ua.com.eldera.shop.ui.wishlistnew

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseModel

class NewWishlistModel(val wishlist: Wishlist) : BaseModel() {

    suspend fun saveWishlist(wishlist: Wishlist) {
        DataManager.instance.updateWishlist(wishlist)
    }

    suspend fun requestCreateWishlist(title: String, isDefault: Int): ApiResult<Wishlist> {
        return ApiRepository.instance.createWishlist(title, isDefault)
    }

    suspend fun requestUpdateWishlist(wishlistId: Int, title: String, isDefault: Int): ApiResult<Wishlist> {
        return ApiRepository.instance.editWishlist(wishlistId, title, isDefault)
    }

    /**
     * This is read from DataManager on each access. The presenter uses its emptiness to decide
     * whether to suggest a dated default title.
     */
    val wishlists: List<Wishlist>
        get() = DataManager.instance.wishlists
}
