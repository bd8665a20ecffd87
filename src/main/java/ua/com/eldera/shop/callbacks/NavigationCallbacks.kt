/*
 * Declares one method per screen that a link or push may lead to, each taking the ids, names,
 * hashes or URL read from the link. Nothing here returns a value, so the implementer alone decides
 * how each screen is shown.
 */
package ua.com.eldera.shop.callbacks

/**
 * The screens a link or push can open from InitActivity, as OpenLinksHelper asks for them.
 */
interface NavigationCallbacks {
    fun openShopReview(id: Int)
    fun openOffer(offerId: Int, sellerId: Int)
    /**
     * filters maps a filter name to its list of values; the map may be null, and its lists may
     * hold null values.
     */
    fun openDiscountSection(name: String, sectionId: String, filters: HashMap<String, ArrayList<String?>>?)
    fun openSubscriptions()
    fun openGuide(guide: String)
    fun openOrders()
    fun openPromotion(promotionHref: String, filters: HashMap<String, ArrayList<String?>>?)
    fun openDiscount(name: String)
    fun openInfoPage(pageName: String)
    fun openMarketChat(id: Int)
    fun openPremium()
    fun openSection(id: Int, filters: HashMap<String, ArrayList<String?>>?)
    /**
     * The offers to compare come as a primitive IntArray rather than a list.
     */
    fun openComparison(offersIds: IntArray)
    fun openSeller(name: String, filters: HashMap<String, ArrayList<String?>>?)
    fun openPromotions(filters: HashMap<String, ArrayList<String?>>?)
    fun openWishlists()
    fun openPromotionById(id: Int, filters: HashMap<String, ArrayList<String?>>?)
    fun openBonus()
    fun openCart()
    fun openWishlist(wishListHash: String)
    fun openPersonalInfo()
    fun openOrdersById(id: Int)
    fun openVideoReviews()
    fun openPortal(id: Int)
    fun openWaitlist()
    fun openWeb(url: String)
    fun openRecent()
    fun openMain()
    fun openSearchResults(searchText: String, filters: HashMap<String, ArrayList<String?>>?)
    fun openOrder(id: Int)
    fun openProducerOffers(promotionName: String, promotionTitle: String, filters: HashMap<String, ArrayList<String?>>?)
}
