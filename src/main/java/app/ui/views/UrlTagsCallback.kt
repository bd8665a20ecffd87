/*
 * Turns each ShopNavigator request into a navigation step. Most methods build a bundle from their
 * arguments plus the stored UTM tags, wrap it with an action id in a NavigationDirectionsWrapper
 * and hand it to the host; onComplete follows. Help, survey and terms pages share one in-app web
 * screen. openMain is the only screen reached through the host's home navigation instead of an
 * action. With a null host nothing is navigated, yet onComplete still runs.
 */
package app.ui.views

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/**
 * Opens the screens that UrlRouter and PushManager ask for through the host's navigation, passing
 * the link's or push's UTM tags to the screen. Each screen is reached by the action id and the
 * arguments that its fragment's own directions use, so a screen opens only once the graph holds that
 * action (the host navigates only to actions of the current destination or graph).
 *
 * Links that leave the app go to [openUrl], then [openInBrowser], then [openInternalUrl]; links of
 * the seller site go to [openExternalUrl]. Those do nothing here: a host with a context overrides
 * them. [onComplete] runs after each screen is opened.
 */
open class UrlTagsCallback(
    private val host: BaseScreenFragment.Host?,
    private val utmTags: UtmTags? = null
) : ShopNavigator {

    /**
     * Each step calls the next, so overriding openInBrowser alone still catches openUrl and
     * openLink.
     */
    open fun openUrl(url: String) = openInBrowser(url)

    open fun openInBrowser(url: String) = openInternalUrl(url)

    open fun openInternalUrl(url: String) {}

    open fun openExternalUrl(url: String) {}

    /**
     * Called after every open(directions) and after openMain, also when host is null. The openUrl
     * chain and openExternalUrl never call it.
     */
    open fun onComplete() {}

    /**
     * A subclass overriding this sees every bundled screen request in one place.
     */
    protected open fun open(directions: NavDirections) {
        host?.navigate(directions)
        onComplete()
    }

    /**
     * ARG_UTM_TAGS is appended after the caller's pairs, so every screen gets the tags under one
     * key, null when none were given. E.g. openComment(7) bundles commentId=7 and
     * ARG_UTM_TAGS=utmTags for navigation_comment.
     */
    private fun open(actionId: Int, vararg args: Pair<String, Any?>) =
        open(NavigationDirectionsWrapper(actionId, bundleOf(*args, ARG_UTM_TAGS to utmTags)))

    /**
     * Only the url fills the web screen; its title and html go as null.
     */
    private fun openWeb(url: String) = open(R.id.toWebFragment, "title" to null, "url" to url, "html" to null)

    /**
     * Order and warranty share the order screen: openOrder passes false, openWarranty passes true.
     */
    private fun openOrderScreen(id: Int, openWarranty: Boolean) =
        open(R.id.action_global_order, "ARG_ORDER_ID" to id, "ARG_OPEN_WARRANTY" to openWarranty)

    /**
     * Shared by openReviews, which passes null, and openComments, which passes 1 or null.
     */
    private fun openMyComments(tabPosition: Int?) =
        open(R.id.action_global_myCommentsTabsPagerFragment, "ARG_TAB_POSITION" to tabPosition)

    override fun openPersonalInfo() = open(R.id.profile_personal_info)

    override fun openGuide(type: String) = open(R.id.actionSelfGuide, "type" to type)

    /**
     * Reviews are a tab of the offer screen. This reuses openOffer with TAB_COMMENTS and leaves
     * groupId at -1.
     */
    override fun openOfferReviews(offerId: Int) = openOffer(offerId, openTabPosition = OfferTab.TAB_COMMENTS)

    override fun openBonusHistory() = open(R.id.action_global_bonus_history)

    /**
     * The cart action also takes paymentId and downPayment. Requests here never carry them, so
     * both are null.
     */
    override fun openCart(showCheckout: Boolean) =
        open(R.id.action_dashboard, "showCheckout" to showCheckout, "paymentId" to null, "downPayment" to null)

    override fun openPromoByName(name: String) = open(R.id.discountFragment, "promo_name" to name, "promoInfo" to null)

    override fun openComment(commentId: Int) = open(R.id.navigation_comment, "commentId" to commentId)

    // The seller reviews are the second tab of the user's reviews.
    override fun openComments(sellerReviews: Boolean) = openMyComments(if (sellerReviews) 1 else null)

    override fun openShopReview(id: Int) = open(R.id.action_global_shopReviewFragment, "ARG_ORDER_ID" to id)

    override fun openInfoPage(name: String) = open(R.id.action_pageFragment, "info_page_name" to name)

    override fun openSection(sectionId: Int, params: HashMap<String, ArrayList<String>>?) =
        open(R.id.action_global_section, "ARG_SECTION_ID" to sectionId, "ARG_REQUEST_PARAMS" to params)

    override fun openMarketChat(id: Int) =
        open(R.id.marketChatFragment, "market_chat_id" to id, "is_tracking_chat" to false)

    override fun openLoyalty() = open(R.id.actionWithUtmArgs)

    override fun openHelp(url: String) = openWeb(url)

    override fun openRecentlyViewed() = open(R.id.action_global_recent)

    override fun openServiceRequests(type: String) = open(R.id.action_warranty_tickets)

    /**
     * Links enter the overridable openUrl chain, not the web screen that openHelp uses.
     */
    override fun openLink(url: String) = openUrl(url)

    override fun openNotificationCenter() = open(R.id.notification_center)

    override fun openMyPromotions() = open(R.id.action_global_UserPromotionsFragment)

    /**
     * No action id is involved, so no UTM tags reach the home screen.
     */
    override fun openMain() {
        host?.navigateHome()
        onComplete()
    }

    /**
     * Only ids are passed: offer, offerView and the search term go as null, imagePosition as 0,
     * and the tab under ARG_SHOW_SCREEN. Both ids default to -1 in ShopNavigator.
     */
    override fun openOffer(offerId: Int, groupId: Int, openTabPosition: OfferTab?) = open(
        R.id.action_global_offer,
        "offer" to null,
        "offerId" to offerId,
        "groupId" to groupId,
        "offerView" to null,
        "imagePosition" to 0,
        "ARG_SEARCH_TERM" to null,
        "ARG_SHOW_SCREEN" to openTabPosition
    )

    // The order screen offers its payment itself, so an order opened to pay again opens as it is.
    override fun openOrder(id: Int, payAgain: Boolean) = openOrderScreen(id, openWarranty = false)

    override fun openOrderRequests() = open(R.id.action_warranty_tickets)

    override fun openOrders(checkIn: Boolean) = open(R.id.action_orders, "ARG_CHECK_IN" to checkIn)

    override fun openProducer(name: String, title: String, params: HashMap<String, ArrayList<String>>?) = open(
        R.id.action_to_offersByProducer,
        "producer_title" to title,
        "producer_name" to name,
        "request_params" to params
    )

    /**
     * offerIds is copied into an ArrayList, a concrete serializable list that a Bundle can hold.
     */
    override fun openComparison(sectionId: Int, offerIds: List<Int>) = open(
        R.id.action_show_comparison,
        "ARG_SECTION_ID" to sectionId,
        "ARG_OFFERS_IDS" to ArrayList(offerIds),
        "ARG_EXTERNAL" to true
    )

    override fun openPortal(id: Int) = open(R.id.portalFragment, "sectionId" to id, "title" to null)

    /**
     * The filterless form passes null params to the two-argument openSection.
     */
    override fun openSection(sectionId: Int) = openSection(sectionId, null)

    override fun openProfile() = open(R.id.action_profile)

    /**
     * request_params is never null here: a missing map becomes an empty HashMap, as in
     * openPromotions.
     */
    override fun openPromo(name: String, id: String, params: HashMap<String, ArrayList<String>>?) = open(
        R.id.action_discount_section,
        "promo_name" to name,
        "promo_image" to null,
        "section_id" to id,
        "section_title" to null,
        "request_params" to (params ?: HashMap<String, ArrayList<String>>())
    )

    /**
     * Either the name or the id may be null. The title and image always go as null.
     */
    override fun openPromotion(promotionName: String?, promotionId: Int?, filters: HashMap<String, ArrayList<String>>?) = open(
        R.id.action_global_promotionFragment,
        "ARG_PROMOTION_NAME" to promotionName,
        "ARG_PROMOTION_ID" to promotionId,
        "ARG_PROMOTION_TITLE" to null,
        "ARG_PROMOTION_IMAGE" to null,
        "request_params" to filters
    )

    override fun openPromotions(params: HashMap<String, ArrayList<String>>?) =
        open(R.id.openPromotions, "request_params" to (params ?: HashMap<String, ArrayList<String>>()))

    override fun openQuery(url: String) = openWeb(url)

    override fun openRecommendation(recommendation: Recommendation) =
        open(R.id.recommendationFragment, "recommendation" to recommendation)

    override fun openNewComment(offerId: Int, commentType: String) =
        open(R.id.action_global_new_comment, "offer_id" to offerId, "comment_type" to commentType)

    override fun openReviews() = openMyComments(null)

    override fun openFitProfiles() = open(R.id.action_global_fit_profiles)

    override fun openSearchResult(query: String, params: HashMap<String, ArrayList<String>>?) = open(
        R.id.action_search_results,
        "query" to query,
        "request_params" to params,
        "barcode" to false
    )

    override fun openSeller(
        sellerName: String,
        subdomain: String,
        categoriesLinkParams: HashMap<String, ArrayList<String>>?,
        selectedTab: SellerTabsAdapter.Tab
    ) = open(
        R.id.action_global_seller,
        "seller_name" to sellerName,
        "seller" to null,
        "request_params" to categoriesLinkParams,
        "tab" to selectedTab,
        "subdomain" to subdomain
    )

    override fun openServiceCentres(producer: String?, sectionId: Int?) =
        open(R.id.action_company_to_branches, "producer" to producer, "section_id" to sectionId)

    override fun openSubscriptions() = open(R.id.subscriptionsFragment)

    /**
     * Targets the wishlist graph id, not an action, with -1 as wishlistId beside the shared hash.
     */
    override fun openSharedWishlist(hash: String) =
        open(R.id.nav_graph_wishlist, "wishlistId" to -1, "wishlistHash" to hash)

    override fun openShops(city: String?, shopId: String?) =
        open(R.id.action_global_shopsFragment, "ARG_CITY_NAME" to city, "ARG_PICKUP_ID" to shopId)

    /**
     * Opens the same order screen as openOrder, with the warranty flag set.
     */
    override fun openWarranty(id: Int) = openOrderScreen(id, openWarranty = true)

    override fun openStaticPage(name: String) = open(R.id.fragment_page, "ARG_PAGE_NAME" to name)

    override fun openServicePoints(producer: String, sectionId: Int, mdmCityId: String) =
        open(R.id.servicePointsFragment, "producer" to producer, "section_id" to sectionId, "mdm_city_id" to mdmCityId)

    /**
     * Sign-in opens with an empty login and the sourceScreen tag "Notices". It starts on the
     * sign-in tab, and personal info is shown after a sign-up.
     */
    override fun openSignIn() = open(
        R.id.action_to_auth,
        "login" to "",
        "sourceScreen" to "Notices",
        "showSignUpTab" to false,
        "showPersonalInfoAfterSignUp" to true
    )

    override fun openTerms(url: String) = openWeb(url)

    /**
     * Video urls skip both the web screen and the openUrl chain and go straight to
     * openExternalUrl.
     */
    override fun openVideo(url: String) = openExternalUrl(url)

    override fun openMarketChats() = open(R.id.actionMarketFragmentToMarketOrderFragment)

    override fun openWishlists() = open(R.id.action_global_wishlists)

    private companion object {
        // Bundle key under which open(actionId, args) adds the UTM tags to every screen's
        // arguments.
        const val ARG_UTM_TAGS = "ARG_UTM_TAGS"
    }
}
