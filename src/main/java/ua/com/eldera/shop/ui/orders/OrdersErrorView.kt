/*
 * Shows error and empty states for the orders screen, using ErrorView with its own layout and
 * adding a pick-up button that is visible only in the unfiltered empty state.
 */
package ua.com.eldera.shop.ui.orders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import app.di.FeatureFlags
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.view.ErrorView

class OrdersErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ErrorView(context, attrs, defStyleAttr, R.layout.view_error_orders) {

    /**
     * Found once at construction in the layout given to ErrorView, so every visibility change
     * below assumes that layout contains this id.
     */
    private val pickUpButton = findViewById<Button>(R.id.empty_orders_b_pick_up)

    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        // Hidden after the base call, so a button left visible by an earlier empty state does not
        // show beside the error.
        pickUpButton.visibility = View.GONE
    }

    override fun showServerError(onRetryClick: () -> Unit) {
        super.showServerError(onRetryClick)
        pickUpButton.visibility = View.GONE
    }

    /**
     * Filtered results get a "not found" message with no pick-up button. The unfiltered empty
     * state shows the pick-up button only when FeatureFlags.isUa is set, and passes an action text
     * only when showOrderButton is true.
     */
    fun showEmpty(showOrderButton: Boolean, filtered: Boolean, onButtonClick: () -> Unit, onPickUpClick: () -> Unit) {
        if (filtered) {
            showMessage(
                R.drawable.im_empty_search,
                R.string.common_not_found,
                R.string.search_empty_subtitle
            )
            pickUpButton.visibility = View.GONE
        } else {
            val messageRes = if (showOrderButton) R.string.contact_data_enter else null
            showMessage(
                R.drawable.im_empty_orders,
                R.string.orders_no_orders_text,
                R.string.cart_empty_hint_change,
                messageRes,
                onButtonClick
            )
            // Each call replaces the previous listener, so only the latest onPickUpClick runs, and
            // repeated quick taps are debounced.
            pickUpButton.setDebouncedClickListener { onPickUpClick.invoke() }
            pickUpButton.visibility = if (FeatureFlags.isUa) View.VISIBLE else View.GONE
        }
    }
}
