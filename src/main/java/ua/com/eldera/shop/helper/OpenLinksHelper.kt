/*
 * Turns an incoming link Uri into a call on a LinkCallback that opens the matching screen, or
 * hands the link to a web view. findMatcher tests the normalized path, or the whole normalized URI
 * string, against an ordered chain of regex masks and returns an unrun Matcher for the first mask
 * that fully matches. openUrl runs that matcher, picks a branch by comparing the pattern text with
 * the mask constants, and pulls ids and query maps out of its groups. A link that matches nothing
 * opens the main screen when it uses the app's own scheme; any other such link is logged to
 * analytics and opened on the web. The buy-goods link alone does async work: it fills the cart on
 * the application scope and then reports back through the callback.
 */
package ua.com.eldera.shop.helper

import timber.log.Timber
import android.net.Uri
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.links.LinkCallback
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.utils.exts.normalize
import ua.com.eldera.shop.utils.exts.normalizeKey
import ua.com.eldera.shop.utils.exts.parseQueryMap

/**
 * Has no mutable fields, so the single shared instance can serve any number of openUrl calls;
 * openUrl is the only public entry point.
 */
@Singleton
class OpenLinksHelper @Inject constructor(
    private val cartRepository: CartRepository,
    private val sessionManager: SessionManager,
    private val analyticsManager: AnalyticsManager,
    private val mainImmediateDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {
    /**
     * Each mask is both the regex and the dispatch key in openUrl, since openUrl compares pattern
     * text. The mask strings must therefore stay distinct, and editing one changes its matching
     * and its dispatch together. All are used with Pattern.matches, so each must match the whole
     * input.
     */
    companion object {
        /**
         * Group 1 is the last path segment before cNNN and group 2 is the digits; a following
         * /vNNN/ segment is required. For "/phones/c80003/v123/", group 1 is "phones" and group 2
         * is "80003".
         */
        private const val NORMAL_PRODUCT_MASK = ".*/(.*)/c([0-9]+)/v[0-9]+/.*"
        /**
         * Group 2 holds the comma-separated ids, for example "1,2,3" in
         * "/comparison/c5/ids=1,2,3/".
         */
        private const val SHORT_COMPARISON_MASK = ".*/comparison/c([0-9]+)/ids=(.*)/"
        /**
         * Only a whole path with a trailing slash fits, such as "/x/p42/", which yields id 42.
         */
        private const val SHORT_PRODUCT_MASK = "/.*/p([0-9]+)/"
        private const val MODEL_MASK = "/.*/g([0-9]+)/"
        private const val NORMAL_CATEGORY_MASK = "/.*/c([0-9]+)/.*"
        private const val CATEGORY_FILTER_MASK = "/.*/c([0-9]+)/filter/(.*)/.*"
        private const val CATEGORY_PARAMS_MASK = "/.*/c([0-9]+)/(.*=.*)/.*"

        /**
         * The trailing $ adds nothing under full matching; only paths that end right after
         * "promotions/" fit.
         */
        private const val PROMOTIONS_LIST_MASK = ".*/promotions/$"
        /**
         * Group 1 is a single path segment that contains '='. It is read as a filter query.
         */
        private const val PROMOTIONS_PRODUCT_MASK = ".*/promotions/([^/]*=[^/]*)/.*"
        /**
         * This mask is tested against the whole URI. The '.' before html is unescaped and matches
         * any character, and group 2 is whatever follows an optional '?' or '#'.
         */
        private const val AKCYI_PRODUCT_MASK = ".*/promotions/(.*).html[?#]?(.*)"
        /**
         * Group 1 is the first segment after promotions, group 2 an optional second segment and
         * group 3 the rest; openUrl reads only groups 1 and 2.
         */
        private const val AKCYI_SHOP_PRODUCT_MASK = ".*/promotions/([^/?]+)/?([^/?]*)/?(.*)"
        private const val AKCYI_SEARCH_MASK = ".*/promo/(.+?)/(.*)"
        private const val AKCYI_SEARCH_RAW_MASK = ".*/promo/(.+?)"
        private const val SEARCH_MASK = ".*/search/(.*)"
        private const val MY_ORDER = ".*/cabinet/orders/"
        private const val TRACKING = ".*/tracking/?.*"
        private const val SHOP_REVIEWS_MASK = ".*/cabinet/shopreviews/([0-9]+)/?"
        private const val RECENTLY_VIEWED_MASK = ".*/cabinet/recently-viewed/"
        private const val SUBSCRIBES_MASK = ".*/cabinet/subscribes/"
        private const val PROMOTIONS_MASK = ".*/cabinet/promotions/"
        private const val PREMIUM_MASK = ".*/cabinet/premium/"
        private const val PERSONAL_INFO_MASK = ".*/cabinet/personal-information/"
        private const val MY_MESSAGES_MASK = ".*/cabinet/market/message/"
        private const val WISHLIST_MASK = ".*/cabinet/wishlist/.*"
        private const val MY_BONUSES_MASK = ".*/cabinet/bonus/"

        /**
         * The same short promo link with and without its trailing slash; both open a product by
         * the number in group 1.
         */
        private const val SHORT_PROMO_MASK = "/s1/p([0-9]+)/"
        private const val SHORT_PROMO_FULL_MASK = "/s1/p([0-9]+)"
        private const val LOYALTY = ".*/loyalty/"
        private const val CARD = ".*/premium/"
        /**
         * Matches checkin paths with or without one numeric segment after them.
         */
        private const val ACTIVATE_PRODUCT_MASK = ".*/checkin/([0-9]+/)?"

        /**
         * This query key carries the search text. openUrl strips it from the map before it passes
         * along the remaining filters.
         */
        private const val SEARCH_PARAM = "text"
        /**
         * The NORMAL_PRODUCT_MASK segment goes to openCategory under this key.
         */
        private const val CATEGORY_PARAM = "producer"

        private const val SERVICE_MASK = ".*/service-centers/.*"
        /**
         * Because '.' also matches '/', these lazy groups can still span several segments under
         * full matching. That is why findMatcher tries the city mask first, then the section mask,
         * then the producer mask.
         */
        private const val SERVICE_WITH_PRODUCER_MASK = ".*/service-centers/(.+?)/"
        private const val SERVICE_WITH_SECTION_MASK = ".*/service-centers/(.+?)/(.+?)/"
        private const val SERVICE_WITH_CITY_MASK = ".*/service-centers/(.+?)/(.+?)/(.+?)/"
        /**
         * Group 1 is the seller segment. The goods and reviews masks below also match seller URLs,
         * so findMatcher tests them before this one.
         */
        private const val SELLER_MASK = ".*/seller/([^/?]+)/?(.*)"
        private const val SELLER_GOODS_MASK = ".*/seller/(.*)/goods/?(.*)"
        private const val SELLER_REVIEWS_MASK = ".*/seller/(.*)/reviews/?(.*)"
        private const val BUY_GOODS_MASK = ".*/buy-goods/(.*)"
        private const val REQUEST_DELIVERY_MASK = ".*/cabinet/orders/requests/"
        private const val SERVICE_ORDERS_MASK = ".*service.shop.example/orders"
        private const val PRODUCER_MASK = ".*/producer/([^/?]+)/?(.*)"
        private const val PAGE_MASK = ".*/pages/([^/?]+)/?(.*)"
        private const val WISHLIST_OWNER_MASK = ".*/wishlist/(.*)/.*"
        /**
         * These four main-page masks cover the site root and its /ua/ root, each with or without a
         * query string.
         */
        private const val MAIN_PAGE_MASK1 = ".*shop.example/"
        private const val MAIN_PAGE_MASK2 = ".*shop.example/ua/"
        private const val MAIN_PAGE_MASK3 = ".*shop.example/[?].*"
        private const val MAIN_PAGE_MASK4 = ".*shop.example/ua/[?].*"
        private const val IMAGE_MASK = ".*s.shopcdn.example/.*"
    }

    /**
     * Returns null when the Uri has no path. Some masks are tested on the path alone and others on
     * the whole URI, which includes the scheme, host and query. Order decides the result because
     * the first mask that matches wins. The Matcher is returned without having been run, so the
     * caller must call matches() before reading any group.
     */
    private fun findMatcher(uri: Uri): Matcher? {
        val rawPath = uri.path?.normalize()
            ?: return null
        val raw = uri.toString().normalize()

        val matcher = when {
            Pattern.matches(PERSONAL_INFO_MASK, rawPath) -> Pattern.compile(PERSONAL_INFO_MASK).matcher(rawPath)
            Pattern.matches(MY_MESSAGES_MASK, raw) -> Pattern.compile(MY_MESSAGES_MASK).matcher(raw)
            // The plain wishlist mask comes before the owner mask. "/cabinet/wishlist/abc/" fits
            // both, so it calls openWishlist and not openWishlistOwner.
            Pattern.matches(WISHLIST_MASK, rawPath) -> Pattern.compile(WISHLIST_MASK).matcher(rawPath)
            Pattern.matches(WISHLIST_OWNER_MASK, rawPath) -> Pattern.compile(WISHLIST_OWNER_MASK).matcher(rawPath)
            Pattern.matches(RECENTLY_VIEWED_MASK, rawPath) -> Pattern.compile(RECENTLY_VIEWED_MASK).matcher(rawPath)
            Pattern.matches(SUBSCRIBES_MASK, rawPath) -> Pattern.compile(SUBSCRIBES_MASK).matcher(rawPath)
            Pattern.matches(PROMOTIONS_MASK, rawPath) -> Pattern.compile(PROMOTIONS_MASK).matcher(rawPath)
            Pattern.matches(SHORT_PRODUCT_MASK, rawPath) -> Pattern.compile(SHORT_PRODUCT_MASK).matcher(rawPath)
            Pattern.matches(MODEL_MASK, rawPath) -> Pattern.compile(MODEL_MASK).matcher(rawPath)
            Pattern.matches(SHORT_COMPARISON_MASK, rawPath) -> Pattern.compile(SHORT_COMPARISON_MASK).matcher(rawPath)
            // Any path with a /cNNN/ segment ends up somewhere in this category group, so links
            // tested later can never take such a path. Inside the group the filter mask runs
            // first: "/x/c5/filter/a=1/" also fits the params mask, but the filter mask gives
            // group 2 "a=1" and not "filter/a=1".
            Pattern.matches(NORMAL_CATEGORY_MASK, rawPath) -> when {
                Pattern.matches(CATEGORY_FILTER_MASK, rawPath) -> Pattern.compile(CATEGORY_FILTER_MASK).matcher(rawPath)
                Pattern.matches(CATEGORY_PARAMS_MASK, rawPath) -> Pattern.compile(CATEGORY_PARAMS_MASK).matcher(rawPath)
                Pattern.matches(NORMAL_PRODUCT_MASK, rawPath) -> Pattern.compile(NORMAL_PRODUCT_MASK).matcher(rawPath)
                else -> Pattern.compile(NORMAL_CATEGORY_MASK).matcher(rawPath)
            }
            // The search mask runs against the whole URI, so group 1 also takes in the query
            // string, for example "?text=tv" from ".../search/?text=tv".
            Pattern.matches(SEARCH_MASK, raw) -> Pattern.compile(SEARCH_MASK).matcher(raw)
            Pattern.matches(MY_ORDER, rawPath) -> Pattern.compile(MY_ORDER).matcher(rawPath)
            Pattern.matches(TRACKING, rawPath) -> Pattern.compile(TRACKING).matcher(rawPath)
            Pattern.matches(SHOP_REVIEWS_MASK, rawPath) -> Pattern.compile(SHOP_REVIEWS_MASK).matcher(rawPath)
            Pattern.matches(PROMOTIONS_LIST_MASK, rawPath) -> Pattern.compile(PROMOTIONS_LIST_MASK).matcher(rawPath)
            Pattern.matches(PROMOTIONS_PRODUCT_MASK, rawPath) -> Pattern.compile(PROMOTIONS_PRODUCT_MASK).matcher(rawPath)
            Pattern.matches(AKCYI_PRODUCT_MASK, raw) -> Pattern.compile(AKCYI_PRODUCT_MASK).matcher(raw)
            Pattern.matches(AKCYI_SHOP_PRODUCT_MASK, raw) -> Pattern.compile(AKCYI_SHOP_PRODUCT_MASK).matcher(raw)
            Pattern.matches(AKCYI_SEARCH_MASK, raw) -> Pattern.compile(AKCYI_SEARCH_MASK).matcher(raw)
            Pattern.matches(AKCYI_SEARCH_RAW_MASK, raw) -> Pattern.compile(AKCYI_SEARCH_RAW_MASK).matcher(raw)
            Pattern.matches(SHORT_PROMO_MASK, rawPath) -> Pattern.compile(SHORT_PROMO_MASK).matcher(rawPath)
            Pattern.matches(SHORT_PROMO_FULL_MASK, rawPath) -> Pattern.compile(SHORT_PROMO_FULL_MASK).matcher(rawPath)
            Pattern.matches(PREMIUM_MASK, rawPath) -> Pattern.compile(PREMIUM_MASK).matcher(rawPath)
            Pattern.matches(CARD, rawPath) -> Pattern.compile(CARD).matcher(rawPath)
            Pattern.matches(LOYALTY, rawPath) -> Pattern.compile(LOYALTY).matcher(rawPath)
            Pattern.matches(MY_BONUSES_MASK, rawPath) -> Pattern.compile(MY_BONUSES_MASK).matcher(rawPath)
            Pattern.matches(ACTIVATE_PRODUCT_MASK, rawPath) -> Pattern.compile(ACTIVATE_PRODUCT_MASK).matcher(rawPath)
            // The reviews and goods masks run before the plain seller mask so those links open
            // their own tab.
            Pattern.matches(SELLER_MASK, raw) -> when {
                Pattern.matches(SELLER_REVIEWS_MASK, rawPath) -> Pattern.compile(SELLER_REVIEWS_MASK).matcher(rawPath)
                Pattern.matches(SELLER_GOODS_MASK, rawPath) -> Pattern.compile(SELLER_GOODS_MASK).matcher(rawPath)
                else -> Pattern.compile(SELLER_MASK).matcher(rawPath)
            }
            Pattern.matches(PAGE_MASK, raw) -> Pattern.compile(PAGE_MASK).matcher(raw)
            Pattern.matches(PRODUCER_MASK, raw) -> Pattern.compile(PRODUCER_MASK).matcher(raw)
            Pattern.matches(BUY_GOODS_MASK, raw) -> Pattern.compile(BUY_GOODS_MASK).matcher(raw)
            Pattern.matches(SERVICE_ORDERS_MASK, raw) -> Pattern.compile(SERVICE_ORDERS_MASK).matcher(raw)
            Pattern.matches(REQUEST_DELIVERY_MASK, rawPath) -> Pattern.compile(REQUEST_DELIVERY_MASK).matcher(rawPath)
            // The most specific service-center mask runs first, for the reasons given at the mask
            // constants.
            Pattern.matches(SERVICE_MASK, raw) -> when {
                Pattern.matches(SERVICE_WITH_CITY_MASK, raw) -> Pattern.compile(SERVICE_WITH_CITY_MASK).matcher(rawPath)
                Pattern.matches(SERVICE_WITH_SECTION_MASK, raw) -> Pattern.compile(SERVICE_WITH_SECTION_MASK).matcher(rawPath)
                Pattern.matches(SERVICE_WITH_PRODUCER_MASK, raw) -> Pattern.compile(SERVICE_WITH_PRODUCER_MASK).matcher(rawPath)
                else -> Pattern.compile(SERVICE_MASK).matcher(rawPath)
            }
            Pattern.matches(MAIN_PAGE_MASK1, raw) -> Pattern.compile(MAIN_PAGE_MASK1).matcher(raw)
            Pattern.matches(MAIN_PAGE_MASK3, raw) -> Pattern.compile(MAIN_PAGE_MASK3).matcher(raw)
            Pattern.matches(MAIN_PAGE_MASK2, raw) -> Pattern.compile(MAIN_PAGE_MASK2).matcher(raw)
            Pattern.matches(MAIN_PAGE_MASK4, raw) -> Pattern.compile(MAIN_PAGE_MASK4).matcher(raw)
            // Image links are checked last, and only after every site-page mask has failed.
            Pattern.matches(IMAGE_MASK, raw) -> Pattern.compile(IMAGE_MASK).matcher(raw)
            else -> null
        }
        return matcher
    }

    /**
     * The text after '?' (or the whole string when there is none) is split on '&', and each
     * "id=amount" piece becomes a pair. A missing or non-numeric amount becomes 1, and an amount
     * is clamped to 1..10. Pieces whose id does not parse as an Int are dropped. If normalizeKey
     * keeps digits as they are, "12=3&15=40&7" gives (12,3), (15,10) and (7,1).
     */
    private fun parseQueryPairs(query: String): List<Pair<Int, Int>> {
        if (query.isEmpty()) return emptyList()
        val queries = query.substringAfter('?')
            .split('&')
        return queries.mapNotNull {
            val rawId = it.split("=").getOrNull(0)?.normalizeKey()?.toIntOrNull()
            val rawAmount = it.split("=").getOrNull(1)?.toIntOrNull() ?: 1
            val amount = rawAmount.coerceIn(1, 10)
            rawId?.let { id -> id to amount }
        }
    }

    /**
     * Each branch ends with at most one callback method. When a numeric group fails to parse, for
     * example a digit run too long for Int, the `?: return` exits and no callback runs at all.
     */
    fun openUrl(uri: Uri, callback: LinkCallback) {
        Timber.d("openUrl %s", uri)
        Timber.d("query %s", uri.query)
        Timber.d("path %s", uri.path)
        val matcher = findMatcher(uri)
        // Calling matches() here fills the groups that the branches read. If it returns false, the
        // link takes the same fallback as a link with no matcher.
        if (matcher != null && matcher.matches()) {
            // This when has no else. Every mask that findMatcher can return has a branch here, so
            // a new mask needs both an entry there and a branch here, or its links do nothing.
            when (matcher.pattern().pattern()) {
                PRODUCER_MASK -> {
                    val producer = matcher.group(1) ?: ""
                    val params = matcher.group(2)?.parseQueryMap()
                    // The producer segment is passed as both of the first two arguments.
                    callback.openProducer(producer, producer, params)
                }
                CARD -> {
                    callback.openPremium()
                }
                IMAGE_MASK -> {
                    // upgrade only a plain http scheme, an https link stays as it is
                    callback.openWeb(uri.toString().replaceFirst(Regex("^http://"), "https://"))
                }
                WISHLIST_MASK -> {
                    callback.openWishlist()
                }
                MY_BONUSES_MASK -> {
                    callback.openLoyalty()
                }
                SHORT_PROMO_MASK,
                SHORT_PROMO_FULL_MASK -> {
                    // The regex guarantees digits, but toIntOrNull still fails on values that
                    // overflow Int, and the link is then ignored.
                    callback.openProduct(matcher.group(1)?.toIntOrNull() ?: return)
                }
                PROMOTIONS_LIST_MASK -> {
                    callback.openPromotionFilters()
                }
                PROMOTIONS_PRODUCT_MASK -> {
                    callback.openPromotionFilters(matcher.group(1)?.parseQueryMap())
                }
                SHORT_PRODUCT_MASK -> {
                    callback.openProduct(matcher.group(1)?.toIntOrNull() ?: return)
                }
                NORMAL_PRODUCT_MASK -> {
                    // Here the category id comes from group 2 and the preceding segment goes in as
                    // a producer filter. "/phones/c80003/v123/" calls openCategory(80003, map of
                    // "producer=phones").
                    val id = matcher.group(2)?.toIntOrNull() ?: return
                    val params = "$CATEGORY_PARAM=${matcher.group(1)}".parseQueryMap()
                    callback.openCategory(id, params)
                }
                CATEGORY_FILTER_MASK,
                CATEGORY_PARAMS_MASK -> {
                    val id = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openCategory(id, matcher.group(2)?.parseQueryMap())
                }
                WISHLIST_OWNER_MASK -> {
                    callback.openWishlistOwner(matcher.group(1) ?: "")
                }
                SHORT_COMPARISON_MASK -> {
                    // Entries that are not numbers are dropped: "1,x,3" gives [1, 3], and an empty
                    // group gives an empty list.
                    val ids = matcher.group(2).orEmpty().split(",").mapNotNull { it.toIntOrNull() }
                    callback.openComparison(ids)
                }
                NORMAL_CATEGORY_MASK -> {
                    matcher.group(1)?.toIntOrNull()?.let { callback.openCategoryId(it) }
                    ?: return
                }
                // When the text parameter is missing or empty, the main screen opens instead of an
                // empty search.
                SEARCH_MASK -> {
                    val query = matcher.group(1)?.parseQueryMap()
                    val searchText = query?.get(SEARCH_PARAM)?.firstOrNull() // "text" parameter
                    if (query == null || searchText.isNullOrEmpty()) {
                        callback.openMain()
                        return
                    }
                    // The map has to be mutable for this remove call; the search text travels as
                    // its own argument and the rest of the map as filters.
                    query.remove(SEARCH_PARAM)
                    callback.openSearch(searchText, query)
                }
                MY_ORDER -> {
                    callback.openTracking()
                }
                TRACKING -> {
                    callback.openTracking()
                }
                AKCYI_PRODUCT_MASK -> {
                    val path = matcher.group(1) ?: ""
                    val params = matcher.group(2)?.parseQueryMap()
                    callback.openPromotion(path, params = params)
                }
                AKCYI_SHOP_PRODUCT_MASK -> {
                    val path = matcher.group(1) ?: ""
                    val params = matcher.group(2)?.parseQueryMap()
                    callback.openPromotion(path, params = params)
                }
                AKCYI_SEARCH_MASK -> {
                    val path = matcher.group(1) ?: ""
                    val params = matcher.group(2)?.parseQueryMap()
                    // section_id is taken out of the params and used as the section title. Without
                    // it, only the promo path is passed and the other params are dropped.
                    val title = params?.remove("section_id")?.firstOrNull()
                    if (title.isNullOrEmpty()) {
                        callback.openPromo(path)
                    } else {
                        callback.openPromoSection(path, title, params)
                    }
                }
                AKCYI_SEARCH_RAW_MASK -> {
                    callback.openPromo(matcher.group(1) ?: "")
                }
                SHOP_REVIEWS_MASK -> {
                    val shopId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openShopReviews(shopId)
                }
                PROMOTIONS_MASK -> {
                    callback.openPromotions()
                }
                SUBSCRIBES_MASK -> {
                    callback.openSubscribes()
                }
                RECENTLY_VIEWED_MASK -> {
                    callback.openRecentlyViewed()
                }
                PREMIUM_MASK -> {
                    callback.openCabinetPremium()
                }
                PERSONAL_INFO_MASK -> {
                    callback.openPersonalInformation()
                }
                ACTIVATE_PRODUCT_MASK -> {
                    callback.openCheckin(true)
                }
                LOYALTY -> {
                    callback.openLoyalty()
                }
                MY_MESSAGES_MASK -> {
                    callback.openMarketMessages()
                }
                BUY_GOODS_MASK -> {
                    // The job runs on the application scope so it outlives the caller's screen.
                    // The items are added one at a time, then the cart is reloaded, then the
                    // callback is invoked on mainImmediateDispatcher. An exception from add or
                    // load ends the coroutine before onBuyGoodsDone.
                    applicationScope.launch(mainImmediateDispatcher) {
                        // Group 1 comes from the whole URI and can begin with '?'. parseQueryPairs
                        // cuts off that prefix: "/buy-goods/?12=2&15=1" adds 12×2 and 15×1.
                        parseQueryPairs(matcher.group(1) ?: "").forEach { cartRepository.add(it.first, it.second) }
                        cartRepository.load()
                        callback.onBuyGoodsDone()
                    }
                }
                REQUEST_DELIVERY_MASK -> {
                    callback.openOrderRequests()
                }
                SERVICE_MASK -> {
                    callback.openServiceCenter()
                }
                SERVICE_WITH_PRODUCER_MASK -> {
                    callback.openServiceCenter(matcher.group(1) ?: return)
                }
                SERVICE_WITH_SECTION_MASK -> {
                    // Group 2 must parse as an Int; otherwise nothing opens.
                    callback.openServiceCenterCity(
                        matcher.group(1) ?: return,
                        matcher.group(2)?.toIntOrNull() ?: return)
                }
                SERVICE_WITH_CITY_MASK -> {
                    callback.openServiceCenterCategory(
                        matcher.group(1) ?: return,
                        matcher.group(2)?.toIntOrNull() ?: return,
                        matcher.group(3)?.toIntOrNull() ?: return)
                }
                SERVICE_ORDERS_MASK -> {
                    callback.openServiceOrders("return")
                }
                SELLER_MASK -> {
                    val seller = matcher.group(1) ?: ""
                    // Seller params come from the Uri's own query and not from the regex groups.
                    val params = uri.query?.parseQueryMap()
                    callback.openSeller(seller, params)
                }
                SELLER_GOODS_MASK -> {
                    val seller = matcher.group(1) ?: ""
                    val params = uri.query?.parseQueryMap()
                    callback.openSeller(seller, params, SellerTabsAdapter.Tab.OFFERS)
                }
                SELLER_REVIEWS_MASK -> {
                    val seller = matcher.group(1) ?: ""
                    val params = uri.query?.parseQueryMap()
                    callback.openSeller(seller, params, SellerTabsAdapter.Tab.REVIEWS)
                }
                MAIN_PAGE_MASK1 -> {
                    callback.openMain()
                }
                MAIN_PAGE_MASK2 -> {
                    callback.openMain()
                }
                MAIN_PAGE_MASK3 -> {
                    callback.openMain()
                }
                MAIN_PAGE_MASK4 -> {
                    callback.openMain()
                }
                PAGE_MASK -> {
                    callback.openPage(matcher.group(1) ?: "")
                }
                MODEL_MASK -> {
                    // -1 goes in as the product id, and the number from the path goes in as
                    // groupId.
                    callback.openProduct(-1, groupId = matcher.group(1)?.toIntOrNull() ?: return)
                }
            }
        } else {
            // The scheme is compared case-insensitively; a null scheme does not match, so such a
            // link goes to the web branch.
            if ("shopapp".equals(uri.scheme, ignoreCase = true)) {
                callback.openMain()
            } else {
                // The link is tracked before it is handed to the web view.
                analyticsManager.trackExternalLink(uri)
                callback.openWeb(uri.toString())
            }
        }
    }
}
