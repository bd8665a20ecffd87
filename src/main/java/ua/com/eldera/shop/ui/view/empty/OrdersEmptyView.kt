/*
 * Shows an orders empty state whose primary button forwards to an auth callback and whose
 * secondary button forwards to a pick-up callback, both set through setListeners. The two show
 * methods fill the same panel with different icon and texts and toggle the whole view. Passing
 * show=false only hides the view and leaves its contents as they were.
 */
package ua.com.eldera.shop.ui.view.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import app.ui.binding.ActionPanelBinding3
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.getColor

class OrdersEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so init adds its root as the scroll view's only child.
     */
    private val binding = ActionPanelBinding3.inflate(LayoutInflater.from(context))

    private var onAuthClick: (() -> Unit)? = null
    private var onPickUpClick: (() -> Unit)? = null

    init {
        addView(binding.root)
        isFillViewport = true
        setBackgroundColor(getColor(context, R.color.fill_neutral_primary_base))

        binding.primaryButton.setOnDebouncedClickListener { handleAuthClick(it) }
        binding.secondaryButton.setOnDebouncedClickListener { handlePickUpClick(it) }
    }

    /**
     * Does nothing until setListeners has been called.
     */
    private fun handleAuthClick(view: View) = onAuthClick?.invoke()

    private fun handlePickUpClick(view: View) = onPickUpClick?.invoke()

    /**
     * Both callbacks are replaced together. Passing only one is not possible.
     */
    fun setListeners(onAuthClick: () -> Unit, onPickUpClick: () -> Unit) {
        this.onAuthClick = onAuthClick
        this.onPickUpClick = onPickUpClick
    }

    /**
     * For example, show=true, showAuth=false and showPickUp=true leaves only the secondary
     * (pick-up) button visible.
     */
    fun showWithAuthAndPickUp(show: Boolean, showAuth: Boolean, showPickUp: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binding.iconView.setImageResource(R.drawable.ic_24_cart_moved)
            binding.subtitleText.setText(R.string.orders_empty_auth_message)
            binding.titleText.setText(R.string.orders_empty_title)
            binding.primaryButton.visibility = if (showAuth) View.VISIBLE else View.GONE
            binding.secondaryButton.visibility = if (showPickUp) View.VISIBLE else View.GONE
        }
    }

    fun showWithAuth(show: Boolean, showAuth: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            // This variant always hides the secondary button. Pick-up clicks become reachable
            // again only after showWithAuthAndPickUp shows that button.
            binding.iconView.setImageResource(R.drawable.ic_24_badge_close)
            binding.subtitleText.setText(R.string.profile_main_orders_history)
            binding.titleText.setText(R.string.orders_empty_view_link_orders)
            binding.primaryButton.visibility = if (showAuth) View.VISIBLE else View.GONE
            binding.secondaryButton.visibility = View.GONE
        }
    }
}
