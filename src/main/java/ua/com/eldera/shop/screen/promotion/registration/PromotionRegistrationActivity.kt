/*
 * Hosts the promotion registration flow as a navigation graph inside one activity, handing the
 * launching intent's extras (promotion id and registration info) to the graph as its start
 * arguments. The back handler steps back through the graph and finishes the activity only once no
 * earlier destination remains. The companion start launches it from a fragment for a result, so
 * that fragment gets request code 124.
 */
package ua.com.eldera.shop.screen.promotion.registration

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.activityContext
import ua.com.eldera.shop.utils.exts.navigateBack

class PromotionRegistrationActivity : BasePromotionRegistrationActivity(), BaseViewModelFragment.ScreenHost {
    override val tab: Tab? = null
    override val layoutId = R.layout.activity_nav_host
    override val screenName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment

        navHostFragment.navController.apply {
            // The extras become the start destination's arguments, so the keys used in start must
            // match the argument names the graph expects.
            setGraph(R.navigation.promotion_registration, intent?.extras)

            // This callback takes over back handling for the whole activity, including the system
            // back gesture.
            onBackPressedDispatcher.addCallback {
                if (previousBackStackEntry == null) finish() else navigateBack()
            }
        }
    }

    override fun onTabNavigated(tab: Tab, directions: NavDirections?) {}
    override fun onTabVisibilityChanged(visible: Boolean) {}

    companion object {
        fun start(fragment: Fragment, promotionId: Int, registrationInfo: Promotion.RegistrationInfo) {
            Intent(fragment.activityContext(), PromotionRegistrationActivity::class.java).apply {
                putExtra("promotionId", promotionId)
                putExtra("registrationInfo", registrationInfo)
                // If an instance is already in the task, the activities above it are cleared and
                // that instance receives the intent instead of a new one being created.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

                fragment.startActivityForResult(this, 124)
            }
        }
    }
}
