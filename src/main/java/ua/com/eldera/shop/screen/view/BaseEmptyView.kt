/*
 * Shows an empty or error state: an image, a title, an optional description and an optional action
 * button inside a white scroll container. The container inflates a fixed layout into itself. Child
 * views are reached through getters backed by an id-keyed cache that is created on first use.
 * Calling show fills every part and makes the whole container visible. The two preset methods pass
 * fixed resources for the no-connection and failed-request cases and route the button to a retry
 * callback.
 */
package ua.com.eldera.shop.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import java.util.HashMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class BaseEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private val vImage get() = findCachedView<ImageView>(ViewIds.vImage)
    private val vTitle get() = findCachedView<TextView>(ViewIds.vTitle)
    private val vDescription get() = findCachedView<TextView>(ViewIds.vDescription)
    private val vButton get() = findCachedView<Button>(ViewIds.vButton)

    /**
     * Stays null until the first findCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Lets the inflated content stretch to the full height of the scroll view even when it is
        // shorter, so the empty state fills the area.
        isFillViewport = true
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        FrameLayout.inflate(context, R.layout.view_base_empty, this)
    }

    fun show(
        @DrawableRes image: Int?,
        @StringRes titleRes: Int,
        @StringRes descriptionRes: Int?,
        @StringRes buttonTextRes: Int?,
        onButtonClick: (() -> Unit)?
    ) {
        // INVISIBLE rather than GONE keeps the image's space, so the title stays in the same
        // position with or without an image.
        if (image == null) {
            vImage.visibility = View.INVISIBLE
        } else {
            vImage.visibility = View.VISIBLE
            vImage.setImageResource(image)
        }
        vTitle.setText(titleRes)
        // The description collapses with GONE, while the image and button only turn INVISIBLE, so
        // just the text block changes the layout height.
        if (descriptionRes == null) {
            vDescription.visibility = View.GONE
        } else {
            vDescription.visibility = View.VISIBLE
            vDescription.setText(descriptionRes)
        }

        if (buttonTextRes == null) {
            vButton.visibility = View.INVISIBLE
        } else {
            vButton.apply {
                visibility = View.VISIBLE
                setText(buttonTextRes)
                // The callback is nullable, so a button with text but no callback shows and reacts
                // to taps without doing anything.
                setDebouncedClickListener { onButtonClick?.invoke() }
            }
        }
        // The container is made visible last, after all parts are filled, so a hidden empty view
        // reappears with its new content.
        visibility = View.VISIBLE
    }

    fun showNoConnection(onRetryClick: () -> Unit) {
        // Both presets pass the retry lambda as onButtonClick, so the button always has a callback
        // here.
        show(R.drawable.im_bad_connection, R.string.common_no_internet, R.string.common_check_internet, R.string.common_try_again) { onRetryClick.invoke() }
    }

    fun showRequestFailure(onRetryClick: () -> Unit) {
        show(R.drawable.im_bad_request, R.string.request_failure_title, R.string.request_failure_subtitle, R.string.common_try_again) { onRetryClick.invoke() }
    }

    // Looks the view up once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        return cache.getOrPut(id) { findViewById(id) } as T
    }

}
