/*
 * Keeps the edited wishlist in the model, shows it only to a logged-in user, validates its title
 * and creates or updates it on the server. The view feeds title and default-flag changes in
 * through setTitle and setDefault. saveWishlist then validates and, depending on whether the id is
 * -1, starts a create or update coroutine. Outcomes reach the view as a finished screen, an error
 * message or handleFailure, all through view?, so nothing is shown while detached.
 */
package ua.com.eldera.shop.ui.wishlistnew

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Presenter responsible for creating or modifying wishlist, as well as getting information whether user is logged or not
 *
 */
class NewWishlistPresenter(wishlist: Wishlist, model: NewWishlistModel = NewWishlistModel(wishlist))
        : BasePresenter<NewWishlistModel, NewWishlistView>(model) {

    fun loadWishlist() {
        if (model.isLoggedIn()) {
            // A dated default title is offered only when the user has no wishlists yet.
            val showDefaultTitle = model.wishlists.isEmpty()
            view?.showWishlist(model.wishlist, showDefaultTitle)
        } else {
            view?.openAuth()
        }
    }

    fun setTitle(text: String) {
        model.wishlist.title = text
    }

    fun setDefault(isDefault: Boolean) {
        // The request takes isDefault as an Int, so true maps to 1 and false to 0.
        model.wishlist.isDefault = if (isDefault) 1 else 0
    }

    fun saveWishlist() {
        if (validateTitle()) {
            if (model.wishlist.id == -1)
                createWishlist()
            else
                updateWishlist()
        }
    }

    private fun validateTitle(): Boolean {
        val title = model.wishlist.title

        return when {
            // Accepted titles are 2 to 50 characters inclusive: "A" is too short and "AB" passes.
            title.length < 2 -> {
                view?.showTitleTooShort()
                false
            }

            title.length > 50 -> {
                view?.showTitleTooLong()
                false
            }

            else -> true
        }
    }

    private fun createWishlist() = launchCoroutine {
        // Returns early while isLoading is set, so a repeated submit does not start a second
        // create request.
        if (isLoading) return@launchCoroutine
        showLoading()
        val result = model.requestCreateWishlist(model.wishlist.title, model.wishlist.isDefault)
        hideLoading()

        // Failure2 shows the generic request-failure message, any other Failure goes to
        // handleFailure, and Success stores the wishlist locally before returning it.
        when (result) {
            is ApiResult.Failure2 -> showErrorMessage(R.string.request_failure)
            is ApiResult.Failure -> handleFailure()
            is ApiResult.Success -> {
                val wishlist = result.data
                // The local save completes before the screen finishes with the result.
                model.saveWishlist(wishlist)
                view?.finishWithWishlist(wishlist)
            }
        }
    }

    private fun updateWishlist() = launchCoroutine {
        if (isLoading) return@launchCoroutine
        showLoading()
        val response = model.requestUpdateWishlist(model.wishlist.id, model.wishlist.title, model.wishlist.isDefault)
        hideLoading()

        when (response) {
            is ApiResult.Failure2 -> showErrorMessage(R.string.request_failure)
            is ApiResult.Failure -> handleFailure()
            is ApiResult.Success -> {
                val wishlist = response.data
                // Unlike the create path, the local save runs in its own coroutine, so
                // finishWithWishlist does not wait for it.
                launchCoroutine {
                    model.saveWishlist(wishlist)
                }
                view?.finishWithWishlist(wishlist)
            }
        }
    }
}
