/*
 * Hosts the seller screens in a standalone activity that hides the app's header and footer and
 * runs its own navigation graph. The launching intent's extras become the graph's start arguments.
 * Back presses move back inside the graph and close the activity once the start destination is
 * showing. The companion either builds an intent from a seller name, request params and tab, or
 * starts the activity directly with a Seller object.
 */
package ua.com.eldera.shop.screen.offer.seller

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.navigateUp

/**
 * Use method createIntent(...) to create intent with params.
 * To organize navigation between screens this activity use embedded NavHostFragment.
 * */
class SellerActivity : BaseActivity(), BaseViewModelFragment.TabHost {
    /**
     * The activity belongs to no tab, and setTabSelected and navigateToTab do nothing, so tab
     * requests from hosted fragments are ignored here.
     */
    override val currentTab: Tab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showHeader(false)
        showFooter(false)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        val navController = navHostFragment.navController
        val defaultArgs = intent?.extras
        // The extras put by createIntent or startWithSeller are passed as the start destination's
        // arguments, so those keys are what the first screen receives.
        navController.setGraph(R.navigation.seller, defaultArgs)
        // Registered without a lifecycle owner, so this callback stays enabled for the activity's
        // whole life and handles every system back press.
        onBackPressedDispatcher.addCallback {
            // Close the activity when the start destination of the graph is shown
            if (navController.previousBackStackEntry == null) {
                finish()
            } else {
                navigateUp(navController)
            }
        }
    }

    override fun setTabSelected(needToReport: Boolean) = Unit

    override fun getLayoutRes() = R.layout.activity_nav_host

    override fun getScreenName(): String = "Seller"
    override fun navigateToTab(tab: Tab, directions: NavDirections?) {}

    companion object {

        /**
         * Only builds the intent and the caller must start it. requestParams and tab may be null
         * and are stored as given.
         */
        fun createIntent(context: Context, sellerName: String, requestParams: HashMap<String, ArrayList<String>>?, tab: SellerTabsAdapter.Tab?): Intent =
            Intent(context, SellerActivity::class.java)
                .putExtra("seller_name", sellerName)
                .putExtra("request_params", requestParams)
                .putExtra("tab", tab)

        /**
         * Starts the activity at once with only the "seller" extra, so the start screen gets none
         * of seller_name, request_params or tab.
         */
        fun startWithSeller(context: Context, seller: Seller) {
            val intent = Intent(context, SellerActivity::class.java)
                .putExtra("seller", seller)
            context.startActivity(intent)
        }
    }
}
