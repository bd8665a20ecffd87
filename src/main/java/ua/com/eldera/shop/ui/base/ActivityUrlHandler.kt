/*
 * Each LinkCallback method either forwards to a private UrlTagsCallback or starts MainActivity
 * directly with a screen's directions. The private navigator overrides four hooks: open and
 * openMain start MainActivity, and the two URL hooks open links. Internal links handed to the
 * navigator come back through the overridable openUrl, so a subclass override applies to them as
 * well. External links go straight to the context's opener instead.
 */
package ua.com.eldera.shop.ui.base

import android.content.Context
import androidx.navigation.NavDirections
import app.ui.views.UrlTagsCallback
import ua.com.eldera.shop.links.LinkCallback
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.ui.premium.PremiumFragment
import ua.com.eldera.shop.ui.premiumhistory.PremiumHistoryFragment
import ua.com.eldera.shop.util.ext.openUrl

/**
 * Opens the links that OpenLinksHelper recognises from an activity outside the main screen: each
 * screen opens in ui.MainActivity, by the action ids and arguments that UrlTagsCallback uses for the
 * same kind of link. Links to other sites go to [openUrl], which opens them in the browser; a screen
 * that shows web pages itself overrides it.
 */
open class ActivityUrlHandler(private val context: Context) : LinkCallback {

    /**
     * Built with a null argument; only these four hooks are overridden, and the link-specific
     * methods called further down are UrlTagsCallback's own.
     */
    private val navigator = object : UrlTagsCallback(null) {
        // Hands the destination to MainActivity.start with this handler's context.
        override fun open(directions: NavDirections) = MainActivity.start(context, directions = directions)

        override fun openMain() = MainActivity.start(context, Tab.HOME)

        // Routed through openUrl rather than the context, so that a subclass override of openUrl
        // also applies to internal links.
        override fun openInternalUrl(url: String) = openUrl(url)

        // External links bypass openUrl, so an override of it does not change how they open.
        override fun openExternalUrl(url: String) = context.openUrl(url)
    }

    /**
     * Used by openWeb and by the navigator's internal links, so both follow any override.
     */
    open fun openUrl(url: String) = context.openUrl(url)

    override fun openMain() = navigator.openMain()

    override fun openWeb(url: String) = openUrl(url)

    /**
     * A product link opens the navigator's offer screen, category first and then group.
     */
    override fun openProduct(categoryId: Int, groupId: Int) = navigator.openOffer(categoryId, groupId)

    override fun openProducer(producer: String, title: String, params: HashMap<String, ArrayList<String>>?) =
        navigator.openProducer(producer, title, params)

    /**
     * The category link with filter params; openCategoryId below opens the same section with none.
     */
    override fun openCategory(id: Int, params: HashMap<String, ArrayList<String>>?) = navigator.openSection(id, params)

    override fun openCategoryId(id: Int) = navigator.openSection(id)

    // A comparison link's section is not handed on; the comparison screen takes -1 for none.
    override fun openComparison(ids: List<Int>) = navigator.openComparison(-1, ids)

    override fun openSearch(text: String, params: HashMap<String, ArrayList<String>>) =
        navigator.openSearchResult(text, params)

    override fun openPromotion(name: String, status: Int?, params: HashMap<String, ArrayList<String>>?) =
        navigator.openPromotion(name, status, params)

    override fun openPromotionFilters(params: HashMap<String, ArrayList<String>>?) = navigator.openPromotions(params)

    override fun openPromotions() = navigator.openMyPromotions()

    override fun openPromo(name: String) = navigator.openPromoByName(name)

    override fun openPromoSection(name: String, title: String, params: HashMap<String, ArrayList<String>>?) =
        navigator.openPromo(name, title, params)

    /**
     * The premium screens bypass the navigator and start MainActivity with their fragments' own
     * directions.
     */
    override fun openPremium() = MainActivity.start(context, directions = PremiumFragment.createDirections())

    override fun openCabinetPremium() = MainActivity.start(context, directions = PremiumHistoryFragment.directions())

    override fun openLoyalty() = navigator.openLoyalty()

    /**
     * Check-in opens the orders screen with activate passed through as its flag.
     */
    override fun openCheckin(activate: Boolean) = navigator.openOrders(activate)

    override fun openWishlist() = navigator.openWishlists()

    override fun openWishlistOwner(owner: String) = navigator.openSharedWishlist(owner)

    /**
     * Tracking opens the same orders screen without the activate flag.
     */
    override fun openTracking() = navigator.openOrders()

    override fun openOrderRequests() = navigator.openOrderRequests()

    override fun openShopReviews(shopId: Int) = navigator.openShopReview(shopId)

    override fun openSubscribes() = navigator.openSubscriptions()

    override fun openRecentlyViewed() = navigator.openRecentlyViewed()

    override fun openPersonalInformation() = navigator.openProfile()

    override fun openMarketMessages() = navigator.openMarketChats()

    override fun openServiceCenter(producer: String?) = navigator.openServiceCentres(producer)

    override fun openServiceCenterCity(producer: String, sectionId: Int) = navigator.openServiceCentres(producer, sectionId)

    /**
     * The navigator takes the city id as a string, so the Int is converted here, for example 42
     * becomes "42".
     */
    override fun openServiceCenterCategory(producer: String, sectionId: Int, mdmCityId: Int) =
        navigator.openServicePoints(producer, sectionId, mdmCityId.toString())

    override fun openServiceOrders(type: String) = navigator.openServiceRequests(type)

    /**
     * The seller's title is passed empty, and a null tab falls back to the info tab.
     */
    override fun openSeller(name: String, params: HashMap<String, ArrayList<String>>?, tab: SellerTabsAdapter.Tab?) =
        navigator.openSeller(name, "", params, tab ?: SellerTabsAdapter.Tab.INFO)

    override fun openPage(name: String) = navigator.openStaticPage(name)

    /**
     * Once goods have been bought, the cart screen is opened.
     */
    override fun onBuyGoodsDone() = navigator.openCart()
}
