/*
 * Hosts a navigation graph of info pages in its own activity, started by page name with an
 * optional InfoPage object passed as intent extras. onCreate hands those extras to the graph as
 * start arguments. Back presses pop the graph until its first screen, where the activity finishes.
 * Tab requests are forwarded to MainActivity.
 */
package ua.com.eldera.shop.ui.infopage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment.ScreenHost
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.navigateBack

@AndroidEntryPoint
class InfoPageActivity : BaseInfoPageActivity(), ScreenHost {
    /**
     * Nothing in this class assigns it, so getTab reports null.
     */
    private var currentTab: Tab? = null

    companion object {

        fun createIntent(context: Context, pageName: String): Intent {
            val intent = Intent(context, InfoPageActivity::class.java)
            intent.putExtra("info_page_name", pageName)
            return intent
        }

        fun start(context: Context, pageName: String, page: InfoPage? = null) {
            val intent = createIntent(context, pageName)
            // Adds the page object under info_page next to the name, and a null page is still put
            // as an extra.
            intent.putExtra("info_page", page)
            context.startActivity(intent)
        }
    }

    override fun getTab(): Tab? = currentTab

    /**
     * Opening a tab starts MainActivity with the tab and optional directions instead of navigating
     * inside this graph.
     */
    override fun openTab(tab: Tab, directions: NavDirections?) = MainActivity.start(this, tab, directions)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        val navController = navHostFragment.navController
        // The intent extras, including info_page_name and info_page, become the arguments of the
        // start destination.
        navController.setGraph(R.navigation.info_page, intent?.extras)
        onBackPressedDispatcher.addCallback {
            // With no previous back stack entry the current screen is the graph's first one, so
            // back closes the activity instead of navigating.
            if (navController.previousBackStackEntry == null) finish() else navigateBack(
                navController
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_nav_host

    override fun getScreenName(): String = ""

    override fun setLoadingVisible(visible: Boolean) {}
}
