/*
 * A stroked card that works as a search bar and routes three kinds of tap to a SearchViewListener.
 * A tap on the card calls onSearch, a tap on the first image calls onMicrophone, and a tap on the
 * second image calls onScan. The scan image is shown only when the device has a camera and
 * FeatureFlags.scannerEnabled is true. The public listener is read only when a tap happens, so
 * taps made before one is set do nothing.
 */
package ua.com.eldera.shop.ui.view

import ua.com.eldera.shop.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.di.FeatureFlags
import app.ui.binding.ImageTextBinding
import com.google.android.material.card.MaterialCardView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.hasCamera

class SearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : MaterialCardView(context, attrs, defStyleAttr) {
    private val binding = ImageTextBinding.inflate(LayoutInflater.from(context), this)

    init {
        cardElevation = 0f
        // A 2 dp stroke, converted to pixels for the current density.
        strokeWidth = 2.dpToPx()
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.search_view_background))
        strokeColor = ContextCompat.getColor(context, R.color.search_view_stroke)
        radius = resources.getDimensionPixelSize(R.dimen.corner_radius_8).toFloat()
        setRippleColor(ContextCompat.getColorStateList(context, R.color.search_view_ripple))
        setupViews()
    }

    var listener: SearchViewListener? = null

    private fun setupViews() {
        setOnDebouncedClickListener { onSearchBarClick(it) }
        binding.imageFirst.setOnDebouncedClickListener { onMicrophoneIconClick(it) }
        binding.imageSecond.apply {
            // This check runs once, at construction, so a later change to the flag does not change
            // the image's visibility.
            isVisible = context.hasCamera() && FeatureFlags.scannerEnabled
            setOnDebouncedClickListener { onScanIconClick(it) }
        }
    }

    private fun onSearchBarClick(view: View) {
        listener?.onSearch()
    }

    private fun onMicrophoneIconClick(view: View) {
        listener?.onMicrophone()
    }

    private fun onScanIconClick(view: View) {
        listener?.onScan()
    }

    interface SearchViewListener {
        fun onSearch()

        fun onMicrophone()

        fun onScan()
    }
}
