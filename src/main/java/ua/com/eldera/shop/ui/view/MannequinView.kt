/*
 * Binds the bust, waist and hip measurements to three MannequinSizeView rows, and hides each row's
 * group when its measurement is absent. Passing null hides all three groups and binds nothing.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import app.ui.binding.SizeChartBinding
import ua.com.eldera.shop.model.view.MannequinSizes

class MannequinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: SizeChartBinding = SizeChartBinding.inflate(LayoutInflater.from(context), this)

    init {
        // sizeThree shows waist (see bindSizes), so the waist badge text is aligned to the end and
        // centered vertically.
        binding.sizeThree.setSuggestedValueGravity(Gravity.END or Gravity.CENTER_VERTICAL)
    }

    fun bindSizes(sizes: MannequinSizes?) {
        binding.firstGroup.isGone = sizes?.bust == null
        binding.secondGroup.isGone = sizes?.waist == null
        binding.thirdGroup.isGone = sizes?.hip == null

        sizes?.bust?.let { binding.sizeOne.bindSize(it.value, it.min, it.max, it.isValid, it.unit) }
        // Waist goes to sizeThree and hip to sizeTwo, so the row order does not follow the view
        // names.
        sizes?.waist?.let { binding.sizeThree.bindSize(it.value, it.min, it.max, it.isValid, it.unit) }
        sizes?.hip?.let { binding.sizeTwo.bindSize(it.value, it.min, it.max, it.isValid, it.unit) }
    }
}
