/*
 * A bottom bar for the offer screen that shows one of three button groups, chosen by the selected
 * tab: purchase actions, a sort row with an add-new button, or a section selector. render is the
 * single entry point: each call rewrites visibility, icons and texts from a BottomBarUiState, then
 * slides the bar in or out by animating translationY. Every click goes through a debounced handler
 * to one Listener callback. Apart from the listener, the only state kept is the views' own
 * visibility and translation left from the previous render.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.ui.binding.PaymentOptionsBinding
import app.di.StyleableAttrIds
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.OfferTab.TAB_ACCESSORIES
import ua.com.eldera.shop.model.OfferTab.TAB_ALL
import ua.com.eldera.shop.model.OfferTab.TAB_ALL_SET
import ua.com.eldera.shop.model.OfferTab.TAB_ANALOGUES
import ua.com.eldera.shop.model.OfferTab.TAB_CHARACTERISTICS
import ua.com.eldera.shop.model.OfferTab.TAB_COMMENTS
import ua.com.eldera.shop.model.OfferTab.TAB_QUESTIONS
import ua.com.eldera.shop.model.OfferTab.TAB_SET
import ua.com.eldera.shop.ui.offer.OfferViewModel

class OfferBottomBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = PaymentOptionsBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Every click handler calls this with a safe call, so clicks are dropped while it is null.
     */
    var listener: Listener? = null

    init {
        this.orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        // Index 0 of the styleable set is the show-shadow flag, defaulting to true; false hides
        // the footer but keeps its space. The array is recycled once the flag is read.
        val array = context.obtainStyledAttributes(attrs, StyleableAttrIds.offerBottomBarViewAttrs, defStyleAttr, 0)
        val showShadow = array.getBoolean(0, true)
        binding.footerView.isInvisible = !showShadow
        array.recycle()

        // Each view is wired to exactly one callback; the compare, sort and accessories callbacks
        // have default no-op bodies in Listener.
        binding.imageThree.setOnDebouncedClickListener { listener?.onCompareClick() }
        binding.imageTwo.setOnDebouncedClickListener { listener?.onCartClick() }
        binding.imageFive.setOnDebouncedClickListener { listener?.onWishClick() }
        binding.imageFour.setOnDebouncedClickListener { listener?.onWaitClick() }
        binding.buttonOne.setOnDebouncedClickListener { listener?.onBuyClick() }
        binding.buttonThree.setOnDebouncedClickListener { listener?.onSimilarClick() }
        binding.layoutOne.setOnDebouncedClickListener { listener?.onSortClick() }
        binding.buttonTwo.setOnDebouncedClickListener { listener?.onNewCommentClick() }
        binding.layoutTwo.setOnDebouncedClickListener { listener?.onAccessoriesClick() }
    }

    /**
     * Visibility is decided first, then the button group, so a tab switch both reveals the bar and
     * fills it in one call.
     */
    fun render(state: OfferViewModel.BottomBarUiState) {
        val selectedTab = state.selectedTab

        if (state.show) {
            // On the two all tabs the bar's visibility follows showOnTabAll; any other tab always
            // makes the bar visible and slides it back.
            if (selectedTab == TAB_ALL || selectedTab == TAB_ALL_SET) {
                isVisible = state.showOnTabAll
                // Slide back in only when the bar was moved away
                if (state.showOnTabAll && y != 0f) {
                    slideIn()
                }
            } else {
                isVisible = true
                slideIn()
            }

            // Four tabs share the purchase group. Any other tab leaves the groups as the previous
            // render left them.
            when (selectedTab) {
                TAB_ALL, TAB_ALL_SET, TAB_SET, TAB_CHARACTERISTICS -> showAllTab(state)
                TAB_COMMENTS -> showCommentsTab(state.commentsSortTitle)
                TAB_QUESTIONS -> showQuestionsTab(state.questionsSortTitle)
                TAB_ACCESSORIES, TAB_ANALOGUES -> showAccessoriesTab(state.accessoriesSectionTitle)
                else -> {}
            }
        } else {
            // The all, all-set and set tabs collapse the bar at once. Other tabs slide it down by
            // its height, so it stays laid out and must be slid back, which render does on those
            // tabs.
            if (selectedTab == TAB_ALL || selectedTab == TAB_ALL_SET || selectedTab == TAB_SET) {
                isGone = true
            } else {
                slideOut()
            }
        }
    }

    private fun slideIn() {
        animate().translationY(0f).setInterpolator(DecelerateInterpolator(2f))
    }

    private fun slideOut() {
        // Moves the bar down by its current height; before layout the height is 0 and nothing
        // visibly moves.
        animate().translationY(height.toFloat()).setInterpolator(AccelerateInterpolator(2f))
    }

    /**
     * Purchase group: the cart icon and buy button need isBuyAvailable, and the wait icon appears
     * only when wishing is available and buying is not. With isWishAvailable true and
     * isBuyAvailable false, the wish and wait icons show and the cart and buy button hide.
     */
    private fun showAllTab(bottomBarState: OfferViewModel.BottomBarUiState) {
        binding.layoutThree.isVisible = true
        binding.layoutFour.isVisible = false
        binding.layoutTwo.isVisible = false

        binding.imageThree.setImageResource(if (bottomBarState.isOfferInComparisons) R.drawable.ic_compare_solid else R.drawable.ic_compare)

        binding.imageTwo.isVisible = bottomBarState.isBuyAvailable
        if (bottomBarState.isBuyAvailable) {
            binding.imageTwo.setImageResource(if (bottomBarState.isOfferInCart) R.drawable.ic_cart_full else R.drawable.ic_cart)
        }

        // The button text is set even when the button ends up hidden, so it is already right if
        // availability changes.
        val buyTextRes = if (bottomBarState.preorder) R.string.button_preorder else R.string.button_buy
        binding.buttonOne.setText(buyTextRes)
        binding.buttonOne.isVisible = bottomBarState.isBuyAvailable

        binding.buttonThree.isVisible = bottomBarState.showSimilar

        binding.imageFive.isVisible = bottomBarState.isWishAvailable
        if (bottomBarState.isWishAvailable) {
            binding.imageFive.setImageResource(if (bottomBarState.isOfferInWishlists) R.drawable.ic_wish_solid else R.drawable.ic_wish_line)
        }

        binding.imageFour.isVisible = bottomBarState.isWishAvailable && !bottomBarState.isBuyAvailable
        // The wait icon image is updated whether or not the icon is shown.
        binding.imageFour.setImageResource(if (bottomBarState.isOfferInWait) R.drawable.ic_wish_full else R.drawable.ic_wish_empty)
    }

    /**
     * Questions and comments share one layout and differ only in the button text; both buttons
     * call onNewCommentClick.
     */
    private fun showQuestionsTab(sortTitle: String) {
        binding.layoutThree.isVisible = false
        binding.layoutFour.isVisible = true
        binding.layoutTwo.isVisible = false
        binding.textTwo.text = sortTitle
        binding.buttonTwo.text = context.getString(R.string.questions_add_new_button)
        isVisible = true
    }

    private fun showCommentsTab(sortTitle: String) {
        binding.layoutThree.isVisible = false
        binding.layoutFour.isVisible = true
        binding.layoutTwo.isVisible = false
        binding.textTwo.text = sortTitle
        binding.buttonTwo.text = context.getString(R.string.feedback_add_new_button)
        isVisible = true
    }

    /**
     * An empty section title shows a default title resource and the larger icon; any other title
     * is shown as given, with the small icon.
     */
    private fun showAccessoriesTab(sectionTitle: String) {
        binding.layoutThree.isVisible = false
        binding.layoutFour.isVisible = false
        binding.layoutTwo.isVisible = true
        binding.textOne.text =
            if (sectionTitle.isEmpty()) binding.textOne.context.getText(R.string.title_all_services) else sectionTitle
        binding.imageOne.setImageResource(if (sectionTitle.isEmpty()) R.drawable.ic_marketplace else R.drawable.ic_marketplace_small)
        isVisible = true
    }

    /**
     * Callbacks with bodies are optional for implementers; the six without bodies must be
     * implemented.
     */
    interface Listener {
        fun onCompareClick() {}
        fun onSortClick() {}
        fun onAccessoriesClick() {}
        fun onBuyClick()
        fun onCartClick()
        fun onWishClick()
        fun onSimilarClick()
        fun onWaitClick()
        fun onNewCommentClick()
    }
}
