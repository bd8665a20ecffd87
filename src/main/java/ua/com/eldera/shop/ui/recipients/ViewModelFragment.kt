package ua.com.eldera.shop.ui.recipients

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModelFragment

/**
 * A BaseViewModelFragment whose view model has its screen's own type. Injected as Hilt would, through
 * ViewModelFragmentInjector, on the first attach: the base's managers (configurations, app events, analytics,
 * links) are set before the view is created.
 */
abstract class ViewModelFragment<VM : BaseViewModel>(@LayoutRes layout: Int, @IdRes screenId: Int, page: String) :
    BaseViewModelFragment(layout, screenId, page) {

    abstract override val viewModel: VM

    private var injected = false

    override fun inject() {
        // Both onAttach overloads call this; the flag makes the injection happen once.
        if (!injected) {
            injected = true
            (generatedComponent() as ViewModelFragmentInjector).injectViewModelFragment(this)
        }
    }
}
