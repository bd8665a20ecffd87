/*
 * Hosts the warranty creation flow as a navigation graph in one activity, passing the intent's
 * extras (order id and type) to the graph as start arguments. Back steps through the graph and
 * finishes the activity only when no earlier destination remains. Unlike the promotion flow, it is
 * started plainly from any Context, with no result expected.
 */
package ua.com.eldera.shop.screen.warranty.create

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

class WarrantyActivity : BaseWarrantyActivity(), BaseViewModelFragment.ScreenHost {
    override val tab: Tab? = null
    override val layoutId = R.layout.activity_navigation_container
    override val screenName = "WarrantyProducts"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.v_nav_host_container) as NavHostFragment

        navHostFragment.navController.apply {
            // The extra names "orderId" and "type" set in start must match the graph's argument
            // names.
            setGraph(R.navigation.warranty_create, intent?.extras)

            onBackPressedDispatcher.addCallback {
                // When the back stack holds only the start destination, back closes the activity;
                // otherwise it moves back within the graph.
                if (previousBackStackEntry == null) finish() else navigateBack()
            }
        }
    }

    override fun onTabNavigated(tab: Tab, directions: NavDirections?) {}
    override fun onTabVisibilityChanged(visible: Boolean) {}

    companion object {
        fun start(context: Context, orderId: Int, type: String) {
            Intent(context, WarrantyActivity::class.java).apply {
                putExtra("orderId", orderId)
                putExtra("type", type)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

                // When the context is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK for
                // this call.
                context.startActivity(this)
            }
        }
    }
}
