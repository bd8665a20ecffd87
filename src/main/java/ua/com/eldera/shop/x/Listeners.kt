package ua.com.eldera.shop.x

/** Listeners of ua.com.eldera.shop.listeners and app.ui.listeners under the package some screens import them from. */
typealias EndlessScrollListener = ua.com.eldera.shop.listeners.EndlessScrollListener

typealias PhoneMaskWatcher = app.ui.listeners.PhoneMaskWatcher
