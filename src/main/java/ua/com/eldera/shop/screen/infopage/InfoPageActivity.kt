/*
 * Hosts a navigation graph in activity_nav_host for info pages. Back press leaves the activity at
 * the graph's root and goes back one step otherwise. Tab requests are handed to MainActivity.
 */
package ua.com.eldera.shop.screen.infopage

import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.navigateBack

class InfoPageActivity : BaseActivity(), BaseViewModelFragment.TabHost {

    companion object

    override val currentTab get() = tab

    private var tab: Tab? = null

    override fun getLayoutId() = R.layout.activity_nav_host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast needs the nav_host_container fragment in the layout to be a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        val navController = navHostFragment.navController

        // This replaces the default back handling. With no previous back stack entry the activity
        // finishes; otherwise navigateBack pops within the graph.
        onBackPressedDispatcher.addCallback {
            if (navController.previousBackStackEntry == null) finish() else navigateBack(navController)
        }
    }

    override fun getToolbarTitle() = ""

    override fun navigateToTab(tab: Tab, directions: NavDirections?) {
        // Switching tabs is done through MainActivity's companion, with this activity as the
        // context.
        MainActivity.navigateToTab(this, tab, directions)
    }

    /**
     * Tab selection has no effect in this host.
     */
    override fun setTabSelected(isSelected: Boolean) = Unit
}
