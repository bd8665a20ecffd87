/*
 * Hosts the pickup-selection navigation graph and returns the chosen pickup's id to the calling
 * activity. start places the pickup list in DataManager and starts this activity for a result with
 * request code 114. onCreate then sets the graph, passing the intent extras as start arguments,
 * and observes the view model's selectedPickup. The first emission puts the id under "pickup_id",
 * sets RESULT_OK and finishes. The ScreenHost members only return empty values or do nothing.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickupsnew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Delivery.Service.Pickup
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import app.ui.ext.hideKeyboard

class PickupsActivity : BaseNavigationActivity(), BaseViewModelFragment.ScreenHost {
    private val viewModel by viewModels<PickupsViewModel>()
    private var currentTab: Tab? = null
    override fun getCurrentTab(): Tab? = currentTab
    override fun getToolbarTitle(): String = ""
    override fun onVisibilityChanged(visible: Boolean) {}
    override fun onNavigate(tab: Tab, args: NavDirections?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.v_nav_host_container) as NavHostFragment
        val navController = navHostFragment.navController
        navController.setGraph(R.navigation.pickups, intent?.extras)

        // Each emission finishes the activity. Using the activity as lifecycle owner stops
        // delivery once it is destroyed.
        viewModel.selectedPickup.observe(this, {
            returnPickupResult(it)
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_navigation_container

    private fun returnPickupResult(pickup: Pickup) {
        // Closes any open soft keyboard before the activity goes away.
        window.decorView.hideKeyboard()
        val intent = Intent().apply {
            putExtra("pickup_id", pickup.id)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        fun start(activity: Activity, pickups: List<Pickup>) {
            val intent = Intent(activity, PickupsActivity::class.java)
            // The pickups are handed over through DataManager, not through the intent extras
            DataManager.instance.pickupPoints = ArrayList(pickups)
            // The caller gets request code 114 in onActivityResult, with RESULT_OK and "pickup_id"
            // when a pickup was chosen.
            activity.startActivityForResult(intent, 114)
        }
    }
}
