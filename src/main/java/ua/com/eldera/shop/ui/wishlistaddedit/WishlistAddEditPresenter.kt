package ua.com.eldera.shop.ui.wishlistaddedit

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.model.dto.WishList
import ua.com.eldera.shop.model.dto.result.WishListsResponse
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Makes a wish list (id -1) or saves the edited one: holds its title and default flag as the user
 * gives them, and sends them to the shop on save.
 */
class WishlistAddEditPresenter(wishlist: WishList) :
    BasePresenter<WishlistAddEditModel, WishlistAddEditContract.WishlistAddEditView>(WishlistAddEditModel(wishlist)) {

    fun loadWishlist() {
        val wishlist = model.wishlist
        view?.showWishlist(wishlist, wishlist.title.isNullOrEmpty())
        // A save still in flight when the view comes back gets its loader again.
        view?.setLoading(mIsDataLoading)
    }

    fun setTitle(title: String) {
        model.wishlist.title = title
    }

    /** Stored as 1 or 0; only 1 is the default list. */
    fun setDefault(isDefault: Boolean) {
        model.wishlist.isDefault = if (isDefault) 1 else 0
    }

    fun save() {
        val wishlist = model.wishlist
        if (wishlist.title.isNullOrBlank()) {
            view?.showTitleError()
            return
        }
        if (!model.isLoggedIn()) {
            view?.openAuthorization()
            return
        }
        // One request at a time: repeated clicks while it runs do nothing.
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setLoading(true)

        val callback = object : ApiCallback<WishListsResponse> {
            override fun onSuccess(response: WishListsResponse) {
                val saved = response.result?.records?.firstOrNull()
                if (response.isSuccessResult() && saved != null) {
                    // The local copy is updated before the view is told, even when no view is bound.
                    model.saveLocally(saved)
                    view?.finishWithResult(saved)
                } else {
                    val message = response.errorMessage
                    if (message.isNotEmpty()) showError(message) else showError()
                }
            }

            override fun onFailure() {
                showError()
            }

            override fun onFinish() {
                mIsDataLoading = false
                view?.setLoading(false)
            }
        }
        // An id of -1 means the list is made, otherwise the existing one is edited.
        if (wishlist.id == -1) {
            model.createWishlist(wishlist.title, wishlist.isDefault, callback)
        } else {
            model.updateWishlist(wishlist.id, wishlist.title, wishlist.isDefault, callback)
        }
    }
}
