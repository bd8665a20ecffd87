package ua.com.eldera.shop.listeners

/** The text watchers of app.ui.listeners under the names some screens use. */
typealias TextWatcherAdapter = app.ui.listeners.TextWatcherCallbacks

typealias PhoneTextWatcher = app.ui.listeners.PhoneMaskWatcher
