package ua.com.eldera.shop.ui.base.menu

import android.widget.FrameLayout
import ua.com.eldera.shop.ui.base.BaseActivity

/**
 * Base of the first app's screens that sit under the menu. It takes BaseActivity's form: the layout
 * as the layoutResId property or the getLayoutId() function, the screen name as the screenName
 * property.
 */
abstract class MenuActivity : BaseActivity() {

    /** The container that the screen's fragments go into; null when the layout has none. */
    val contentLayout: FrameLayout?
        get() = fragmentContainer

    /** The tags of the link that opened the screen, as its screen views report them. */
    val pageIdentifier: String
        get() = getUtmParams()

    open fun setProgressVisible(visible: Boolean) = setLoaderVisible(visible)

    /** The user asks to load the screen again after an error. */
    open fun onRetry() = reloadScreen()
}
