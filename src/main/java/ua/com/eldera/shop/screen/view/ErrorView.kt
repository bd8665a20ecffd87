/*
 * Renders a full-screen placeholder for error and empty states: a white, scrollable panel inflated
 * from a layout resource that holds an image, a title, a description and an action button. The
 * constructor reads two styled attributes, a type string and a snackbar flag. It then inflates the
 * layout and, when the flag is set, strips padding and margins. Every public entry point ends up
 * making the view visible; showNoConnection and showBadRequest pass fixed resources to show, while
 * showEmpty chooses a preset from the stored type.
 */
package ua.com.eldera.shop.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick

/**
 * layoutRes lets callers supply another layout, but it must contain views with the ViewIds error
 * ids, since the getters below declare non-null types and fail when an id is missing.
 */
open class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    layoutRes: Int = R.layout.view_base_empty
) : NestedScrollView(context, attrs, defStyleAttr) {

    companion object

    /**
     * Each getter runs findViewById on every access instead of caching, so these can be used only
     * after init has inflated the layout.
     */
    protected val vImage: ImageView get() = findViewById(ViewIds.errorImage)
    protected val vTitle: TextView get() = findViewById(ViewIds.errorTitle)
    protected val vDescription: TextView get() = findViewById(ViewIds.errorDescription)
    protected val vButton: Button get() = findViewById(ViewIds.errorButton)

    private val vRoot: LinearLayout get() = findViewById(ViewIds.errorRoot)

    /**
     * Raw value of the type attribute; it stays empty when the attribute is absent, which sends
     * showEmpty to its else branch.
     */
    private var type: String = ""

    init {
        // isFillViewport stretches the content to the scroll view's height, so a short placeholder
        // still fills the visible area.
        isFillViewport = true
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        // Attributes are read by index within the ErrorView styleable, position 0 as the type
        // string and position 1 as the snackbar flag; the array is recycled before inflation
        // because nothing more is read from it.
        context.obtainStyledAttributes(attrs, R.styleable.ErrorView, defStyleAttr, 0).run {
            type = getString(0) ?: ""
            val isSnackbar = getBoolean(1, false)
            recycle()

            // inflate attaches the layout as this view's child; the snackbar adjustments must come
            // after it, because the getters find nothing before then.
            inflate(context, layoutRes, this@ErrorView)

            // Snackbar mode zeroes the root padding and the top margins and fixes the image to a
            // 168 by 168 dp square through dpToPx, giving a compact layout.
            if (isSnackbar) {
                vRoot.updatePadding(left = 0, top = 0, right = 0, bottom = 0)
                vImage.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = 0
                    height = 168.dpToPx
                    width = 168.dpToPx
                }
                vTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = 0 }
                vDescription.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = 0 }
            }
        }
    }

    /**
     * Every argument is a resource id. A null image, description or button hides that part, while
     * the title is always set. Called with no arguments, it shows the empty-search image and the
     * common empty-list title, with the description and button hidden.
     */
    fun show(
        @DrawableRes imageRes: Int? = R.drawable.im_empty_search,
        @StringRes titleRes: Int = R.string.common_empty_list_title,
        @StringRes descriptionRes: Int? = null,
        @StringRes buttonRes: Int? = null,
        onButtonClick: (() -> Unit)? = null
    ) {
        if (imageRes == null) {
            // INVISIBLE rather than GONE keeps the image's space in the layout, so the text below
            // does not shift up; the description and button use GONE and collapse.
            vImage.visibility = View.INVISIBLE
        } else {
            vImage.visibility = View.VISIBLE
            vImage.setImageResource(imageRes)
        }
        vTitle.setText(titleRes)
        if (descriptionRes == null) {
            vDescription.visibility = View.GONE
        } else {
            vDescription.visibility = View.VISIBLE
            vDescription.setText(descriptionRes)
        }
        if (buttonRes == null) {
            vButton.visibility = View.GONE
        } else {
            vButton.visibility = View.VISIBLE
            vButton.setText(buttonRes)
            // A null onButtonClick leaves a visible button whose click does nothing; the handler
            // is registered through onDebouncedClick.
            vButton.onDebouncedClick { onButtonClick?.invoke() }
        }
        // The view is made visible last, so it appears only after its children have been filled.
        visibility = View.VISIBLE
    }

    /**
     * Example: all four resources are passed, so the image, the description and a retry button all
     * show, and a tap on the button calls onRetryClick.
     */
    open fun showNoConnection(onRetryClick: () -> Unit) = show(
        R.drawable.im_bad_connection,
        R.string.common_no_internet,
        R.string.common_check_internet,
        R.string.common_try_again,
        onRetryClick
    )

    open fun showBadRequest(onRetryClick: () -> Unit) = show(
        R.drawable.im_bad_request,
        R.string.request_failure_title,
        R.string.request_failure_subtitle,
        R.string.common_try_again,
        onRetryClick
    )

    /**
     * Shows the empty state matching the type set through the layout attribute.
     */
    open fun showEmpty(onButtonClick: (() -> Unit)?) {
        // Matching uses the exact attribute string. Branches that pass fewer arguments rely on
        // show's defaults: for "2", buttonRes and onButtonClick default to null, so the button is
        // hidden and onButtonClick is not used. "5" and "15" pass a null image, which leaves blank
        // space where the image would be.
        when (type) {
            "0" -> show(
                R.drawable.im_empty_wishlist,
                R.string.common_empty_list_title,
                R.string.wishlists_no_wishlist_offer_subtitle,
                R.string.wishlist_to_catalog,
                onButtonClick
            )
            "1" -> show(
                R.drawable.im_empty_wishlists,
                R.string.wishlists_no_wishlists_title,
                R.string.wishlists_no_wishlists_subtitle,
                R.string.wishlists_create_new,
                onButtonClick
            )
            "2" -> show(
                R.drawable.im_feedback_sent,
                R.string.feedback_feedback_sent,
                R.string.feedback_feedback_connect
            )
            "3" -> show(
                R.drawable.im_empty_search,
                R.string.feedback_contact,
                R.string.feedback_contact_later
            )
            "4" -> show(
                R.drawable.ic_empty_comments,
                R.string.seller_comments_zero,
                R.string.comments_be_first,
                null
            )
            "5" -> show(
                null,
                R.string.discounts_empty_title,
                R.string.discounts_empty_subtitle,
                R.string.menu_promotions,
                onButtonClick
            )
            "6" -> show(
                R.drawable.im_empty_search,
                R.string.catalog_zero_title,
                R.string.catalog_zero_by_filter,
                R.string.catalog_clear_filter,
                onButtonClick
            )
            "7" -> show(
                R.drawable.im_empty_recent,
                R.string.viewed_no_offers_fragment_title,
                R.string.viewed_no_offers_fragment_hint,
                R.string.wishlist_to_catalog,
                onButtonClick
            )
            "8" -> show(
                R.drawable.im_empty_notifications,
                R.string.notices_empty_title,
                R.string.notices_empty_subtitle,
                R.string.promotions_title,
                onButtonClick
            )
            "9" -> show(
                R.drawable.im_empty_recent,
                R.string.common_not_found,
                R.string.offer_size_chart_empty,
                null,
                null
            )
            "10" -> show(
                R.drawable.im_empty_compare_list,
                R.string.comparisons_no_item_fragment_text,
                R.string.comparisons_no_item_fragment_hint,
                R.string.wishlist_to_catalog,
                onButtonClick
            )
            "11" -> show(
                R.drawable.ic_empty_market_chats,
                R.string.market_chats_empty_title,
                R.string.market_chats_empty_description
            )
            "12" -> show(
                R.drawable.im_empty_orders,
                R.string.orders_no_orders_text,
                R.string.cart_empty_hint_change,
                null,
                null
            )
            "13" -> show(
                R.drawable.im_empty_search,
                R.string.promotions_empty_list_title,
                null,
                R.string.promotions_empty_list_button,
                onButtonClick
            )
            "14" -> show(
                R.drawable.im_empty_search,
                R.string.common_not_found,
                R.string.search_empty_subtitle
            )
            "15" -> show(
                null,
                R.string.promotion_empty_list_title,
                null,
                R.string.promotion_empty_list_button,
                onButtonClick
            )
            "16" -> show(
                R.drawable.im_empty_search,
                R.string.catalog_zero_title,
                R.string.catalog_zero_by_filter,
                R.string.catalog_clear_filter,
                onButtonClick
            )
            "17" -> show(
                R.drawable.ic_empty_comments,
                R.string.comments_questions_zero,
                R.string.comments_question_be_first,
                R.string.common_question,
                onButtonClick
            )
            "18" -> show(
                R.drawable.ic_empty_recipients,
                R.string.recipients_empty,
                null,
                R.string.recipients_add,
                onButtonClick
            )
            "19" -> show(
                R.drawable.im_empty_scan_history,
                R.string.scan_history_empty_title,
                buttonRes = R.string.go_catalog,
                onButtonClick = onButtonClick
            )
            else -> {
                // Fallback for an empty or unmatched type: the title and description are set
                // directly without calling show, so the image and button keep whatever visibility
                // and text they already had.
                vTitle.text = context.getString(R.string.common_empty_list_title)
                vDescription.visibility = View.GONE
                // The handler is still attached, so if the button is visible from earlier state, a
                // tap calls onButtonClick.
                vButton.onDebouncedClick { onButtonClick?.invoke() }
            }
        }
        // Needed for the else branch, which does not go through show; for the matched branches it
        // repeats what show has already done.
        visibility = View.VISIBLE
    }
}
