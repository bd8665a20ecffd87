/*
 * A horizontal row that shows a rating bar beside a review-count label. Setting offer, or calling
 * updateRating directly, decides what is shown. The whole row is hidden unless the rating and the
 * count are both non-zero and isFakeRatingCountAllowed is false. The label shows the count
 * whenever it is non-zero.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import app.ui.binding.RatingBinding
import app.ui.ext.setStartDrawableRes

class RatingView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
    ) : LinearLayout(context, attrs, defStyle) {
        private val binding = RatingBinding.inflate(LayoutInflater.from(context), this)

        init {
            orientation = HORIZONTAL
            gravity = Gravity.BOTTOM
            // Сначала получаем значение рейтинга, чтобы показывать в edit mode.
            val rating =
                context.obtainStyledAttributes(attrs, R.styleable.RatingView).run {
                    // Reads the first attribute of the RatingView styleable by index, with 0 as
                    // the default.
                    val result = getInt(0, 0)
                    recycle()
                    result
                }
            if (isInEditMode) {
                binding.ratingBar.rating = rating.toFloat()
                binding.ratingBar.isVisible = false
                binding.titleView.isVisible = false
            }
            binding.ratingBar.isVisible = true
            binding.titleView.isVisible = true
        }

        /**
         * The offer whose rating and review count are shown, as the offer rows show them.
         */
        var offer: Offer? = null
            set(value) {
                field = value
                // A null offer is stored, but the previous display is left unchanged.
                value?.let { updateRating(it.rating, it.commentsCount, it.hideComments) }
            }

        fun updateRating(
            rating: Float,
            ratingCount: Int,
            isFakeRatingCountAllowed: Boolean,
        ) {
            // For example, a 4.5 rating with 12 reviews and the flag false gives show = true. A
            // zero rating, a zero count or a true flag gives false.
            val show = rating != 0f && ratingCount != 0 && isFakeRatingCountAllowed.not()
            // The content description is updated even when the view ends up hidden.
            binding.ratingBar.contentDescription =
                resources.getString(R.string.rating_text, rating)
            if (!show) {
                isVisible = false
            } else {
                isVisible = true
                binding.ratingBar.rating = rating
            }
            // isInvisible keeps the label's space in the row, whereas gone would remove it.
            if (ratingCount == 0) {
                binding.titleView.isInvisible = true
            } else {
                binding.titleView.text = ratingCount.toString()
                // The label gets the small star icon only when show is false; resource 0 clears
                // the icon when the bar is shown.
                if (!show) {
                    binding.titleView.setStartDrawableRes(R.drawable.ic_star_small)
                } else {
                    binding.titleView.setStartDrawableRes(0)
                }
                binding.titleView.isVisible = true
            }
        }
    }
