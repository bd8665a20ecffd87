package ua.com.eldera.shop.links

import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter

/**
 * Where OpenLinksHelper.openUrl sends a link it has recognised: one call per kind of the shop's
 * links, with the values it read from the link (query parameters as name to values).
 */
interface LinkCallback {
    fun openMain()
    fun openWeb(url: String)
    fun openProduct(categoryId: Int, groupId: Int = -1)
    fun openProducer(producer: String, title: String, params: HashMap<String, ArrayList<String>>?)
    fun openCategory(id: Int, params: HashMap<String, ArrayList<String>>?)
    fun openCategoryId(id: Int)
    fun openComparison(ids: List<Int>)
    fun openSearch(text: String, params: HashMap<String, ArrayList<String>>)
    fun openPromotion(name: String, status: Int? = null, params: HashMap<String, ArrayList<String>>? = null)
    fun openPromotionFilters(params: HashMap<String, ArrayList<String>>? = null)
    fun openPromotions()
    fun openPromo(name: String)
    fun openPromoSection(name: String, title: String, params: HashMap<String, ArrayList<String>>?)
    fun openPremium()
    fun openCabinetPremium()
    fun openLoyalty()
    fun openCheckin(activate: Boolean)
    fun openWishlist()
    fun openWishlistOwner(owner: String)
    fun openTracking()
    fun openOrderRequests()
    fun openShopReviews(shopId: Int)
    fun openSubscribes()
    fun openRecentlyViewed()
    fun openPersonalInformation()
    fun openMarketMessages()
    fun openServiceCenter(producer: String? = null)
    fun openServiceCenterCity(producer: String, sectionId: Int)
    fun openServiceCenterCategory(producer: String, sectionId: Int, mdmCityId: Int)
    fun openServiceOrders(type: String)
    fun openSeller(name: String, params: HashMap<String, ArrayList<String>>?, tab: SellerTabsAdapter.Tab? = null)
    fun openPage(name: String)

    /** The goods of a buy-goods link have been put in the cart. */
    fun onBuyGoodsDone()
}
