package ua.com.eldera.shop.ui.base

/**
 * The screen side of a BasePresenter: what the presenter shows on the screen it is bound to.
 */
interface BaseView {
    fun hideProgress()

    fun setProgress(visible: Boolean)

    fun setLoading(loading: Boolean)

    fun setLoaderVisible(visible: Boolean)

    fun showEmpty()

    fun showMessage(message: String)

    fun showMessageRes(resId: Int)

    fun showErrorCode(code: Int)

    fun showBadRequest()

    fun showBadConnection()

    fun setCartCount(count: Int)

    fun setCartBadge(count: Int)

    fun setBottomBarVisible(visible: Boolean)

    fun openCart()

    fun closeScreen()
}
