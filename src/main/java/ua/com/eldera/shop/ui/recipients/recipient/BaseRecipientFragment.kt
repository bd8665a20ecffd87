package ua.com.eldera.shop.ui.recipients.recipient

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.recipients.ViewModelFragment

/**
 * Base of the recipient form: a ViewModelFragment (injected through ViewModelFragmentInjector) that lets the form
 * turn off the toolbar's up arrow.
 */
abstract class BaseRecipientFragment<VM : BaseViewModel>(@LayoutRes layout: Int, @IdRes screenId: Int, page: String) :
    ViewModelFragment<VM>(layout, screenId, page) {

    /** False hides the toolbar's up arrow. */
    protected open fun isNavigationEnabled(): Boolean = true

    override val isBackEnabled: Boolean
        get() = isNavigationEnabled()
}
