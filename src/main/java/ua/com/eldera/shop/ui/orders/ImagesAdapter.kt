package ua.com.eldera.shop.ui.orders

/**
 * The order images strip (PhotoListItem image and counter cells) under the name other screens
 * import it by.
 */
typealias ImagesAdapter = OrdersAdapter
