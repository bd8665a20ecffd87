package app.ui.views

import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter

/**
 * Navigation between the app's screens, as UrlRouter and PushManager ask for it. The method names
 * do not all tell their screen; each one's screen is noted beside it.
 */
interface ShopNavigator {

    // personal info
    fun openPersonalInfo()

    // guide of the given type
    fun openGuide(type: String)

    // an offer's reviews
    fun openOfferReviews(offerId: Int)

    fun openBonusHistory()

    // the cart; with showCheckout set, its checkout
    fun openCart(showCheckout: Boolean = false)

    // promo by name
    fun openPromoByName(name: String)

    // one review by its id
    fun openComment(commentId: Int)

    // the user's reviews; with sellerReviews set, the seller reviews tab
    fun openComments(sellerReviews: Boolean = false)

    // review of the shop for an order
    fun openShopReview(id: Int)

    // info page by name
    fun openInfoPage(name: String)

    // section with filters
    fun openSection(sectionId: Int, params: HashMap<String, ArrayList<String>>?)

    // chat with a seller
    fun openMarketChat(id: Int)

    // bonus account
    fun openLoyalty()

    // help site page
    fun openHelp(url: String)

    // recently viewed goods
    fun openRecentlyViewed()

    // service requests of the given type
    fun openServiceRequests(type: String)

    // the link in a browser
    fun openLink(url: String)

    // the user's messages
    fun openNotificationCenter()

    fun openMyPromotions()

    // the main screen
    fun openMain()

    // offer by id or by group id, on the given tab
    fun openOffer(offerId: Int = -1, groupId: Int = -1, openTabPosition: OfferTab? = null)

    // order; with payAgain set, it is opened to pay again
    fun openOrder(id: Int, payAgain: Boolean = false)

    fun openOrderRequests()

    // the user's orders; with checkIn set, the check-in
    fun openOrders(checkIn: Boolean = false)

    // a producer's goods
    fun openProducer(name: String, title: String, params: HashMap<String, ArrayList<String>>?)

    // comparison of a section's goods
    fun openComparison(sectionId: Int, offerIds: List<Int>)

    fun openPortal(id: Int)

    // section
    fun openSection(sectionId: Int)

    fun openProfile()

    // promo's section
    fun openPromo(name: String, id: String, params: HashMap<String, ArrayList<String>>?)

    fun openPromotion(promotionName: String? = null, promotionId: Int? = null, filters: HashMap<String, ArrayList<String>>? = null)

    fun openPromotions(params: HashMap<String, ArrayList<String>>? = null)

    // survey page
    fun openQuery(url: String)

    fun openRecommendation(recommendation: Recommendation)

    // writing a review or question on an offer
    fun openNewComment(offerId: Int, commentType: String)

    // the user's reviews
    fun openReviews()

    // fit profiles
    fun openFitProfiles()

    fun openSearchResult(query: String, params: HashMap<String, ArrayList<String>>? = null)

    // seller by name, with its site's subdomain
    fun openSeller(
        sellerName: String,
        subdomain: String = "",
        categoriesLinkParams: HashMap<String, ArrayList<String>>? = null,
        selectedTab: SellerTabsAdapter.Tab = SellerTabsAdapter.Tab.INFO
    )

    fun openServiceCentres(producer: String? = null, sectionId: Int? = null)

    // subscriptions
    fun openSubscriptions()

    fun openSharedWishlist(hash: String)

    // shops, of a city or one shop
    fun openShops(city: String? = null, shopId: String? = null)

    // warranty of an order
    fun openWarranty(id: Int)

    // page by name
    fun openStaticPage(name: String)

    // service points of a city's workshop
    fun openServicePoints(producer: String, sectionId: Int, mdmCityId: String)

    // sign-in
    fun openSignIn()

    // pay page of the cart
    fun openTerms(url: String)

    // the seller app
    fun openVideo(url: String)

    // chats with sellers
    fun openMarketChats()

    fun openWishlists()
}
