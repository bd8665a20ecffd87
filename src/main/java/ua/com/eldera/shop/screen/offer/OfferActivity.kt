/*
 * Shows the product page inside a navigation host and starts the offer graph with the launching
 * intent's extras as its arguments. The companion `start` puts the offer, id, group, photo size,
 * image position and UTM tags into that intent. Back presses pop the navigation stack, but the
 * visible fragment can consume them first. At the graph's root, a back press closes the activity.
 * Tab requests go to MainActivity, since this screen has no tab of its own.
 */
package ua.com.eldera.shop.screen.offer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CatalogOffersResult
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.navigateBack

class OfferActivity : ProductBaseActivity(), BaseViewModelFragment.TabHost {

  override val tab: Tab? = null

  override val layoutId: Int = R.layout.activity_nav_host

  override val screenName: String = "ProductPage"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The cast throws if the container in this layout is not a NavHostFragment.
    val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment

    val navController = navHostFragment.navController

    // The graph must be set before the back callback reads the back stack, because the intent
    // extras become the start destination's arguments.
    navController.setGraph(R.navigation.offer, intent?.extras)

    onBackPressedDispatcher.addCallback {
      // No previous entry means the start destination is showing, so back leaves the screen.
      if (navController.previousBackStackEntry == null) {
        finish()
      } else {
        // The last child fragment is taken as the visible destination; when there is none, the
        // else branch just pops.
        val currentFragment = navHostFragment.childFragmentManager.fragments.lastOrNull()

        // The current fragment gets the first chance to consume the back press
        if (currentFragment is MainActivity.BackPressHandler) {
          // A true result means the fragment handled the press itself, so nothing is popped.
          if (!currentFragment.canHandleBack()) {
            navController.navigateBack()
          }
        } else {
          navController.navigateBack()
        }
      }
    }
  }

  override fun navigateToTab(tab: Tab, directions: NavDirections?) {
    MainActivity.NavigationEvents.start(this, tab, directions)
  }

  /**
   * There is nothing to mark, because this activity holds no tab.
   */
  override fun setTabSelected(selected: Boolean) = Unit

  companion object {

    fun start(
      context: Context,
      offer: Offer? = null,
      offerId: Int = offer?.id ?: -1,
      groupId: Int = -1,
      photoSize: CatalogOffersResult.PhotoSize = CatalogOffersResult.PhotoSize.DEFAULT,
      imagePosition: Int = 0,
      tags: UtmTags? = null
    ) {
      Intent(context, OfferActivity::class.java).apply {
        putExtra("offer", offer)
        putExtra("offerId", offerId)
        putExtra("groupId", groupId)
        putExtra("photoSize", photoSize)
        putExtra("imagePosition", imagePosition)
        putExtra("utmTags", tags)
      }.also {
        context.startActivity(it)
      }
    }
  }
}
