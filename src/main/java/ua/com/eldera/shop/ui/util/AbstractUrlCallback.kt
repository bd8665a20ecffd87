package ua.com.eldera.shop.ui.util

import androidx.navigation.NavDirections
import app.ui.views.UrlTagsCallback
import ua.com.eldera.shop.ui.base.BaseFragment

/**
 * Opens the screens of the links that UrlRouter recognises for a [BaseFragment]: each one by the
 * action that UrlTagsCallback gives it, navigated by the fragment's host. Links that leave the app
 * go to [onUrlClicked].
 */
abstract class AbstractUrlCallback(private val host: BaseFragment.NavigationHost?) : UrlTagsCallback(null) {

    abstract fun onUrlClicked(url: String)

    override fun open(directions: NavDirections) {
        host?.navigate(directions)
        onComplete()
    }

    override fun openInBrowser(url: String) = onUrlClicked(url)
}
