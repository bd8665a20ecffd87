/*
 * Shows one rating item whose star count equals the bound field's number of values, and maps the
 * chosen star count back to one of those values. bind must run first: until then values is null
 * and getValue returns null.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RatingBar
import app.ui.binding.RatingItemBinding
import ua.com.eldera.shop.model.dto.ShopReview

class AdditionalFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = RatingItemBinding.inflate(LayoutInflater.from(context), this)
    private var values: List<String>? = null

    init {
        orientation = VERTICAL
    }

    fun bind(additionalField: ShopReview.AdditionalField) {
        binding.titleText.text = additionalField.title
        binding.ratingBar.numStars = additionalField.values.size
        values = additionalField.values.map { it.value }
    }

    fun getRating(): Int {
        return binding.ratingBar.rating.toInt()
    }

    /**
     * Stars map one-to-one onto values: with three values, a rating of 2 returns the second value
     * (index 1).
     */
    fun getValue(): String? = values?.get(getRating() - 1)

    fun setOnRatingBarChangeListener(onRatingBarChangeListener: RatingBar.OnRatingBarChangeListener) {
        binding.ratingBar.onRatingBarChangeListener = onRatingBarChangeListener
    }

    /**
     * Ratings above the current star count are ignored, so call this after bind sets the count.
     */
    fun setRating(rating: Float) {
        if (rating <= binding.ratingBar.numStars) {
            binding.ratingBar.rating = rating
        }
    }
}
