package ua.com.eldera.shop.ui.notifications

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModelFragment

/**
 * Base of the first app's notifications list (NotificationsFragment): the screen's layout, its
 * destination id and its analytics label, the view model of type [VM], and the navigator that
 * opens the screens a notification's button asks for. As the app's other Hilt bases do, it
 * injects the screen itself, so the bases' fields are set too.
 */
abstract class BaseListFragment<VM : BaseViewModel>(
    @LayoutRes layoutId: Int,
    @IdRes destinationId: Int,
    screenGtmLabel: String
) : BaseViewModelFragment(layoutId, destinationId, screenGtmLabel) {

    abstract override val viewModel: VM

    /** The host that navigates to a screen's directions; null until the fragment is attached. */
    protected val navigator: BaseScreenFragment.Host?
        get() = getScreenHost()

    private var injected = false

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as NotificationsFragmentInjector).inject(this as NotificationsFragment)
        }
    }
}
