/*
 * Checks whether a string map is a supported deep link, requiring for each "type" the entries that
 * type needs.
 */
package ua.com.eldera.shop.manager

import ua.com.eldera.shop.util.ext.isDigitsOnly
import ua.com.eldera.shop.util.ext.parseIntList

fun Map<String, String>.isValidDeepLink(): Boolean {
    // A missing "type" returns false at once; an unlisted type reaches else and also fails.
    return when (this["type"] ?: return false) {
        "communications", "recommendation", "orders", "retail", "my_reviews", "cart", "guide", "loyalty", "personal_info" -> true
        "write_review", "write_question" -> this["id"]?.isDigitsOnly() == true
        "retail_city", "producer", "search", "pages", "promo", "seller_offers", "info_page" -> !this["name"].isNullOrEmpty()
        "portal", "review", "category", "offer", "warranty" -> this["id"]?.isDigitsOnly() == true
        "comparison" -> this["id"]?.isDigitsOnly() == true && this["ids"].parseIntList.isNotEmpty()
        "promotion" ->
            !this["name"].isNullOrEmpty() ||
                    this["id"]?.isDigitsOnly() == true
        "auth" -> this["utm_id"] == null
        "order", "market_chat", "shop_review" ->
            this["utm_id"] != null &&
                    this["id"]?.isDigitsOnly() == true
        "add_to_cart" -> this["ids"].parseIntList.isNotEmpty()
        "version" -> this["id"]?.isDigitsOnly() == true && this["id"]!!.toInt() > 56300
        else -> false
    }
}
