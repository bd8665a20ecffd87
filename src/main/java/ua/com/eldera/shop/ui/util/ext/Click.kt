package ua.com.eldera.shop.ui.util.ext

import android.view.View

/**
 * Same as [View.setDebouncedClickListener] with the default delay, for callers that pass the
 * click handler alone.
 */
fun View.setDebouncedClickListener(block: (View) -> Unit) = setDebouncedClickListener(doClick = block)
