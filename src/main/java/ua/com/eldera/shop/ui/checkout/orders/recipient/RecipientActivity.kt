/*
 * Hosts the recipient flow in a navigation container. start packs the contact and recipient into
 * the intent and launches the activity for a result with request code 134. onCreate then hands
 * those extras to the checkout_recipient graph as the start destination's arguments.
 */
package ua.com.eldera.shop.ui.checkout.orders.recipient

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab

class RecipientActivity : BaseRecipientActivity(), BaseViewModelFragment.ScreenHost {

    companion object {
        fun start(activity: Activity, contact: DeliveryRecipient, recipient: DeliveryRecipient) {
            val intent = Intent(activity, RecipientActivity::class.java)
                    .apply {
                        putExtra("arg_contact", contact)
                        putExtra("arg_recipient", recipient)
                    }
            // The caller's onActivityResult must match on 134 to receive this screen's result.
            activity.startActivityForResult(intent, 134)
        }
    }

    /**
     * The view model is created lazily and scoped to this activity, so fragments that ask for the
     * activity's instance share it.
     */
    private val viewModel: RecipientViewModel by viewModels()

    override fun getCurrentTab(): Tab? = selectedTab
    override fun getLayoutId(): Int = R.layout.activity_navigation_container
    override fun getSubtitle(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // After the base setup, the graph is set with the intent extras, keyed arg_contact and
        // arg_recipient, so they reach the start destination. The cast fails if the container
        // holds anything other than a NavHostFragment.
        super.onCreate(savedInstanceState)

        (supportFragmentManager.findFragmentById(R.id.v_nav_host_container) as NavHostFragment)
                .navController
                .apply { setGraph(R.navigation.checkout_recipient, this@RecipientActivity.intent?.extras) }
    }

    private var selectedTab: Tab? = null

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onTabNavigate(tab: Tab, directions: NavDirections?) {
    }

}
