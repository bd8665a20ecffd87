/*
 * Routes an incoming launch to a screen. onCreate first clears the stored attachments log and the
 * promo code preference. It then hands a data URI to OpenLinksHelper.handleUri or an intent with a
 * "type" extra to handleIntent, and otherwise opens MainActivity. Both helpers call back into
 * navigationListener, whose methods build the target intent, most of them attaching tags from
 * resolveUtmTags, and pass it to startIntent. startIntent picks between a plain start and a
 * synthesized stack depending on isTaskRoot.
 */
package ua.com.eldera.shop.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ua.com.eldera.shop.callbacks.NavigationCallbacks
import ua.com.eldera.shop.helper.OpenLinksHelper
import ua.com.eldera.shop.helper.ReferralTracker
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.OffersManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.bonus.BonusActivity
import ua.com.eldera.shop.ui.cart.CartActivity
import ua.com.eldera.shop.ui.comparison.ComparisonActivity
import ua.com.eldera.shop.ui.discount.DiscountActivity
import ua.com.eldera.shop.ui.discountsection.DiscountSectionActivity
import ua.com.eldera.shop.ui.guides.GuideActivity
import ua.com.eldera.shop.ui.infopage.InfoPageActivity
import ua.com.eldera.shop.ui.main.MainActivity
import ua.com.eldera.shop.ui.market.chats.chat.MarketChatActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.offer.producer.ProducerOffersActivity
import ua.com.eldera.shop.ui.offer.seller.SellerActivity
import ua.com.eldera.shop.ui.order.OrderActivity
import ua.com.eldera.shop.ui.orders.OrdersActivity
import ua.com.eldera.shop.ui.personalinfo.PersonalInfoActivity
import ua.com.eldera.shop.ui.personalinfo.subscriptions.SubscriptionsActivity
import ua.com.eldera.shop.ui.portal.PortalActivity
import ua.com.eldera.shop.ui.premium.PremiumActivity
import ua.com.eldera.shop.ui.promotion.PromotionActivity
import ua.com.eldera.shop.ui.promotions.PromotionsActivity
import ua.com.eldera.shop.ui.recent.RecentActivity
import ua.com.eldera.shop.ui.searchresults.SearchResultsActivity
import ua.com.eldera.shop.ui.section.SectionActivity
import ua.com.eldera.shop.ui.shopreview.ShopReviewActivity
import ua.com.eldera.shop.ui.video.reviews.VideoReviewsActivity
import ua.com.eldera.shop.ui.waitlist.WaitlistActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.wishlist.WishlistActivity
import ua.com.eldera.shop.ui.wishlists.WishlistsActivity
import ua.com.eldera.shop.utils.AttachmentsLogger
import ua.com.eldera.shop.utils.prefs.putPreference

/**
 * Entry point for deep links, notification and widget launches; dispatches them to the matching screen.
 */
class InitActivity : AppCompatActivity() {

  /**
   * Recomputed from the launch intent on every call, and a data URI takes precedence. Without a
   * URI, tags come from the serializable extra keyed by the UtmTags simple class name, read only
   * when a "type" extra is present; the value of "type" itself is ignored. With neither, it
   * returns null, and the callers put that null under the extra key.
   */
  private fun resolveUtmTags(): UtmTags? {
    val utmTags: UtmTags? =
      intent.data?.let { uri ->
        val regex = ".*/tracking/?.*"
        // Tracking links always get the fixed Viber tags
        if (uri.toString().matches(regex.toRegex())) {
          // The regex has to match the whole URI string, and its leading and trailing ".*" make
          // any URI containing "/tracking" qualify, e.g. both ".../tracking/5" and
          // ".../trackingX".
          UtmTags("viber", "dm", "myorders")
        } else {
          // Any other URI is passed to the UtmTags(uri) constructor to build the tags from the
          // link itself.
          UtmTags(uri)
        }
      }
        ?: intent.getStringExtra("type")
          ?.let { intent.getSerializableExtra(UtmTags::class.java.simpleName) as UtmTags? }

    h.a.a.b("utmTags %s", utmTags)
    return utmTags
  }

  /**
   * Callback target handed to OpenLinksHelper. Each method builds one destination intent, and
   * every method except openMain goes through startIntent, so back-stack handling is the same for
   * all of them.
   */
  private val navigationListener = object : NavigationCallbacks {
    // Pattern used by most methods below: the target's factory intent gets the resolved tags under
    // the UtmTags simple-name key, the same key resolveUtmTags reads from incoming notification
    // intents.
    override fun openShopReview(id: Int) {
      startIntent(
        ShopReviewActivity.newIntent(this@InitActivity, id).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openOffer(offerId: Int, sellerId: Int) {
      startIntent(
        OfferActivity.newIntent(this@InitActivity, offerId, sellerId).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openDiscountSection(name: String, sectionId: String, filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        DiscountSectionActivity.newIntent(this@InitActivity, name, sectionId, filters).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openSubscriptions() {
      startIntent(
        SubscriptionsActivity.newIntent(this@InitActivity).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openGuide(guide: String) {
      startIntent(
        GuideActivity.newIntent(this@InitActivity, guide).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openOrders() {
      startIntent(
        OrdersActivity.newIntent(this@InitActivity).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openPromotion(promotionHref: String, filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        PromotionActivity.newIntent(this@InitActivity, promotionHref, filters).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openDiscount(name: String) {
      startIntent(
        DiscountActivity.newIntent(this@InitActivity, name).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openInfoPage(pageName: String) {
      startIntent(
        InfoPageActivity.newIntent(this@InitActivity, pageName).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    // This method and the chat, promotions list, wishlists, wishlist, personal info, orders-by-id,
    // waitlist, web, recent and search-results openers start their target without the UTM extra.
    override fun openMarketChat(id: Int) {
      startIntent(
        MarketChatActivity.newIntent(this@InitActivity, id)
      )
    }

    // Records the premium opening with source "Init" before starting the screen. The second label
    // is chosen only by whether the launch intent carries a data URI.
    override fun openPremium() {
      AnalyticsTracker.trackPremiumOpened(
        "Init",
        if (intent.data == null) "Deeplink" else "Notices"
      )
      startIntent(
        PremiumActivity.newIntent(this@InitActivity).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openSection(id: Int, filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        SectionActivity.newIntent(this@InitActivity, id, filters).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openComparison(offersIds: IntArray) {
      startIntent(
        ComparisonActivity.newIntent(this@InitActivity, offersIds).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openSeller(name: String, filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        SellerActivity.createIntent(this@InitActivity, name, filters = filters).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openPromotions(filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        PromotionsActivity.newIntent(this@InitActivity, filters)
      )
    }

    override fun openWishlists() {
      startIntent(
        WishlistsActivity.newIntent(this@InitActivity)
      )
    }

    override fun openPromotionById(id: Int, filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        PromotionActivity.newIntent(this@InitActivity, id, filters).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openBonus() {
      startIntent(
        BonusActivity.newIntent(this@InitActivity).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openCart() {
      startIntent(
        CartActivity.newIntent(this@InitActivity).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openWishlist(wishListHash: String) {
      startIntent(
        WishlistActivity.newIntent(this@InitActivity, wishListHash)
      )
    }

    override fun openPersonalInfo() {
      startIntent(
        PersonalInfoActivity.newIntent(this@InitActivity)
      )
    }

    override fun openOrdersById(id: Int) {
      startIntent(
        OrdersActivity.newIntent(this@InitActivity, id)
      )
    }

    override fun openVideoReviews() {
      startIntent(
        VideoReviewsActivity.newIntent(this@InitActivity).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openPortal(id: Int) {
      startIntent(
        PortalActivity.newIntent(this@InitActivity, id).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openWaitlist() {
      startIntent(
        WaitlistActivity.newIntent(this@InitActivity)
      )
    }

    override fun openWeb(url: String) {
      startIntent(
        WebActivity.newIntent(this@InitActivity, url)
      )
    }

    override fun openRecent() {
      startIntent(
        RecentActivity.newIntent(this@InitActivity)
      )
    }

    // Calls MainActivity.start directly rather than startIntent, so no stack is synthesized.
    // onCreate uses the same call as its last fallback.
    override fun openMain() {
      MainActivity.start(this@InitActivity)
    }

    override fun openSearchResults(searchText: String, filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        SearchResultsActivity.newIntent(this@InitActivity, searchText, filters)
      )
    }

    override fun openOrder(id: Int) {
      startIntent(
        OrderActivity.newIntent(this@InitActivity, id).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }

    override fun openProducerOffers(promotionName: String, promotionTitle: String, filters: HashMap<String, ArrayList<String?>>?) {
      startIntent(
        ProducerOffersActivity.newIntent(this@InitActivity, promotionName, promotionTitle, filters).apply {
          putExtra(UtmTags::class.java.simpleName, resolveUtmTags())
        }
      )
    }
  }

  /**
   * isTaskRoot is true when this activity is the first in its task, as when the launch created a
   * new task; the target would then have nothing beneath it. Otherwise the existing activities
   * stay below, and a plain start is used.
   */
  private fun startIntent(intent: Intent) {
    if (isTaskRoot) {
      startWithBackStack(intent)
    } else {
      startActivity(intent)
    }
  }

  // Puts MainActivity beneath the target screen so that back leads into the app
  private fun startWithBackStack(intent: Intent) {
    // Intents are stacked in the order they are added, so MainActivity sits at the bottom and the
    // target on top, and startActivities launches them together.
    TaskStackBuilder.create(this)
      .addNextIntent(Intent(this, MainActivity::class.java))
      .addNextIntent(intent)
      .startActivities()
  }

  /**
   * The attachments log and the promo code preference are reset before any routing, so the screens
   * opened below start without values left from an earlier launch.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    AttachmentsLogger.clear("attachments")
    putPreference(this, "promo_code", null)
    // Link branch: the full URI string is set as the Crashlytics "url" custom key, saved by
    // OffersManager and passed to ReferralTracker, all before OpenLinksHelper routes it. If this
    // let yields null, which includes having no data URI, the chain falls through to the
    // notification branch.
    intent.data?.let {
      FirebaseCrashlytics.getInstance().setCustomKey("url", it.toString())
      OffersManager.saveUrl(it.toString())
      ReferralTracker.track(it.toString())
      OpenLinksHelper.handleUri(it, navigationListener)
    }
      ?: intent.getStringExtra("type")?.let {
        // Notification branch, entered only when a "type" extra exists. Routing happens first, and
        // then the notification date is stored; it is 0 when EXTRA_NOTIFICATION_DATE is absent. If
        // this branch also yields null, MainActivity.start runs.
        OpenLinksHelper.handleIntent(intent, navigationListener)

        val notificationDate = intent.getLongExtra("EXTRA_NOTIFICATION_DATE", 0L)
        DataManager.setNotificationDate(notificationDate)
      }
      ?: MainActivity.start(this)

    // Checked after and independently of the routing above. equals with ignoreCase true matches
    // any letter casing and returns false when the action is null.
    if ("action_widget_main".equals(intent.action, true)) {
      AnalyticsTracker.trackWidgetClick("Large", "App")
    }

  }
}
