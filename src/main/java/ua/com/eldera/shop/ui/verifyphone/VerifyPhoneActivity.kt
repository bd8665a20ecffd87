/*
 * Hosts the phone-verification navigation graph in one nav host container and starts it with the
 * launching intent's extras as arguments. Back presses pop the graph's own back stack before
 * closing the activity. The screen has no tabs, so currentTab is null and the tab-host calls do
 * nothing.
 */
package ua.com.eldera.shop.ui.verifyphone

import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.navigateBack

class VerifyPhoneActivity : BaseNavHostActivity(), BaseViewModelFragment.TabHost {
    override val layoutRes: Int = R.layout.activity_nav_host
    override val screenName: String = "PersonalInfoEdit"
    override val currentTab: Tab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        val navController = navHostFragment.navController
        // The launching intent's extras become the start destination's arguments; with no intent,
        // null arguments are passed.
        navController.setGraph(R.navigation.verify_phone, intent?.extras)
        // Leave the activity once the graph has nothing left to go back to
        onBackPressedDispatcher.addCallback {
            if (navController.previousBackStackEntry == null) finish() else navController.navigateBack()
        }
    }

    /**
     * Tab navigation and selection requests from hosted fragments are accepted and dropped, since
     * this screen has no tabs.
     */
    override fun navigateToTab(tab: Tab, directions: NavDirections) = Unit
    override fun setTabSelected(selected: Boolean) = Unit
}
