/*
 * A white bottom bar for an offer screen that shows one of three rows, chosen by the selected tab
 * in a BottomBarUiState. The rows are product actions, a comments/questions sort row and an
 * accessories row. render either slides the bar out or slides it back and fills the matching row.
 * Each button passes its throttled click to the one optional Listener. Sliding and visibility are
 * separate: hide only moves the bar down, while the tab methods set isVisible.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class OfferBottomBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val vShadow: View get() = findViewById(ViewIds.vShadow)
    private val vCart: ImageView get() = findViewById(ViewIds.vCart)
    private val vCompare: ImageView get() = findViewById(ViewIds.vCompare)
    private val vWish: ImageView get() = findViewById(ViewIds.vWish)
    private val vBuy: Button get() = findViewById(ViewIds.vBuy)
    private val vWait: Button get() = findViewById(ViewIds.vWait)
    private val vCommentsSort: LinearLayout get() = findViewById(ViewIds.vCommentsSort)
    private val vCommentsSortText: TextView get() = findViewById(ViewIds.vCommentsSortText)
    private val vCommentsNew: Button get() = findViewById(ViewIds.vCommentsNew)
    private val vTabAccessories: LinearLayout get() = findViewById(ViewIds.vTabAccessories)
    private val vAccessoriesText: TextView get() = findViewById(ViewIds.vAccessoriesText)
    private val vTabAll: LinearLayout get() = findViewById(ViewIds.vTabAll)
    private val vTabComments: LinearLayout get() = findViewById(ViewIds.vTabComments)


    /**
     * Read at click time, so it may be set after construction; while it is null, clicks do
     * nothing.
     */
    var listener: Listener? = null

    /**
     * Compare, comments-sort and accessories-tab clicks have empty default bodies, so implementers
     * may skip them, but the other five must be implemented.
     */
    interface Listener {
        fun onCompareClick() {
        }

        fun onCartClick()

        fun onWishClick()

        fun onBuyClick()

        fun onWaitClick()

        fun onCommentsSortClick() {
        }

        fun onCommentsNewClick()

        fun onAccessoriesTabClick() {}

    }

    init {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        // Inflation has to come before the child lookups below, including vShadow.
        inflate(context, R.layout.view_offer_bottom_bar, this)
        // bottomBarShowShadow defaults to
        // true, so the shadow shows unless turned off. The typed array must be recycled after
        // reading.
        val a = context.obtainStyledAttributes(attrs, R.styleable.OfferBottomBarView, defStyleAttr, 0)
        val showShadow = a.getBoolean(R.styleable.OfferBottomBarView_bottomBarShowShadow, true)
        vShadow.visibility = if (showShadow) View.VISIBLE else View.GONE
        a.recycle()
        vCompare.setThrottledClickListener { listener?.onCompareClick() }
        vCart.setThrottledClickListener { listener?.onCartClick() }
        vWish.setThrottledClickListener { listener?.onWishClick() }
        vBuy.setThrottledClickListener { listener?.onBuyClick() }
        vWait.setThrottledClickListener { listener?.onWaitClick() }
        vCommentsSort.setThrottledClickListener { listener?.onCommentsSortClick() }
        vCommentsNew.setThrottledClickListener { listener?.onCommentsNewClick() }
        vTabAccessories.setThrottledClickListener { listener?.onAccessoriesTabClick() }
    }

    fun hide() {
        // The distance is the bar's height when called, so before layout, when the height is still
        // 0, the bar does not move.
        animate().translationY(height.toFloat()).setInterpolator(AccelerateInterpolator(2f))
    }

    fun show() {
        animate().translationY(0f).setInterpolator(DecelerateInterpolator(2f))
    }

    fun render(state: OfferViewModel.BottomBarUiState) {
        if (state.show) {
            show()
            // TAB_ALL and TAB_CHARACTERISTICS share the product row, and any other tab leaves the
            // rows as they were last set.
            when (state.selectedTab) {
                OfferTab.TAB_ALL -> showProductTab(state)
                OfferTab.TAB_CHARACTERISTICS -> showProductTab(state)
                OfferTab.TAB_ACCESSORIES -> showAccessoriesTab(state.accessoriesSectionTitle)
                OfferTab.TAB_COMMENTS -> showCommentsTab(state.commentsSortTitle)
                OfferTab.TAB_QUESTIONS -> showQuestionsTab(state.questionsSortTitle)
                else -> {}
            }
        } else hide()
    }

    private fun showAccessoriesTab(title: String) {
        vTabAll.isVisible = false
        vTabComments.isVisible = false
        vTabAccessories.isVisible = true
        // An empty section title falls back to a fixed string resource.
        vAccessoriesText.text =
            if (title.isNotEmpty()) title else vAccessoriesText.context.getText(R.string.common_category_no)
        isVisible = true
    }

    fun showProductTab(state: OfferViewModel.BottomBarUiState) {
        vTabAll.isVisible = true
        vTabComments.isVisible = false
        vTabAccessories.isVisible = false
        // Only this tab can hide the whole bar. It stays visible if buying or wishlisting is
        // possible. render has already called show, so a bar that is slid in can still be gone.
        isVisible = state.isBuyAvailable || state.isWishAvailable
        vCompare.setImageResource(if (state.isOfferInComparisons) R.drawable.ic_compare_in else R.drawable.ic_compare)
        vCart.isVisible = state.isBuyAvailable
        // The cart icon is only refreshed when the cart is shown.
        if (state.isBuyAvailable) {
            vCart.setImageResource(if (state.isOfferInCart) R.drawable.ic_cart_in else R.drawable.ic_cart)
        }
        vBuy.setText(if (state.preorder) R.string.offer_preorder else R.string.common_buy_now)
        vBuy.isVisible = state.isBuyAvailable
        vWish.isVisible = state.isWishAvailable
        // With buying off and wishlisting on, the cart and buy button are hidden, and the wish
        // icon and wait button show. The wait label tracks whether the offer is already in a
        // wishlist.
        if (state.isWishAvailable) {
            vWish.setImageResource(if (state.isOfferInWishlists) R.drawable.ic_wish_in else R.drawable.ic_wish)
            vWait.isVisible = state.isWishAvailable && !state.isBuyAvailable
            if (state.isOfferInWishlists) {
                vWait.setText(R.string.offer_in_wait)
            } else {
                vWait.setText(R.string.offer_to_wait)
            }
        }
    }

    /**
     * Shares the sort row with showCommentsTab and differs only in the label of the new-item
     * button. Both tabs therefore report clicks through onCommentsSortClick and
     * onCommentsNewClick.
     */
    private fun showQuestionsTab(title: String) {
        vTabAll.isVisible = false
        vTabComments.isVisible = true
        vTabAccessories.isVisible = false
        vCommentsSortText.text = title
        vCommentsNew.text = context.getString(R.string.common_question)
        isVisible = true
    }

    private fun showCommentsTab(title: String) {
        vTabAll.isVisible = false
        vTabComments.isVisible = true
        vTabAccessories.isVisible = false
        vCommentsSortText.text = title
        vCommentsNew.text = context.getString(R.string.common_leave_comment)
        isVisible = true
    }
}
