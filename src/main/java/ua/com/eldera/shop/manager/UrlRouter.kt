/*
 * Turns an incoming link into one in-app navigation call on a ShopNavigator. routeUri handles two
 * early exits first: an openapp=0 query sends the link to the browser, and a custom scheme opens
 * the main screen. It then asks matchRoute for a Matcher, and matchRoute percent-decodes the path
 * and the part of the full URL after the authority and tests a fixed, ordered list of regexes.
 * routeUri runs the returned matcher, picks a branch by comparing its pattern text with the
 * companion constants, reads ids and slugs from the groups and calls the navigator, sometimes
 * adding cart items or reading a stored order id first. A link with no fitting rule is logged and
 * opened in the browser.
 */
package ua.com.eldera.shop.manager

import android.net.Uri
import logging.Logger
import app.ui.views.ShopNavigator
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.extractSubdomain
import ua.com.eldera.shop.util.ext.isDigitsOnly
import ua.com.eldera.shop.util.ext.parseQueryParams
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min

/**
 * The three dependencies are used only in routeUri: the cart receives items from buy-goods links,
 * the analytics tracker logs the two browser hand-offs, and the preferences supply the last order
 * id for checkout payment returns.
 */
class UrlRouter(
    private val cartRepository: CartRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val preferencesManager: PreferencesManager,
) {
    /**
     * Each constant is a regex string used twice: matchRoute tests and compiles it, and routeUri's
     * when compares the matcher's pattern text with the same constant to choose a branch, so two
     * constants with identical text would always land in the first of their branches. Every
     * pattern is applied as a whole-input match, so it must cover the entire path or URL, which is
     * why most begin with .*.
     */
    companion object {
        private val REGEX_CART = ".*/cart/"
        private val REGEX_CHECKOUT = ".*/checkout/"
        private val REGEX_CHECKOUT_PAY = ".*/checkout/pay/*"
        private val REGEX_MY_PROMOTIONS = ".*/cabinet/promotions/"
        private val REGEX_SUBSCRIPTIONS = ".*/cabinet/subscribes/"
        private val REGEX_BONUS = ".*/cabinet/bonus/"
        private val REGEX_BONUS_BALANCE = ".*/cabinet/bonus/balance/"
        private val REGEX_BONUS_HISTORY = ".*/cabinet/bonus/history/"
        /**
         * The lookahead at the start rejects any path containing /cabinet/, so /tracking/123 fits
         * here while /cabinet/tracking/ is left to REGEX_INTERNATIONAL_SHIPPING, which opens
         * personal info instead of orders.
         */
        private val REGEX_ORDER_TRACKING = "(?!.*/cabinet/).*/tracking/?.*"
        private val REGEX_LOYALTY = ".*/loyalty/"
        private val REGEX_PERSONAL_INFORMATION = ".*/cabinet/personal-information/"
        /**
         * The numeric segment is optional and routeUri never reads the group, so /checkin/ and
         * /checkin/42/ route the same way.
         */
        private val REGEX_CHECKIN = ".*/checkin/([0-9]+/)?"
        /**
         * The slash after market and the message/ segment are both optional, so this fits
         * /cabinet/market, /cabinet/market/ and /cabinet/market/message/, but nothing with a chat
         * number after it.
         */
        private val REGEX_MARKET_CHATS = ".*/cabinet/market/?(message/)?"
        private val REGEX_MARKET_CHAT = ".*/cabinet/market/message/([0-9]+)/?"
        private val REGEX_FITSIZE_PARAMS = ".*/cabinet/fitsize-params/"
        private val REGEX_MY_ORDER = ".*/cabinet/orders/([0-9]+)/?"
        private val REGEX_MY_ORDERS = ".*/cabinet/orders/"
        private val REGEX_ORDER_REQUESTS = ".*/cabinet/orders/requests/"
        private val REGEX_REVIEWS = ".*/cabinet/reviews/"
        private val REGEX_SELLER_REVIEWS = ".*/cabinet/reviews/seller-reviews/"
        private val REGEX_SHOP_REVIEW = ".*/cabinet/shopreviews/([0-9]+)/?"
        /**
         * Applied to the full URL, because the #id= part is a fragment and never appears in the
         * path.
         */
        private val REGEX_COMMENT_ID = ".*/[pg][0-9]+/comments/#id=([0-9]+)/?"
        private val REGEX_INTERNATIONAL_SHIPPING = ".*/cabinet/tracking/?"
        private val REGEX_HISTORY = ".*/cabinet/recently-viewed/"
        private val REGEX_ORDER = ".*/o/([0-9]+)/?"
        private val REGEX_COMMUNICATIONS = ".*/cabinet/communications/?"
        private val REGEX_MY_WISHES = ".*/cabinet/wishlist/.*"
        /**
         * Group 1 is greedy and runs to the last slash: /wishlist/abc/ gives abc, /wishlist/abc/x/
         * gives abc/x.
         */
        private val REGEX_SHARED_WISHLIST = ".*/wishlist/(.*)/.*"
        private val REGEX_CART_SUPERAPP = "https://pay.shop.example/.*"
        private val REGEX_COMPARE = ".*/comparison/c([0-9]+)/ids=(.*)/"
        /**
         * Group 2 is everything between /c<id>/ and the last slash and must contain an =;
         * /phones/c80/producer=apple/ gives 80 and producer=apple.
         */
        private val REGEX_FILTER = "/.*/c([0-9]+)/(.*=.*)/.*"
        /**
         * Keeps the literal filter/ segment out of group 2: /phones/c80/filter/producer=apple/
         * gives producer=apple here, but filter/producer=apple under REGEX_FILTER.
         */
        private val REGEX_SUBFILTER = "/.*/c([0-9]+)/filter/(.*)/.*"
        private val REGEX_STATIC_PAGE = ".*/pages/([^/?]+)/?(.*)"
        private val REGEX_SEARCH = ".*/search/(.*)"
        private val REGEX_PRODUCT_GOOGLE = "/.*/p([0-9]+)/.*"
        private val REGEX_PRODUCT_LD = "/.*/g([0-9]+)/"
        /**
         * Needs a segment before c<id> and a slash after the id: /phones/c80/ fits, /c80/ does
         * not.
         */
        private val REGEX_CATEGORY = "/.*/c([0-9]+)/.*"
        private val REGEX_PRODUCER_CATEGORY = ".*/(.*)/c([0-9]+)/v[0-9]+/.*"
        private val REGEX_PRODUCER = ".*/producer/([^/?]+)/?(.*)"
        private val REGEX_RETAIL_CITY = ".*/retail/([^/?]+)/?"
        private val REGEX_RETAIL_SHOP = ".*/retail/.+/([a-z0-9_-]+)/?"
        private val REGEX_RETAIL = ".*/retail/?$"
        private val REGEX_REVIEW = "/.*/p([0-9]+)/comments/?$"
        private val REGEX_GROUP_REVIEW = "/.*/g([0-9]+)/comments/?$"
        private val REGEX_QUESTIONS = "/.*/p([0-9]+)/questions/?$"
        private val REGEX_GROUP_QUESTIONS = "/.*/g([0-9]+)/questions/?$"
        /**
         * Group 1 is lazy, so it stops at the first slash after /promo/, and group 2 takes all the
         * rest, query text included.
         */
        private val REGEX_PROMO_V2_SMARTBANNER = ".*/promo/(.+?)/(.*)"
        /**
         * With nothing after it, the lazy group still has to reach the end of the URL, so the slug
         * is everything after /promo/, including any query text.
         */
        private val REGEX_PROMO_V2 = ".*/promo/(.+?)"
        private val REGEX_PROMOTIONS_V2 = ".*/promotions/([^/]*=[^/]*)/.*"
        /**
         * Group 1 is the first segment after /promotions/ and group 2 the next one, neither
         * holding / or ?; group 3 takes the rest and routeUri does not read it.
         */
        private val REGEX_PROMOTION_V2 = ".*/promotions/([^/?]+)/?([^/?]*)/?(.*)"
        private val REGEX_PROMOTIONS = ".*/promotions/$"
        /**
         * Both short-offer forms are exact paths with a single offer segment: /s1/p123 fits here
         * and /s1/p123/ fits REGEX_SHORT_OFFER_END.
         */
        private val REGEX_SHORT_OFFER = "/s1/p([0-9]+)"
        private val REGEX_SHORT_OFFER_END = "/s1/p([0-9]+)/"
        private val REGEX_SELLER = ".*/seller/([^/?]+)/?(.*)"
        private val REGEX_SELLER_REVIEWS_V2 = ".*/seller/(.*)/reviews/?(.*)"
        private val REGEX_SELLER_GOODS_V2 = ".*/seller/(.*)/goods/?(.*)"
        private val REGEX_BUY_GOODS = ".*/buy-goods/(.*)"
        private val REGEX_SURVEY = ".*/survey/"
        private val REGEX_APTEKA = "https://apteka.shop.example/.*"
        private val REGEX_BT = "https://bt.shop.example/.*"
        private val REGEX_HUNTER = "https://hunter.shop.example/.*"
        private val REGEX_JOURNAL = "https://journal.shop.example/.*"
        private val REGEX_SEXSHOP = "https://sexshop.shop.example/.*"
        private val REGEX_AUTO = "https://auto.shop.example/.*"
        private val REGEX_FIT = "https://fit.shop.example/.*"
        private val REGEX_HELP = "https://help.shop.example/.*"
        private val REGEX_SOFT = "https://soft.shop.example/.*"
        /**
         * Must end exactly at /orders, so a trailing slash or a query on the full URL does not
         * fit.
         */
        private val REGEX_ASC_HOW_WARRANTY = ".*service.shop.example/orders"
        private val REGEX_SELLER_SITE = "https://seller.shop.example/.*"
        private val REGEX_BUILD = "https://build.shop.example/.*"
        private val REGEX_HARD = "https://hard.shop.example/.*"
        private val REGEX_ASC_MAP = ".*/service-centers/.*"
        private val REGEX_ASC_MAP_ADVANCED = ".*/service-centers/(.+?)/(.+?)/"
        private val REGEX_ASC_MAP_PRODUCER = ".*/service-centers/(.+?)/"
        private val REGEX_ASC_LINK = ".*/service-centers/(.+?)/(.+?)/(.+?)/"
        private val REGEX_STATIC = ".*s.shortshop.example/.*"
        /**
         * The four home-page forms, tested on the full URL: the bare root with a trailing slash,
         * the root followed directly by a query, and the same two under /ua/.
         */
        private val REGEX_URL_SLASH = ".*shop.example/"
        private val REGEX_URL_ID_IN_ARG = ".*shop.example/[?].*"
        private val REGEX_UA_URL_SLASH = ".*shop.example/ua/"
        private val REGEX_UA_URL_ID_IN_ARG = ".*shop.example/ua/[?].*"
    }

    /**
     * Only asks matchRoute, so it skips the openapp and scheme checks that routeUri applies first,
     * and any non-null matcher counts as supported before its matches() has run.
     */
    fun isSupportedLink(url: String): Boolean = matchRoute(Uri.parse(url)) != null

    /**
     * Makes at most one navigator call per link. The `?: return` lines end routing with no
     * navigation and no log when a required group does not parse as Int, e.g. a category id that
     * overflows Int.
     */
    fun routeUri(
        uri: Uri,
        callback: ShopNavigator,
    ) {
        Logger.d("openUrl %s", uri)
        Logger.d("query %s", uri.query)
        Logger.d("path %s", uri.path)

        // openapp=0 asks to open the link in the browser
        if (uri.getQueryParameter("openapp") == "0") {
            firebaseClient.logException(Exception("Open browser link"))
            callback.openLink(uri.toString())
            return
        }

        // Compared case-insensitively and before any pattern, so every link in this scheme opens
        // the main screen whatever its path.
        if ("rozetkaua".equals(uri.scheme, true)) {
            callback.openMain()
            return
        }

        // null means no rule fit, or the path or the decoded URL was empty.
        val matcher = matchRoute(uri)
        val patternString = matcher?.pattern()?.pattern()

        Logger.d("pattern %s", patternString)

        // matchRoute returns a matcher that has not run, so matches() here both performs the match
        // and fills the groups read below. The seller and service-centre rules are chosen on the
        // full URL but their matcher is built over the path; if that path match fails, the link
        // goes to the else branch and the browser.
        if (matcher != null && matcher.matches()) {
            // String equality on the pattern text picks the branch, so each branch must name the
            // very constant that matchRoute compiled.
            when (matcher.pattern().pattern()) {
                REGEX_FILTER -> {
                    val categoryId = matcher.group(1)?.toIntOrNull() ?: return
                    val query = matcher.group(2)
                    val filters: HashMap<String, ArrayList<String>>? = query?.parseQueryParams()
                    callback.openSection(categoryId, filters)
                }
                REGEX_PRODUCER_CATEGORY -> {
                    // /[producer]/c[categoryId]/v[id]/
                    val categoryId = matcher.group(2)?.toIntOrNull() ?: return
                    val vendor = matcher.group(1)
                    // The producer segment is wrapped as producer=<name> so it goes through the
                    // same parser as a filter segment.
                    callback.openSection(categoryId, "producer=$vendor".parseQueryParams())
                }
                REGEX_SUBFILTER -> {
                    val categoryId = matcher.group(1)?.toIntOrNull() ?: return
                    val query = matcher.group(2)
                    val filters: HashMap<String, ArrayList<String>>? = query?.parseQueryParams()
                    callback.openSection(categoryId, filters)
                }
                // Subdomain links open a fixed section id; nothing from the path is used.
                REGEX_APTEKA -> {
                    callback.openSection(4628621)
                }
                REGEX_AUTO -> {
                    callback.openSection(4630454)
                }
                REGEX_BT -> {
                    callback.openSection(80025)
                }
                REGEX_SHORT_OFFER,
                REGEX_SHORT_OFFER_END -> {
                    val offerId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOffer(offerId)
                }
                REGEX_CHECKIN -> {
                    callback.openOrders(true)
                }
                REGEX_STATIC_PAGE -> {
                    // Only the first segment after /pages/ is passed on.
                    val slug = matcher.group(1) ?: ""
                    callback.openStaticPage(slug)
                }
                REGEX_STATIC -> {
                    val link = uri.toString()
                    callback.openLink(if (link.startsWith("http://")) "https://" + link.removePrefix("http://") else link)
                }
                REGEX_BUY_GOODS -> {
                    // Group 1 is everything after /buy-goods/, query included;
                    // parseIdQuantityPairs reads only the part after its first '?'.
                    val query = matcher.group(1) ?: ""

                    // Pairs go to cartRepository.add in order before openCart; a repeated id is
                    // passed again rather than merged here, and the cart opens even when no pair
                    // was parsed.
                    parseIdQuantityPairs(query).forEach { (id, quantity) ->
                        cartRepository.add(id, quantity)
                    }
                    callback.openCart()
                }
                REGEX_PROMO_V2_SMARTBANNER -> {
                    val slug = matcher.group(1) ?: ""
                    val query = matcher.group(2)
                    val filters = query?.parseQueryParams()
                    // remove both reads the section id and takes it out of the map, so openPromo
                    // gets the slug, the id and only the remaining filters; a missing or empty id
                    // falls back to opening the promo by name.
                    val sectionId = filters?.remove("section_id")?.firstOrNull()

                    if (sectionId.isNullOrEmpty()) {
                        callback.openPromoByName(slug)
                    } else {
                        callback.openPromo(slug, sectionId, filters)
                    }
                }
                REGEX_PROMO_V2 -> {
                    val slug = matcher.group(1) ?: ""
                    callback.openPromoByName(slug)
                }
                REGEX_PROMOTIONS_V2 -> {
                    val query = matcher.group(1)
                    val filters: HashMap<String, ArrayList<String>>? = query?.parseQueryParams()
                    callback.openPromotions(filters)
                }
                REGEX_PROMOTION_V2 -> {
                    val slug = matcher.group(1) ?: ""
                    val query = matcher.group(2)
                    val filters = query?.parseQueryParams()
                    // Only the single segment in group 2 is parsed, so /promotions/sale/a=1/
                    // passes a=1, and a query caught in group 3, as in /promotions/sale/?x=1, is
                    // not passed.
                    callback.openPromotion(slug, filters = filters)
                }
                REGEX_PROMOTIONS -> {
                    callback.openPromotions()
                }
                REGEX_MY_PROMOTIONS -> {
                    callback.openMyPromotions()
                }
                REGEX_HISTORY -> {
                    callback.openRecentlyViewed()
                }
                REGEX_COMMUNICATIONS -> {
                    callback.openNotificationCenter()
                }
                REGEX_MY_ORDER -> {
                    val orderId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOrder(orderId)
                }
                REGEX_MY_ORDERS -> {
                    callback.openOrders()
                }
                REGEX_ORDER_REQUESTS -> {
                    callback.openOrderRequests()
                }
                REGEX_ORDER -> {
                    val orderId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOrder(orderId)
                }
                REGEX_INTERNATIONAL_SHIPPING -> {
                    callback.openPersonalInfo()
                }
                REGEX_SHOP_REVIEW -> {
                    val orderId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openShopReview(orderId)
                }
                REGEX_COMMENT_ID -> {
                    val commentId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openComment(commentId)
                }
                REGEX_SELLER_REVIEWS -> {
                    callback.openComments(true)
                }
                REGEX_REVIEWS -> {
                    callback.openReviews()
                }
                REGEX_CATEGORY -> {
                    val categoryId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openSection(categoryId)
                }
                REGEX_PRODUCT_GOOGLE -> {
                    val offerId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOffer(offerId)
                }
                REGEX_PRODUCT_LD -> {
                    val groupId = matcher.group(1)?.toIntOrNull() ?: return
                    // A g<id> link carries a group id, passed by name and leaving the offer id
                    // argument unset.
                    callback.openOffer(groupId = groupId)
                }
                REGEX_REVIEW -> {
                    val offerId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOffer(offerId, openTabPosition = OfferTab.TAB_COMMENTS)
                }
                REGEX_GROUP_REVIEW -> {
                    val groupId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOffer(groupId = groupId, openTabPosition = OfferTab.TAB_COMMENTS)
                }
                REGEX_QUESTIONS -> {
                    val offerId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOffer(offerId, openTabPosition = OfferTab.TAB_QUESTIONS)
                }
                REGEX_GROUP_QUESTIONS -> {
                    val groupId = matcher.group(1)?.toIntOrNull() ?: return
                    callback.openOffer(groupId = groupId, openTabPosition = OfferTab.TAB_QUESTIONS)
                }
                REGEX_COMPARE -> {
                    val categoryId = matcher.group(1)?.toIntOrNull()
                    // Non-numeric ids are dropped, so ids=1,x,3 gives [1, 3]; with no usable id or
                    // an unparsable category, nothing is opened and nothing is logged.
                    val products = matcher.group(2)?.split(",")?.mapNotNull { it.toIntOrNull() } ?: listOf()
                    if (categoryId != null && products.isNotEmpty()) {
                        callback.openComparison(categoryId, products)
                    }
                }
                REGEX_FITSIZE_PARAMS -> {
                    callback.openFitProfiles()
                }
                REGEX_MARKET_CHAT -> {
                    // The group requires digits, so it is null only when the number overflows Int,
                    // and such a link opens the chats with sellers.
                    val chatId = matcher.group(1)?.toIntOrNull()
                    if (chatId == null) {
                        callback.openMarketChats()
                    } else {
                        callback.openMarketChat(chatId)
                    }
                }
                REGEX_MARKET_CHATS -> {
                    callback.openMarketChats()
                }
                REGEX_MY_WISHES -> {
                    callback.openWishlists()
                }
                REGEX_SHARED_WISHLIST -> {
                    val wishlistSlug = matcher.group(1) ?: ""
                    callback.openSharedWishlist(wishlistSlug)
                }
                REGEX_PERSONAL_INFORMATION -> {
                    callback.openProfile()
                }
                REGEX_LOYALTY -> {
                    callback.openLoyalty()
                }
                REGEX_ORDER_TRACKING -> {
                    callback.openOrders()
                }
                REGEX_SUBSCRIPTIONS -> {
                    callback.openSubscriptions()
                }
                REGEX_BONUS_BALANCE -> {
                    callback.openLoyalty()
                }
                REGEX_BONUS -> {
                    callback.openLoyalty()
                }
                REGEX_BONUS_HISTORY -> {
                    callback.openBonusHistory()
                }
                REGEX_CART -> {
                    callback.openCart()
                }
                REGEX_CHECKOUT -> {
                    callback.openCart(true)
                }
                REGEX_CHECKOUT_PAY -> {
                    val paymentStatus = uri.getQueryParameter("status")
                    val lastOrderId = preferencesManager.getInt("last_processing_browser_order_id")
                    // status=orders opens the order list; status=change opens the stored order
                    // only when its id is above 0; any other status, or none, hands the original
                    // URL to the browser.
                    when {
                        paymentStatus == "orders" -> callback.openOrders()
                        paymentStatus == "change" && lastOrderId > 0 -> callback.openOrder(lastOrderId, true)
                        else -> callback.openLink(uri.toString())
                    }
                }
                REGEX_CART_SUPERAPP -> {
                    callback.openTerms(uri.toString())
                }
                REGEX_UA_URL_SLASH -> {
                    callback.openMain()
                }
                REGEX_URL_SLASH -> {
                    callback.openMain()
                }
                REGEX_ASC_LINK -> {
                    val producer = matcher.group(1) ?: return
                    val sectionId = matcher.group(2)?.toIntOrNull() ?: return
                    val mdmCityId: String? = matcher.group(3)

                    if (mdmCityId == null) {
                        callback.openServiceCentres(producer, sectionId)
                    } else {
                        callback.openServicePoints(producer, sectionId, mdmCityId)
                    }
                }
                REGEX_ASC_MAP_PRODUCER -> {
                    val producer = matcher.group(1) ?: return
                    callback.openServiceCentres(producer)
                }
                REGEX_ASC_MAP_ADVANCED -> {
                    val producer = matcher.group(1) ?: return
                    val sectionId = matcher.group(2)?.toIntOrNull() ?: return
                    callback.openServiceCentres(producer, sectionId)
                }
                REGEX_ASC_MAP -> {
                    callback.openServiceCentres()
                }
                REGEX_PRODUCER -> {
                    // /producer/[producer]/[filters]
                    val producerSlug = matcher.group(1) ?: ""
                    val params: HashMap<String, ArrayList<String>>? = matcher.group(2)?.parseQueryParams()

                    // The slug fills both of the first two arguments, and group 2, everything
                    // after the slug in the full URL including any query, becomes the params.
                    callback.openProducer(producerSlug, producerSlug, params)
                }
                REGEX_RETAIL_CITY -> {
                    val city = matcher.group(1)
                    callback.openShops(city)
                }
                REGEX_RETAIL_SHOP -> {
                    // Only the last segment is captured; the city segment before it is not passed
                    // on.
                    val shopSlug = matcher.group(1)
                    // a purely numeric segment is not passed on as a shop
                    val shopId = if (shopSlug == null || shopSlug.isDigitsOnly()) null else shopSlug
                    callback.openShops(shopId = shopId)
                }
                REGEX_RETAIL -> {
                    callback.openShops()
                }
                REGEX_JOURNAL -> {
                    callback.openLink(uri.toString())
                }
                REGEX_HARD -> {
                    callback.openSection(80026)
                }
                REGEX_BUILD -> {
                    callback.openSection(4628418)
                }
                REGEX_ASC_HOW_WARRANTY -> {
                    callback.openServiceRequests("return")
                }
                REGEX_SELLER_SITE -> {
                    callback.openVideo(uri.toString())
                }
                REGEX_SELLER_REVIEWS_V2 -> {
                    val sellerSlug = matcher.group(1) ?: ""
                    // Unlike the slug, which comes from the path, the params come from the URI's
                    // own query.
                    val query = uri.query
                    val params = query?.parseQueryParams()

                    callback.openSeller(sellerSlug, uri.toString().extractSubdomain(), params, SellerTabsAdapter.Tab.REVIEWS)
                }
                REGEX_SELLER_GOODS_V2 -> {
                    val sellerSlug = matcher.group(1) ?: ""
                    val query = uri.query
                    val params = query?.parseQueryParams()

                    callback.openSeller(sellerSlug, uri.toString().extractSubdomain(), params, SellerTabsAdapter.Tab.OFFERS)
                }
                REGEX_SELLER -> {
                    val sellerSlug = matcher.group(1) ?: ""
                    val query = uri.query
                    val params = query?.parseQueryParams()

                    callback.openSeller(sellerSlug, uri.toString().extractSubdomain(), params)
                }
                REGEX_SEARCH -> {
                    // Group 1 is everything after /search/ in the decoded full URL, so a
                    // percent-encoded = or & in the link is already plain when it is parsed.
                    val query: HashMap<String, ArrayList<String>>? = matcher.group(1)?.parseQueryParams()
                    val queryValue = query?.get("text")?.firstOrNull()
                    // Without a non-empty "text" value this opens openMain. Otherwise
                    // "text" is removed, so only the remaining parameters go on as filters.
                    if (query == null || queryValue.isNullOrEmpty()) {
                        callback.openMain()
                    } else {
                        query.remove("text")
                        callback.openSearchResult(queryValue, query)
                    }
                }
                REGEX_SURVEY -> {
                    callback.openQuery(uri.toString())
                }
                REGEX_HELP -> {
                    callback.openHelp(uri.toString())
                }
                REGEX_SOFT -> {
                    callback.openSection(80019)
                }
                REGEX_FIT -> {
                    callback.openSection(273292)
                }
                REGEX_SEXSHOP -> {
                    callback.openSection(4673641)
                }
                REGEX_HUNTER -> {
                    callback.openLink(uri.toString())
                }
                REGEX_URL_ID_IN_ARG -> {
                    callback.openMain()
                }
                REGEX_UA_URL_ID_IN_ARG -> {
                    callback.openMain()
                }
            }
        } else {
            // Reached when no rule fit or the path-based matcher did not match; the original URL
            // goes to the browser after the log.
            firebaseClient.logException(Exception("Not supported link"))
            callback.openLink(uri.toString())
        }
    }

    /**
     * Uri.decode turns percent escapes back into characters, so every pattern is tested on decoded
     * text and an escaped %2F counts as a slash.
     */
    private fun decodeUrlPart(part: String) = Uri.decode(part)

    // The scheme and authority stay as written; only the part after them is decoded.
    private fun decodeAfterAuthority(uri: Uri): String {
        val raw = uri.toString()
        val authority = uri.encodedAuthority ?: return decodeUrlPart(raw)
        val start = raw.indexOf(authority)
        if (start < 0) return decodeUrlPart(raw)
        val end = start + authority.length
        return raw.substring(0, end) + decodeUrlPart(raw.substring(end))
    }

    /**
     * Returns a Matcher that has not run yet: each rule is checked with Pattern.matches and then
     * compiled again for the result, so callers must call matches() before reading groups. A rule
     * tests either the decoded path, which has no query or fragment, or the decoded full URL with
     * scheme, host, query and fragment, and that choice decides whether query text can satisfy it.
     */
    private fun matchRoute(uri: Uri): Matcher? {
        val path = decodeUrlPart(uri.path ?: "")
        val fullUrl = decodeAfterAuthority(uri)

        if (path.isEmpty() || fullUrl.isEmpty()) return null

        // the first matching pattern wins, so the order matters
        return when {
            Pattern.matches(REGEX_PERSONAL_INFORMATION, path) -> Pattern.compile(REGEX_PERSONAL_INFORMATION).matcher(path)
            Pattern.matches(REGEX_FITSIZE_PARAMS, path) -> Pattern.compile(REGEX_FITSIZE_PARAMS).matcher(path)
            // A URL carrying a chat number fails REGEX_MARKET_CHATS and reaches REGEX_MARKET_CHAT
            // on the next line.
            Pattern.matches(REGEX_MARKET_CHATS, fullUrl) -> Pattern.compile(REGEX_MARKET_CHATS).matcher(fullUrl)
            Pattern.matches(REGEX_MARKET_CHAT, fullUrl) -> Pattern.compile(REGEX_MARKET_CHAT).matcher(fullUrl)
            // Any URL on the pay host goes to openTerms here, before the category and product
            // rules can read its path.
            Pattern.matches(REGEX_CART_SUPERAPP, fullUrl) -> Pattern.compile(REGEX_CART_SUPERAPP).matcher(fullUrl)
            // Must precede REGEX_SHARED_WISHLIST, which also fits /cabinet/wishlist/5/ and would
            // open it as a shared list with slug 5.
            Pattern.matches(REGEX_MY_WISHES, path) -> Pattern.compile(REGEX_MY_WISHES).matcher(path)
            Pattern.matches(REGEX_SHARED_WISHLIST, path) -> Pattern.compile(REGEX_SHARED_WISHLIST).matcher(path)
            Pattern.matches(REGEX_HISTORY, path) -> Pattern.compile(REGEX_HISTORY).matcher(path)
            Pattern.matches(REGEX_SUBSCRIPTIONS, path) -> Pattern.compile(REGEX_SUBSCRIPTIONS).matcher(path)
            Pattern.matches(REGEX_MY_PROMOTIONS, path) -> Pattern.compile(REGEX_MY_PROMOTIONS).matcher(path)
            // Tested on the full URL before the path-based REGEX_REVIEW, so
            // /phone/p1/comments/#id=9 opens comment 9, while the same link without the fragment
            // opens the offer's comments tab.
            Pattern.matches(REGEX_COMMENT_ID, fullUrl) -> Pattern.compile(REGEX_COMMENT_ID).matcher(fullUrl)
            // REGEX_REVIEW and REGEX_QUESTIONS must stay above REGEX_PRODUCT_GOOGLE, whose
            // trailing .* also fits /phone/p123/comments/ and would open the offer with no tab
            // chosen.
            Pattern.matches(REGEX_REVIEW, path) -> Pattern.compile(REGEX_REVIEW).matcher(path)
            Pattern.matches(REGEX_QUESTIONS, path) -> Pattern.compile(REGEX_QUESTIONS).matcher(path)
            Pattern.matches(REGEX_PRODUCT_GOOGLE, path) -> Pattern.compile(REGEX_PRODUCT_GOOGLE).matcher(path)
            Pattern.matches(REGEX_GROUP_REVIEW, path) -> Pattern.compile(REGEX_GROUP_REVIEW).matcher(path)
            Pattern.matches(REGEX_GROUP_QUESTIONS, path) -> Pattern.compile(REGEX_GROUP_QUESTIONS).matcher(path)
            Pattern.matches(REGEX_PRODUCT_LD, path) -> Pattern.compile(REGEX_PRODUCT_LD).matcher(path)
            // This must stay above REGEX_CATEGORY, which also fits "/comparison/c80/ids=1,2/".
            Pattern.matches(REGEX_COMPARE, path) -> Pattern.compile(REGEX_COMPARE).matcher(path)

            // category links, narrowed down to filters and producer links
            Pattern.matches(REGEX_CATEGORY, path) -> when {
                Pattern.matches(REGEX_SUBFILTER, path) -> Pattern.compile(REGEX_SUBFILTER).matcher(path)
                Pattern.matches(REGEX_FILTER, path) -> Pattern.compile(REGEX_FILTER).matcher(path)
                // "/apple/c80/v12/" has no "=", so it reaches this rule and opens
                // category 80 with producer "apple".
                Pattern.matches(REGEX_PRODUCER_CATEGORY, path) -> Pattern.compile(REGEX_PRODUCER_CATEGORY).matcher(path)
                else -> Pattern.compile(REGEX_CATEGORY).matcher(path)
            }

            // The subdomain rules come after the category block, so a category path on one of
            // these hosts, such as /x/c5/, opens that category rather than the fixed section.
            Pattern.matches(REGEX_BT, fullUrl) -> Pattern.compile(REGEX_BT).matcher(fullUrl)
            Pattern.matches(REGEX_AUTO, fullUrl) -> Pattern.compile(REGEX_AUTO).matcher(fullUrl)
            Pattern.matches(REGEX_APTEKA, fullUrl) -> Pattern.compile(REGEX_APTEKA).matcher(fullUrl)
            Pattern.matches(REGEX_HARD, fullUrl) -> Pattern.compile(REGEX_HARD).matcher(fullUrl)
            Pattern.matches(REGEX_SOFT, fullUrl) -> Pattern.compile(REGEX_SOFT).matcher(fullUrl)
            Pattern.matches(REGEX_SEXSHOP, fullUrl) -> Pattern.compile(REGEX_SEXSHOP).matcher(fullUrl)
            Pattern.matches(REGEX_HUNTER, fullUrl) -> Pattern.compile(REGEX_HUNTER).matcher(fullUrl)
            Pattern.matches(REGEX_FIT, fullUrl) -> Pattern.compile(REGEX_FIT).matcher(fullUrl)
            Pattern.matches(REGEX_BUILD, fullUrl) -> Pattern.compile(REGEX_BUILD).matcher(fullUrl)
            // Search is tested on the full URL so that its query text can follow /search/.
            Pattern.matches(REGEX_SEARCH, fullUrl) -> Pattern.compile(REGEX_SEARCH).matcher(fullUrl)
            // REGEX_MY_ORDERS fits only the bare list path; /cabinet/orders/123/ fails it and
            // reaches REGEX_MY_ORDER.
            Pattern.matches(REGEX_MY_ORDERS, path) -> Pattern.compile(REGEX_MY_ORDERS).matcher(path)
            Pattern.matches(REGEX_MY_ORDER, path) -> Pattern.compile(REGEX_MY_ORDER).matcher(path)
            Pattern.matches(REGEX_ORDER, path) -> Pattern.compile(REGEX_ORDER).matcher(path)
            Pattern.matches(REGEX_ORDER_TRACKING, path) -> Pattern.compile(REGEX_ORDER_TRACKING).matcher(path)
            Pattern.matches(REGEX_COMMUNICATIONS, path) -> Pattern.compile(REGEX_COMMUNICATIONS).matcher(path)
            Pattern.matches(REGEX_INTERNATIONAL_SHIPPING, path) -> Pattern.compile(REGEX_INTERNATIONAL_SHIPPING).matcher(path)
            Pattern.matches(REGEX_SHOP_REVIEW, path) -> Pattern.compile(REGEX_SHOP_REVIEW).matcher(path)
            Pattern.matches(REGEX_PROMOTIONS, path) -> Pattern.compile(REGEX_PROMOTIONS).matcher(path)
            Pattern.matches(REGEX_REVIEWS, path) -> Pattern.compile(REGEX_REVIEWS).matcher(path)
            Pattern.matches(REGEX_SELLER_REVIEWS, path) -> Pattern.compile(REGEX_SELLER_REVIEWS).matcher(path)
            // Must precede REGEX_PROMOTION_V2, which would read a filter segment such as
            // /promotions/sale=1/ as a promotion slug.
            Pattern.matches(REGEX_PROMOTIONS_V2, path) -> Pattern.compile(REGEX_PROMOTIONS_V2).matcher(path)
            Pattern.matches(REGEX_PROMOTION_V2, fullUrl) -> Pattern.compile(REGEX_PROMOTION_V2).matcher(fullUrl)
            // Tried before REGEX_PROMO_V2, so REGEX_PROMO_V2 only sees URLs with no slash after
            // the slug.
            Pattern.matches(REGEX_PROMO_V2_SMARTBANNER, fullUrl) -> Pattern.compile(REGEX_PROMO_V2_SMARTBANNER).matcher(fullUrl)
            Pattern.matches(REGEX_PROMO_V2, fullUrl) -> Pattern.compile(REGEX_PROMO_V2).matcher(fullUrl)
            Pattern.matches(REGEX_SHORT_OFFER_END, path) -> Pattern.compile(REGEX_SHORT_OFFER_END).matcher(path)
            Pattern.matches(REGEX_SHORT_OFFER, path) -> Pattern.compile(REGEX_SHORT_OFFER).matcher(path)
            Pattern.matches(REGEX_LOYALTY, path) -> Pattern.compile(REGEX_LOYALTY).matcher(path)
            Pattern.matches(REGEX_BONUS, path) -> Pattern.compile(REGEX_BONUS).matcher(path)
            Pattern.matches(REGEX_BONUS_BALANCE, path) -> Pattern.compile(REGEX_BONUS_BALANCE).matcher(path)
            Pattern.matches(REGEX_BONUS_HISTORY, path) -> Pattern.compile(REGEX_BONUS_HISTORY).matcher(path)
            Pattern.matches(REGEX_CHECKIN, path) -> Pattern.compile(REGEX_CHECKIN).matcher(path)

            // tested against the full URL, matched against the path
            Pattern.matches(REGEX_SELLER, fullUrl) -> when {
                Pattern.matches(REGEX_SELLER_REVIEWS_V2, path) -> Pattern.compile(REGEX_SELLER_REVIEWS_V2).matcher(path)
                Pattern.matches(REGEX_SELLER_GOODS_V2, path) -> Pattern.compile(REGEX_SELLER_GOODS_V2).matcher(path)
                else -> Pattern.compile(REGEX_SELLER).matcher(path)
            }

            // Static pages, producers and buy-goods links are tested on the full URL, so their
            // groups can hold query text.
            Pattern.matches(REGEX_STATIC_PAGE, fullUrl) -> Pattern.compile(REGEX_STATIC_PAGE).matcher(fullUrl)
            Pattern.matches(REGEX_PRODUCER, fullUrl) -> Pattern.compile(REGEX_PRODUCER).matcher(fullUrl)
            Pattern.matches(REGEX_BUY_GOODS, fullUrl) -> Pattern.compile(REGEX_BUY_GOODS).matcher(fullUrl)
            Pattern.matches(REGEX_ASC_HOW_WARRANTY, fullUrl) -> Pattern.compile(REGEX_ASC_HOW_WARRANTY).matcher(fullUrl)
            // None of the earlier /cabinet/orders/ rules fit /cabinet/orders/requests/, so such
            // links first match here.
            Pattern.matches(REGEX_ORDER_REQUESTS, path) -> Pattern.compile(REGEX_ORDER_REQUESTS).matcher(path)

            // tested against the full URL, matched against the path
            Pattern.matches(REGEX_ASC_MAP, fullUrl) -> when {
                // The longest form comes first, because (.+?) can still span slashes under a full
                // match. REGEX_ASC_MAP_PRODUCER alone would read "/service-centers/acme/12/" as
                // the producer "acme/12".
                Pattern.matches(REGEX_ASC_LINK, fullUrl) -> Pattern.compile(REGEX_ASC_LINK).matcher(path)
                Pattern.matches(REGEX_ASC_MAP_ADVANCED, fullUrl) -> Pattern.compile(REGEX_ASC_MAP_ADVANCED).matcher(path)
                Pattern.matches(REGEX_ASC_MAP_PRODUCER, fullUrl) -> Pattern.compile(REGEX_ASC_MAP_PRODUCER).matcher(path)
                else -> Pattern.compile(REGEX_ASC_MAP).matcher(path)
            }

            // REGEX_RETAIL_SHOP needs at least two segments after "/retail/", so "/retail/metro/"
            // goes on to REGEX_RETAIL_CITY. REGEX_RETAIL takes "/retail" and "/retail/" before that.
            Pattern.matches(REGEX_RETAIL_SHOP, path) -> Pattern.compile(REGEX_RETAIL_SHOP).matcher(path)
            Pattern.matches(REGEX_RETAIL, path) -> Pattern.compile(REGEX_RETAIL).matcher(path)
            Pattern.matches(REGEX_RETAIL_CITY, path) -> Pattern.compile(REGEX_RETAIL_CITY).matcher(path)
            Pattern.matches(REGEX_SURVEY, path) -> Pattern.compile(REGEX_SURVEY).matcher(path)
            Pattern.matches(REGEX_CART, path) -> Pattern.compile(REGEX_CART).matcher(path)
            Pattern.matches(REGEX_CHECKOUT, path) -> Pattern.compile(REGEX_CHECKOUT).matcher(path)
            Pattern.matches(REGEX_HELP, fullUrl) -> Pattern.compile(REGEX_HELP).matcher(fullUrl)
            Pattern.matches(REGEX_SELLER_SITE, fullUrl) -> Pattern.compile(REGEX_SELLER_SITE).matcher(fullUrl)
            Pattern.matches(REGEX_JOURNAL, fullUrl) -> Pattern.compile(REGEX_JOURNAL).matcher(fullUrl)
            // Payment returns are matched on the path, so routeUri reads their status query
            // separately from the Uri.
            Pattern.matches(REGEX_CHECKOUT_PAY, path) -> Pattern.compile(REGEX_CHECKOUT_PAY).matcher(path)
            Pattern.matches(REGEX_URL_SLASH, fullUrl) -> Pattern.compile(REGEX_URL_SLASH).matcher(fullUrl)
            Pattern.matches(REGEX_URL_ID_IN_ARG, fullUrl) -> Pattern.compile(REGEX_URL_ID_IN_ARG).matcher(fullUrl)
            Pattern.matches(REGEX_UA_URL_SLASH, fullUrl) -> Pattern.compile(REGEX_UA_URL_SLASH).matcher(fullUrl)
            Pattern.matches(REGEX_UA_URL_ID_IN_ARG, fullUrl) -> Pattern.compile(REGEX_UA_URL_ID_IN_ARG).matcher(fullUrl)
            Pattern.matches(REGEX_STATIC, fullUrl) -> Pattern.compile(REGEX_STATIC).matcher(fullUrl)

            else -> null
        }
    }

    /**
     * Reads product_id=amount entries joined by & from the text after the first '?' of the query,
     * or from nothing when there is no '?'.
     */
    private fun parseIdQuantityPairs(query: String): List<Pair<Int, Int>> {
        // Empty input returns an empty list through orEmpty without any parsing.
        return query.takeIf { it.isNotEmpty() }?.let { input ->
            val pairs =
                input.substringAfter('?', "").split('&').mapNotNull {
                    // it = [product_id]=[amount]
                    val keyValuePair = it.split("=")
                    // An entry whose key does not parse as Int after digitsOnly gives null and is
                    // dropped by mapNotNull.
                    val productId = keyValuePair.getOrNull(0)?.digitsOnly()?.toIntOrNull()
                    // A missing or non-numeric amount defaults to 1; any parts after a second =
                    // are ignored, so 5=2=9 reads as id 5, amount 2.
                    val productCount = keyValuePair.getOrNull(1)?.toIntOrNull() ?: 1

                    // entries without an id are skipped, the count is kept within 1..10
                    productId?.let {
                        // Worked values for the clamp: an amount of 20 becomes 10, 0 and -5 become
                        // 1, and 3 stays 3.
                        it to max(1, min(productCount, 10))
                    }
                }
            pairs
        }.orEmpty()
    }
}
