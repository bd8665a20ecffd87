package ua.com.eldera.shop.ui.cart

import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * Maps a cart snapshot onto the view model. A pending checkout turns loading into BLOCKING and,
 * once loading ends, fires here exactly once.
 */
internal suspend fun CartViewModel.applyCartState(cartState: CartRepository.CartState) {
    loadingType = when {
        cartState.isLoading -> when {
            showCheckout -> BaseViewModel.LoadingType.BLOCKING
            else -> BaseViewModel.LoadingType.NON_BLOCKING
        }
        else -> BaseViewModel.LoadingType.NONE
    }

    if (cartState.errorType == BaseViewModel.ErrorType.BAD_CONNECTION || cartState.errorType == BaseViewModel.ErrorType.BAD_REQUEST) {
        errorType = cartState.errorType
        // Clear the list
        uiState.update { it.copy(items = listOf()) }
        return
    }

    cartItems = cartState.activeProducts.toArrayList()
    checkoutPosition = cartItems.size
    extraItems = cartState.inactiveProducts.toArrayList()

    // Expanded and selected ids mean nothing with an empty or single-item cart.
    if (cartItems.isEmpty()) expandedOfferIds.clear()
    if (cartItems.size <= 1) selectedIds.clear()

    if (cartState.errors.isNotEmpty()) {
        showCheckout = false
        callShowGroupedErrors(cartState.errors)
    }

    // showItems
    if (!cartState.isLoading) {
        callShowItems()
        callLoadRecommendations()
    }

    // showCheckout is reset before the call so a later state cannot repeat the checkout.
    if (loadingType == BaseViewModel.LoadingType.NONE && showCheckout) {
        showCheckout = false
        onCheckoutClick(checkoutLocation)
    }
}
