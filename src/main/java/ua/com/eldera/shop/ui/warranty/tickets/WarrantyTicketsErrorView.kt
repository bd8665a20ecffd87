/*
 * Extends ErrorView with an extra block, contentLayout, that holds linkText. The empty-ticket
 * showError fills in fixed image, title, description and button resources. It then sets the
 * visibility of these views, shows contentLayout and sets the linked text. The no-connection and
 * server-error overrides hide contentLayout, so the link block only shows in the empty state.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.ui.ext.setHtmlWithLinks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.view.ErrorView

class WarrantyTicketsErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ErrorView(context, attrs, defStyleAttr, R.layout.warranty_tickets_error_view) {
    /**
     * Looked up once during construction, which runs after the superclass constructor has been
     * given this layout id.
     */
    private val contentLayout: LinearLayout = findViewById(R.id.content_layout)
    private val linkText: TextView = findViewById(R.id.link_text)

    /**
     * The empty state (no requests; the fragment's showEmptyError): its button opens the orders.
     * With showImage false, the image, title and description are hidden, leaving the button and
     * link text. Links in the text are passed to onLinkClick.
     */
    fun showError(
        showImage: Boolean,
        onButtonClick: () -> Unit,
        onLinkClick: (String) -> Unit
    ) {
        // The visibility changes below run after this base call, so they win over whatever it set
        // for these views.
        showError(R.drawable.im_empty_tickets, titleRes = R.string.warranty_tickets_empty_title, descriptionRes = R.string.warranty_tickets_empty_description, buttonRes = R.string.menu_orders, onClick = onButtonClick)
        vImage.isVisible = showImage
        vTitle.isVisible = showImage
        vDescription.isVisible = showImage
        contentLayout.visibility = View.VISIBLE
        // Link clicks from the HTML text are passed on to the caller's onLinkClick.
        linkText.setHtmlWithLinks(
            context.getString(R.string.warranty_tickets_error_link),
            maskedLinkColor = ContextCompat.getColor(context, R.color.grey_neutral_1000),
            onLinkClick = { onLinkClick(it) }
        )
    }

    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        // Hiding the block here stops link text left over from an earlier empty state from showing
        // under the connection error.
        contentLayout.visibility = View.GONE
    }

    override fun showServerError(onRetryClick: () -> Unit) {
        super.showServerError(onRetryClick)
        contentLayout.visibility = View.GONE
    }
}
