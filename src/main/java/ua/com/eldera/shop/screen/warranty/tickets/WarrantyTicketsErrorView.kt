/*
 * Adapts the shared error view to warranty tickets by giving it its own layout and an extra info
 * block. The error states inherited from ErrorView hide that block. showEmpty fills the base empty
 * state and then shows the block with a linked description. Subviews are found through getters
 * that call findViewById on each access.
 */
package ua.com.eldera.shop.screen.warranty.tickets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.view.ErrorView
import ua.com.eldera.shop.utils.exts.view.setTextWithLinks

class WarrantyTicketsErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ErrorView(context, attrs, defStyleAttr, R.layout.view_error_warranty_tickets) {

    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        // The block is hidden after super runs, so one left visible by an earlier showEmpty does
        // not linger beneath the error.
        vLayoutInfo.isVisible = false
    }

    override fun showBadRequest(onRetryClick: () -> Unit) {
        super.showBadRequest(onRetryClick)
        vLayoutInfo.isVisible = false
    }

    fun showEmpty(
        showDetails: Boolean,
        onButtonClick: () -> Unit,
        onLinkClick: (url: String) -> Unit,
    ) {
        // The base show gets the empty-list image and texts, plus a button labelled with the
        // orders menu string that runs onButtonClick.
        show(R.drawable.im_empty_tickets,
            R.string.warranty_tickets_empty_title,
            R.string.warranty_tickets_empty_description,
            R.string.menu_orders,
            onButtonClick)
        // Passing false hides the image, title and description and leaves only the button and the
        // info block; the info screen uses it this way.
        vImage.isVisible = showDetails
        vTitle.isVisible = showDetails
        vDescription.isVisible = showDetails

        vLayoutInfo.isVisible = true
        val text = context.getString(R.string.warranty_tickets_info_description)
        // Links found in the text are tinted green, and tapping one passes its URL to onLinkClick.
        vStep3Description.setTextWithLinks(text, ContextCompat.getColor(context, R.color.rozetka_green)) {
            onLinkClick(it)
        }
    }

    private val vLayoutInfo: LinearLayout get() = findViewById(ViewIds.warrantyTicketsLayoutInfo)
    private val vStep3Description: TextView get() = findViewById(ViewIds.warrantyTicketsStep3Description)
}
