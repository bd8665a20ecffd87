package ua.com.eldera.shop.recycler

/** The list scroll listener under the package some screens import it from. */
typealias ScrollListener = ua.com.eldera.shop.listeners.ScrollListener
