package ua.com.eldera.shop.ui.main

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The first app's main screen as [MainPresenter] drives it: its rows, the splash or promo that covers it while it
 * loads, the hints of the first start, and the screens and messages that its rows open.
 */
interface MainView : BaseView {
    fun showItems(items: List<AdapterItem>)

    fun hideLoading()

    fun showSplashFullTime()

    fun showMarchPromo()

    fun showJulyPromo()

    fun showAugustPromo()

    fun hideSplash()

    fun showUpdateRequired()

    fun showUpdateBanner()

    fun showStartupHint()

    fun showBarcodeHint()

    fun showSmartLock()

    fun onStartupHintsShown()

    fun showPushNotificationsPrompt()

    fun openContent(content: Content)

    fun openPromo()

    fun openUrl(url: String)

    fun openRetailPages(name: String)

    fun showAlreadyInCart()

    fun showComparison(sectionId: Int)

    fun showAlreadyInWishlist(wishlistId: Int)

    fun showWishlistPicker()

    fun showCreateWishlist()
}
