/*
 * Lists the offer screen's tabs, each with a fixed position index.
 */
package ua.com.eldera.shop.screen.offer

enum class OfferTab(val index: Int) {
    TAB_ALL(0),
    TAB_CHARACTERISTICS(1),
    TAB_COMMENTS(2),
    TAB_VIDEOS(3),
    TAB_ACCESSORIES(4);
}
