/*
 * Provides a tappable search-bar card. A tap on the card goes to onSearchClick and a tap on the
 * inner barcode icon goes to onBarcodeClick, both through a listener that the host sets. init
 * styles the card first, then inflates the layout and wires the clicks.
 */
package ua.com.eldera.shop.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.isBarcodeAvailable
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val vBarcode: ImageView get() = findViewById(ViewIds.searchBarcode)

    /**
     * The listener is read when a click arrives, so it may be assigned after construction; while
     * it is null, clicks do nothing.
     */
    var listener: SearchListener? = null

    init {
        setCardElevation(0f)
        strokeWidth = 2.dpToPx
        setStrokeColor(ContextCompat.getColor(context, R.color.black_20))
        radius = resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
        setRippleColor(ContextCompat.getColorStateList(context, R.color.green_opacity_30))

        inflate(context, R.layout.view_search, this)

        // initViews must run after inflation, because vBarcode looks up a child of the inflated
        // layout.
        initViews()
    }

    private fun initViews() {
        onDebouncedClick { listener?.onSearchClick() }
        // The icon collapses when context.isBarcodeAvailable is false; its click handler is still
        // registered, but a GONE view receives no taps.
        vBarcode.visibility = if (context.isBarcodeAvailable) View.VISIBLE else View.GONE
        vBarcode.onDebouncedClick { listener?.onBarcodeClick() }
    }

    interface SearchListener {
        fun onSearchClick()
        fun onBarcodeClick()
    }
}
