/*
 * A NestedScrollView that shows an empty-state screen made of an image, a title, an optional
 * description and an optional button. During construction it reads a mode string from the XML
 * attribute and calls bind with the matching set of resources. The button's click forwards to a
 * listener that callers install later through setOnClick. Callers can also change the button's
 * visibility and the description text after construction.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.view.setOnClickListenerWithDelay
import ua.com.eldera.shop.util.ext.getColorCompat
import xd.EmptyViewBinding

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    companion object {
        const val MODE_WISHLISTS_TO_CATALOG = 0
        const val MODE_NO_WISHLISTS = 1
        const val MODE_NO_CATEGORY_CONTENT = 2
        const val MODE_NO_POPULAR_COMMENTS = 3
        const val MODE_NO_ITEMS = 4
        const val MODE_ZERO_BY_FILTER = 5
        const val MODE_VIEWED_TO_CATALOG = 6
        const val MODE_NO_NOTIFICATIONS = 7
        const val MODE_NO_REQUEST = 8
        const val MODE_COMPARE_LIST_EMPTY = 9
        const val MODE_NO_MARKET_CHATS = 10
        const val MODE_NO_ORDERS = 11
        const val MODE_NO_PROMOTIONS = 12
        const val MODE_NO_PRODUCTS = 13
        const val MODE_USER_NO_ITEMS = 14
        const val MODE_CLEAR_FILTER = 15
        const val MODE_ZERO_COMMENTS = 16
        const val MODE_NO_RECIPIENTS = 17
        const val MODE_NO_SCAN_HISTORY = 18
        const val MODE_NO_OFFERS_SPECIFIC_ALL_PROMOTIONS = 19
        const val MODE_NO_FIT_PROFILES = 20
        const val MODE_NO_COMMENTS = 21
        const val MODE_NO_PARCELS = 22
    }

    /**
     * Inflated without a parent and attached in init as the single child a NestedScrollView
     * permits; adding a second child would throw.
     */
    private val binding = EmptyViewBinding.inflate(LayoutInflater.from(context))

    /**
     * Stays null until setOnClick is called, so button clicks before then have no effect.
     */
    private var buttonClickListener: (() -> Unit)? = null

    init {
        addView(binding.root)
        // Stretches the inflated content to the viewport height, so short empty-state content can
        // fill the screen instead of wrapping at the top.
        isFillViewport = true
        setBackgroundColor(context.getColorCompat(R.color.background))

        // The typed array is recycled right after the one read, because only the mode is needed
        // from it.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0)
        // A missing attribute gives null, and orEmpty turns it into a string that matches no mode,
        // so the else branch is used.
        val mode = typedArray.getString(R.styleable.EmptyView_mode).orEmpty()
        typedArray.recycle()
        // The attribute is read as a string, so each mode constant is compared in its string form.
        // For example, mode="5" matches "$MODE_ZERO_BY_FILTER", and "15" reaches the same filter
        // layout. Branches that leave out an argument fall back to bind's defaults.
        // MODE_USER_NO_ITEMS therefore shows no image and no description, only a title and a
        // button.
        when (mode) {
            "$MODE_WISHLISTS_TO_CATALOG" -> bind(
                R.drawable.im_empty_wishlist,
                R.string.common_empty_list_title,
                R.string.wishlists_no_wishlist_offer_subtitle,
                R.string.wishlist_to_catalog
            )
            "$MODE_NO_WISHLISTS" -> bind(
                R.drawable.im_empty_wishlists,
                R.string.wishlists_no_wishlists_title,
                R.string.wishlists_no_wishlists_subtitle,
                R.string.wishlists_create_new
            )
            "$MODE_NO_CATEGORY_CONTENT" -> bind(
                R.drawable.im_empty_search,
                R.string.feedback_contact,
                R.string.feedback_contact_later
            )
            "$MODE_NO_POPULAR_COMMENTS" -> bind(
                R.drawable.ic_empty_comments,
                R.string.seller_comments_zero,
                R.string.comments_be_first
            )
            "$MODE_NO_ITEMS" -> bind(
                null,
                R.string.discounts_empty_title,
                R.string.discounts_empty_subtitle,
                R.string.menu_promotions
            )
            "$MODE_ZERO_BY_FILTER", "$MODE_CLEAR_FILTER" -> bind(
                R.drawable.im_empty_search,
                R.string.catalog_zero_title,
                R.string.catalog_zero_by_filter,
                R.string.catalog_clear_filter
            )
            "$MODE_VIEWED_TO_CATALOG" -> bind(
                R.drawable.im_empty_recent,
                R.string.viewed_no_offers_fragment_title,
                R.string.viewed_no_offers_fragment_hint,
                R.string.wishlist_to_catalog
            )
            "$MODE_NO_NOTIFICATIONS" -> bind(
                R.drawable.im_empty_notifications,
                R.string.notices_empty_title,
                R.string.notices_empty_subtitle,
                R.string.promotions_title
            )
            "$MODE_NO_REQUEST" -> bind(
                R.drawable.im_empty_recent,
                R.string.common_not_found,
                R.string.offer_size_chart_empty
            )
            "$MODE_COMPARE_LIST_EMPTY" -> bind(
                R.drawable.im_empty_compare_list,
                R.string.comparisons_no_item_fragment_text,
                R.string.comparisons_no_item_fragment_hint,
                R.string.wishlist_to_catalog
            )
            "$MODE_NO_MARKET_CHATS" -> bind(
                R.drawable.ic_empty_market_chats,
                R.string.market_chats_empty_title,
                R.string.market_chats_empty_description
            )
            "$MODE_NO_ORDERS" -> bind(
                R.drawable.im_empty_orders,
                R.string.orders_no_orders_text,
                R.string.cart_empty_hint_change
            )
            "$MODE_NO_PROMOTIONS" -> bind(
                R.drawable.im_empty_search,
                R.string.promotions_empty_list_title,
                buttonRes = R.string.promotions_empty_list_button
            )
            "$MODE_NO_PRODUCTS" -> bind(
                R.drawable.im_empty_search,
                R.string.common_not_found,
                R.string.search_empty_subtitle
            )
            "$MODE_USER_NO_ITEMS" -> bind(
                buttonRes = R.string.promotion_empty_list_button,
                titleRes = R.string.promotion_empty_list_title
            )
            "$MODE_ZERO_COMMENTS" -> bind(
                R.drawable.ic_empty_comments,
                R.string.comments_questions_zero,
                R.string.comments_question_be_first,
                R.string.common_question
            )
            "$MODE_NO_RECIPIENTS" -> bind(
                R.drawable.ic_empty_recipients,
                R.string.recipients_empty,
                buttonRes = R.string.recipients_add
            )
            "$MODE_NO_SCAN_HISTORY" -> bind(
                R.drawable.im_empty_scan_history,
                R.string.scan_history_empty_title,
                buttonRes = R.string.go_catalog
            )
            "$MODE_NO_OFFERS_SPECIFIC_ALL_PROMOTIONS" -> bind(
                R.drawable.im_empty_search,
                R.string.user_promotions_empty_title,
                buttonRes = R.string.promotions_empty_list_button
            )
            "$MODE_NO_FIT_PROFILES" -> bind(
                R.drawable.im_empty_fit_size,
                R.string.fit_size_no_fit_profiles_title,
                R.string.fit_size_no_fit_profiles_description,
                R.string.fit_size_create_new
            )
            "$MODE_NO_COMMENTS" -> bind(
                R.drawable.im_empty_comments,
                R.string.comments_no_comments_title,
                R.string.comments_no_comments_description,
                R.string.comments_no_comments_button_catalog
            )
            "$MODE_NO_PARCELS" -> bind(
                R.drawable.im_empty_parcels,
                R.string.parcels_empty,
                R.string.parcels_empty_description,
                R.string.parcels_by_phone
            )
            else -> bind(
                R.drawable.im_empty_search,
                R.string.common_empty_list_title,
                R.string.wishlists_no_wishlist_offer_subtitle,
                R.string.wishlist_to_catalog
            )
        }

        // The lambda reads buttonClickListener at click time rather than capturing it, so a
        // listener set after construction through setOnClick is still invoked.
        binding.bButton.setOnClickListenerWithDelay { buttonClickListener?.invoke() }
    }

    /**
     * Each argument both sets content and controls visibility. A null image makes the image
     * INVISIBLE, which keeps its layout space. A null description or button makes that view GONE,
     * which collapses its space. The title is always set and falls back to the common empty-list
     * title. Visibility is assigned on every call, so a later bind fully replaces the state left
     * by an earlier one.
     */
    private fun bind(@DrawableRes imageRes: Int? = null,
                     @StringRes titleRes: Int = R.string.common_empty_list_title,
                     @StringRes descriptionRes: Int? = null,
                     @StringRes buttonRes: Int? = null) {
        binding.ivImage.isInvisible = imageRes == null
        if (imageRes != null) binding.ivImage.setImageResource(imageRes)
        binding.tvTitle.setText(titleRes)
        binding.tvDescription.isVisible = descriptionRes != null
        if (descriptionRes != null) binding.tvDescription.setText(descriptionRes)
        binding.bButton.isGone = buttonRes == null
        if (buttonRes != null) binding.bButton.setText(buttonRes)
    }

    /**
     * Overrides the visibility chosen by bind. Making the button visible in a mode that passed no
     * buttonRes shows whatever text the layout gave it.
     */
    fun setButtonVisible(visible: Boolean) {
        binding.bButton.isVisible = visible
    }

    /**
     * Changes only the text and not the visibility. In modes where bind hid the description, the
     * new text stays hidden.
     */
    fun setDescription(@StringRes resId: Int) {
        binding.tvDescription.setText(resId)
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnClick(onButtonClick: () -> Unit) {
        buttonClickListener = onButtonClick
    }
}
