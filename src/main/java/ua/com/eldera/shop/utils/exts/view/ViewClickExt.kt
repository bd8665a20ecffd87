/*
 * Attaches click listeners to views and menu items. Every View extension whose name speaks of
 * debounce, throttle, safe, single or delay ends in setDebouncedClick, which wraps onClick in a
 * DebouncingOnClickListener with 300. The four others set a plain listener that runs onClick on
 * every click. The menu item version passes parentView, its delay and the callback to
 * DebouncingOnMenuItemClickListener.
 */
package ua.com.eldera.shop.utils.exts.view

import android.view.MenuItem
import android.view.View
import ua.com.eldera.shop.ui.base.listener.DebouncingOnClickListener
import ua.com.eldera.shop.ui.base.listener.DebouncingOnMenuItemClickListener

/**
 * The debounced click listeners: a click runs onClick and drops every click within 300 ms of
 * it. Those not named debounced, throttled, safe, single or delayed are plain click listeners.
 */
fun View.setDebouncedClick(onClick: (View) -> Unit) =
    setOnClickListener(DebouncingOnClickListener(300, onClick))

/**
 * Every function from here down to setOnClickWithDelay is the same call under another name. A view
 * holds one OnClickListener, so a second call on the same view replaces the first listener.
 */
fun View.onDebouncedClick(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.onDebounceClick(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.onClickDebounced(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.debounceClick(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.clickWithDebounce(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnDebouncedClick(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setDebounceClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnDebounceClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setDebouncedOnClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnClickListenerDebounced(onClick: (View) -> Unit) = setDebouncedClick(onClick)

/**
 * The throttled, safe, single and delayed names all use the same fixed 300. None of them lets the
 * caller pass another delay.
 */
fun View.setThrottledClickListener(listener: (View) -> Unit) = setDebouncedClick(listener)

fun View.setOnThrottledClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setThrottledOnClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.onThrottledClick(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnSafeClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setSafeClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setSafeOnClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.onSafeClick(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnSingleClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.singleClick(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setDelayedClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnDelayedClickListener(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnClickListenerWithDelay(onClick: (View) -> Unit) = setDebouncedClick(onClick)

fun View.setOnClickWithDelay(onClick: (View) -> Unit) = setDebouncedClick(onClick)

/**
 * A plain listener: each click reaches onClick, with no time window between clicks. The same holds
 * for setClick and setClickListener.
 */
fun View.onClick(onClick: (View) -> Unit) = setOnClickListener { onClick(it) }

fun View.setClick(onClick: (View) -> Unit) = setOnClickListener { onClick(it) }

fun View.setClickListener(onClick: (View) -> Unit) = setOnClickListener { onClick(it) }

/**
 * Nothing is scaled or animated here; it sets the same plain click listener as onClick.
 */
fun View.setOnClickScaleListener(onClick: (View) -> Unit) = setOnClickListener { onClick(it) }

/**
 * The item's view (found under parentView by the item id), or else parentView, carries the
 * re-enable callback.
 */
fun MenuItem.setThrottledClickListener(
    parentView: View,
    delayMillis: Long = 300,
    doClick: (MenuItem) -> Unit,
): MenuItem = setOnMenuItemClickListener(DebouncingOnMenuItemClickListener(parentView, delayMillis, doClick))
