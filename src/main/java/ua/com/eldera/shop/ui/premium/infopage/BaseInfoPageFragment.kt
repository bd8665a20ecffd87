package ua.com.eldera.shop.ui.premium.infopage

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import logging.Logger
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModelFragment

/**
 * Base of the info pages shown in a WebView (the premium info page): the screen's layout, its
 * toolbar and analytics name, the app's log, and the loading state shown while the page loads.
 * As the app's other Hilt bases do, it injects the screen itself, so the bases' fields are set too.
 */
abstract class BaseInfoPageFragment(
    @LayoutRes layout: Int,
    @IdRes toolbarId: Int,
    sourceName: String
) : BaseViewModelFragment(layout, toolbarId, sourceName) {

    protected val logger = Logger

    private var injected = false

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as PremiumInfoPageFragmentInjector).inject(this as PremiumInfoPageFragment)
        }
    }

    protected fun showLoading(loadingType: BaseViewModel.LoadingType) = showLoadingState(loadingType)
}
