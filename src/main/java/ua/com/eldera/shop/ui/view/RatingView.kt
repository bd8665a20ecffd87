package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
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
                    // Index 0 of the styleable. It defaults to 0 when the attribute is absent.
                    val result = getInt(0, 0)
                    recycle()
                    result
                }
            if (isInEditMode) {
                binding.rbRating.rating = rating.toFloat()
                binding.rbRating.isVisible = false
                binding.tvText.isVisible = false
            }
            binding.rbRating.isVisible = true
            binding.tvText.isVisible = true
        }

        fun updateRating(
            rating: Float,
            ratingCount: Int,
            isFakeRatingCountAllowed: Boolean,
        ) {
            // The whole view hides unless the rating and count are both nonzero and fake counts
            // are not allowed. The count text below still updates while hidden.
            val show = rating != 0f && ratingCount != 0 && isFakeRatingCountAllowed.not()
            binding.rbRating.contentDescription =
                resources.getString(2132018522, rating)
            if (!show) {
                isVisible = false
            } else {
                isVisible = true
                binding.rbRating.rating = rating
            }
            if (ratingCount == 0) {
                // Invisible rather than gone, so the text keeps its space in the row.
                binding.tvText.isInvisible = true
            } else {
                binding.tvText.text = ratingCount.toString()
                if (!show) {
                    // A count shown without stars carries a start icon. With stars, resource 0 is
                    // passed instead.
                    binding.tvText.setStartDrawableRes(2131231080)
                } else {
                    binding.tvText.setStartDrawableRes(0)
                }
                binding.tvText.isVisible = true
            }
        }
    }
