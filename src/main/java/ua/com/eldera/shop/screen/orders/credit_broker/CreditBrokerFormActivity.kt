/*
 * Hosts the credit broker navigation graph in one activity. start puts orderId and formId into the
 * intent, and onCreate passes those extras to the graph as its start arguments. Back presses walk
 * back through the graph's stack and close the activity once only the first screen remains.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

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

class CreditBrokerFormActivity : BaseActivity(), BaseViewModelFragment.TabHost {

    override val layoutId = R.layout.activity_nav_host

    override fun getScreenName(): String {
        return ""
    }

    override fun getCurrentTab(): Tab? {
        return tab
    }

    override fun navigateToTab(tab: Tab, directions: NavDirections) {

    }

    override fun setTabSelected(selected: Boolean) {

    }

    private var tab: Tab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the layout has no NavHostFragment with the id nav_host_container.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        val navController = navHostFragment.navController
        navController.setGraph(R.navigation.credit_broker, intent?.extras)
        onBackPressedDispatcher.addCallback {
            // No previous entry means the start destination is alone on the stack. For example,
            // start then form: the first back press returns to start, and the second finishes the
            // activity.
            if (navController.previousBackStackEntry == null) {
                finish()
            } else {
                navController.navigateBack()
            }
        }
    }

    companion object {
        /**
         * Both ids travel as Int extras and reach the graph through intent.extras in onCreate.
         */
        fun start(context: Context, orderId: Int, formId: Int) {
            context.startActivity(Intent(context, CreditBrokerFormActivity::class.java).apply {
                putExtra("orderId", orderId)
                putExtra("formId", formId)
            })
        }
    }
}
