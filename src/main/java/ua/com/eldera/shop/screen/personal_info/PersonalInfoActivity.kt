/*
 * Hosts the personal info navigation graph in an activity with the toolbar and bottom navigation
 * hidden. Back presses move back through the graph, and the activity finishes when back is pressed
 * on the first destination.
 */
package ua.com.eldera.shop.screen.personal_info

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.navigateBack

class PersonalInfoActivity : BaseActivity(), BaseViewModelFragment.TabHost {

    companion object {
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        fun createIntent(context: Context) = Intent(context, PersonalInfoActivity::class.java)
            .apply {
                // If the activity is already in the task, CLEAR_TOP removes the screens above it,
                // and SINGLE_TOP hands the intent to that instance instead of creating another
                // one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
    }

    override fun getToolbarTitle(): String = ""

    override fun getLayoutId(): Int = R.layout.activity_nav_host

    private var currentTab: Tab? = null

    override fun getCurrentTab(): Tab? {
        return currentTab
    }

    override fun setTabSelected(selected: Boolean) {
    }

    override fun navigateToTab(tab: Tab, directions: NavDirections) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarVisible(false)
        setBottomNavigationVisible(false)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        val navController = host.navController
        // The launch intent's extras become the start destination's arguments, and they may be
        // null.
        navController.setGraph(R.navigation.personal_info, intent?.extras)

        // While a previous entry exists, back moves one step back in the graph; on the first
        // destination there is nothing left to pop, so the activity finishes.
        onBackPressedDispatcher.addCallback {
            if (navController.previousBackStackEntry == null) {
                finish()
            } else {
                navigateBack(navController)
            }
        }
    }
}
