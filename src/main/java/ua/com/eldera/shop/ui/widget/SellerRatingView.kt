/*
 * Shows a seller's rating as a coloured percentage, a star bar and a vote count, or hides itself
 * when the seller has no positive rank. Child views come from a layout inflated in init and are
 * reached through getters backed by a lazily built id cache. A styled boolean attribute decides
 * arrow visibility at construction, and bind refills the views from each Seller passed in.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.getRatingColor

/**
 * Custom view to represent seller rate.
 */
class SellerRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    // Lazily created cache of child views by id
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Each getter casts the cached lookup, so an id absent from the inflated layout makes the cast
     * throw.
     */
    private val vArrow: ImageView
        get() = findCachedViewById(ViewIds.vArrow) as ImageView

    private val vRate: RatingBar
        get() = findCachedViewById(ViewIds.vRate) as RatingBar

    private val vRatingPresent: TextView
        get() = findCachedViewById(ViewIds.vRatingPresent) as TextView

    private val vVotes: TextView
        get() = findCachedViewById(ViewIds.vVotes) as TextView

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelOffset(R.dimen.dp_16)
        setPadding(padding, padding, padding, padding)
        // Inflation has to come before setArrowVisible below, because vArrow is looked up in this
        // layout.
        inflate(context, R.layout.view_seller_rating, this)
        context.obtainStyledAttributes(attrs, R.styleable.sellerRatingView, defStyle, 0).apply {
            setArrowVisible(getBoolean(0, false))
            recycle()
        }
        // Sample data lets the layout editor preview render without a real seller.
        if (isInEditMode) bind(Seller(0, "", "", "", "", "", 3, 90, "", "", "", false))
    }

    fun bind(seller: Seller) {
        // A rank of zero or below hides the whole view, including the arrow.
        if (seller.rank > 0) {
            visibility = VISIBLE
            when {
                // With 5 or more votes the rank, colour and vote count are shown; with 4 or fewer
                // the vote count is hidden and the stars are cleared to 0.
                seller.countVotes > 4 -> {
                    vRatingPresent.text = context.getString(R.string.seller_percent, seller.rank)
                    vRatingPresent.setTextColor(ContextCompat.getColor(context, seller.getRatingColor()))
                    vVotes.text = resources.getQuantityString(R.plurals.seller_total_votes, seller.countVotes, seller.countVotes)
                    vVotes.visibility = VISIBLE
                    vRate.rating = seller.rank.toFloat()
                }
                else -> {
                    vRatingPresent.text = context.getString(R.string.seller_less_votes)
                    vVotes.visibility = GONE
                    vRate.rating = 0f
                }
            }
        } else {
            visibility = GONE
        }
    }

    fun setArrowVisible(visible: Boolean) {
        vArrow.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * A null lookup is stored, but because a null entry reads the same as a missing one, the next
     * call searches the view tree again.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
