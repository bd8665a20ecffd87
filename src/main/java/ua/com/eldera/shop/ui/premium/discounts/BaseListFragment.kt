package ua.com.eldera.shop.ui.premium.discounts

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModelFragment

/**
 * Base of a screen that shows one list (the premium discounts): the screen's layout, the id of its
 * list and its analytics name. An error state takes the list's place, and the list comes back when
 * the error is gone. As the app's other Hilt bases do, it injects the screen itself, so the bases'
 * fields are set too.
 */
abstract class BaseListFragment(
    @LayoutRes layout: Int,
    @IdRes private val listId: Int,
    screenName: String
) : BaseViewModelFragment(layout, R.id.toolbar, screenName) {

    private var injected = false

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as PremiumDiscountsFragmentInjector).inject(this as PremiumDiscountsFragment)
        }
    }

    /** Shows the error (bad connection, bad request …) in place of the list, or the list again with NONE. */
    protected fun showError(errorType: BaseViewModel.ErrorType) {
        view?.findViewById<View>(listId)?.isVisible = errorType == BaseViewModel.ErrorType.NONE
        showErrorState(errorType)
    }

    /** Opens the screen of the directions from this one. */
    protected fun openFragment(directions: NavDirections) = navigate(directions)
}
