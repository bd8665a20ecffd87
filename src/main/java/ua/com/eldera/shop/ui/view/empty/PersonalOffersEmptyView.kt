/*
 * Shows a two-button empty state for personal offers: the second button forwards to a fat-menu
 * callback and the first to an auth callback. All text and images come from the inflated layout,
 * since this code sets none. setAuthVisible toggles only the first button.
 */
package ua.com.eldera.shop.ui.view.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import app.ui.binding.TwoButtonBarBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.getColor

class PersonalOffersEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so init adds its root as the only child.
     */
    private val binding = TwoButtonBarBinding.inflate(LayoutInflater.from(context))

    private var onFatMenuClick: (() -> Unit)? = null
    private var onAuthClick: (() -> Unit)? = null

    init {
        addView(binding.root)
        isFillViewport = true
        setBackgroundColor(getColor(context, R.color.fill_neutral_primary_base))

        binding.secondButton.setOnDebouncedClickListener { handleFatMenuClick(it) }
        binding.firstButton.setOnDebouncedClickListener { handleAuthClick(it) }
    }

    /**
     * Ignored until setListeners stores a callback.
     */
    private fun handleFatMenuClick(view: View) = onFatMenuClick?.invoke()

    private fun handleAuthClick(view: View) = onAuthClick?.invoke()

    /**
     * Both callbacks are replaced together. Note that the first button maps to auth and the second
     * to fat menu.
     */
    fun setListeners(onFatMenuClick: () -> Unit, onAuthClick: () -> Unit) {
        this.onFatMenuClick = onFatMenuClick
        this.onAuthClick = onAuthClick
    }

    /**
     * Affects only the auth (first) button. The fat-menu button is always left visible.
     */
    fun setAuthVisible(visible: Boolean) {
        binding.firstButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
