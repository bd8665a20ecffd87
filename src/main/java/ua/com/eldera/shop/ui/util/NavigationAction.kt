package ua.com.eldera.shop.ui.util

import app.ui.views.UrlTagsCallback
import ua.com.eldera.shop.ui.base.BaseScreenFragment

/**
 * Opens the screen a push asks for through the navigator, as UrlTagsCallback does, except the
 * sign-in that an "auth" push asks for: that goes to [onAuthRequired], so the screen that handles
 * the push opens the sign-in its own way.
 */
abstract class NavigationAction(navigator: BaseScreenFragment.Host?) : UrlTagsCallback(navigator) {

    /** The push's action needs a signed-in user. */
    abstract fun onAuthRequired()

    override fun openSignIn() = onAuthRequired()
}
