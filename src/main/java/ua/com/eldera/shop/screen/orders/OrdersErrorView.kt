/*
 * Extends the shared error view with a pick-up button that appears only in the empty-orders state.
 * The no-connection and bad-request states hide the button so it does not stay visible after an
 * earlier showEmpty. showEmpty fills in the empty-orders image and texts through the base show
 * call, and passes the authorization label only when showAuthorization is true. It then attaches
 * onPickUpClick to the button and makes it visible.
 */
package ua.com.eldera.shop.screen.orders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.view.ErrorView
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class OrdersErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ErrorView(context, attrs, defStyleAttr, R.layout.view_error_orders) {

    /**
     * The button is looked up on each access in the layout passed to the base constructor.
     */
    private val vPickUp: Button
        get() = findViewById(ViewIds.vPickUp)

    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        vPickUp.visibility = View.GONE
    }

    override fun showBadRequest(onRetryClick: () -> Unit) {
        super.showBadRequest(onRetryClick)
        vPickUp.visibility = View.GONE
    }

    fun showEmpty(showAuthorization: Boolean, onButtonClick: () -> Unit, onPickUpClick: () -> Unit) {
        show(
            R.drawable.im_empty_orders,
            R.string.orders_no_orders_text,
            R.string.cart_empty_hint_change,
            if (showAuthorization) R.string.no_auth_authorization else null,
            onButtonClick
        )
        // Each showEmpty call replaces the previous pick-up listener rather than adding another
        // one.
        vPickUp.setDebouncedClickListener {
            onPickUpClick()
        }
        vPickUp.visibility = View.VISIBLE
    }
}
