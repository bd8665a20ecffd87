package app.ui.ext

import android.view.View

/**
 * Same as [View.setOnDebouncedClickListener] with the default delay, for callers that pass the
 * click handler alone.
 */
fun View.setOnDebouncedClickListener(onClick: (View) -> Unit) = setOnDebouncedClickListener(doClick = onClick)
