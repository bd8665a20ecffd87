package ua.com.eldera.shop.ui.base.menu

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import ua.com.eldera.shop.App
import ua.com.eldera.shop.model.dto.Content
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

    /** Puts the fragment (the screen's empty or loading state) over the content under its tag, once. */
    fun showFragment(fragment: Fragment, tag: String = fragment.javaClass.simpleName) = addFragment(fragment, tag)

    /** Takes the fragment of this tag off the screen. */
    fun removeFragment(tag: String) = removeFragments(tag)

    /** The user asks to load the screen again after an error. */
    open fun onRetry() = reloadScreen()

    /** Opens what a section or banner points at; nothing without content. */
    fun openContent(content: Content?) = App.openContent(this, content)

    /** The same, as the first app's fat menu presenter asks its screen to show a content. */
    fun showContent(content: Content) = openContent(content)
}
