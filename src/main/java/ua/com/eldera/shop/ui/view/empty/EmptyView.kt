package ua.com.eldera.shop.ui.view.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import app.ui.binding.ButtonImageTextPairBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.getColor

/**
 * The style attribute read in init picks one preset of icon, title, description and button text,
 * and it is applied once, at construction. Subclasses can still override the preset through the
 * public setters.
 */
open class EmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    companion object

    /**
     * Inflated without a parent, so init attaches it with addView. It is the scroll view's only
     * child.
     */
    private val binding = ButtonImageTextPairBinding.inflate(LayoutInflater.from(context))

    private var onButtonClick: (() -> Unit)? = null

    init {
        addView(binding.root)
        // Stretches short content to the full viewport height so the preset can fill the screen.
        isFillViewport = true
        setBackgroundColor(getColor(context, R.color.fill_neutral_primary_base))

        val type =
            context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0)
                .let {
                    // A missing attribute gives an empty string, which matches no case and takes
                    // the else preset.
                    val res = it.getString(R.styleable.EmptyView_mode).orEmpty()
                    // The value is read before recycle because the TypedArray must not be used
                    // after it is recycled.
                    it.recycle()
                    res
                }

        // The type attribute selects a preset of image, title, description and button text
        when (type) {
            "0" -> show(2131231312, 2132017577, 2132018738, 2132017651)
            "1" -> show(2131231313, 2132018740, 2132018739, 2132018729)
            "2" -> show(2131231306, 2132017870, 2132017654)
            "3" -> show(2131231111, 2132018587, 2132017510, null)
            "4" -> show(null, 2132017790, 2132017789, 2132018069)
            "5" -> show(2131231306, 2132017383, 2132017381, 2132017380)
            "6" -> show(2131231304, 2132018661, 2132018660, 2132017651)
            "7" -> show(2131231300, 2132018160, 2132018159, 2132018501)
            "8" -> show(2131231304, 2132017622, 2132018226, null)
            "9" -> show(2131231298, 2132017673, 2132017672, 2132017651)
            "10" -> show(2131231301, 2132018318, 2132017367, null)
            "11" -> show(2131231306, 2132018500, null, 2132018499)
            "12" -> show(2131231306, 2132017622, 2132018550)
            "13" -> show(2131231306, 2132017383, 2132018481, 2132018480)
            "14" -> show(2131231306, 2132017383, 2132017381, 2132017380)
            "15" -> show(2131231111, 2132017529, 2132017528, 2132017627)
            "16" -> show(2131231113, 2132018527, null, 2132018524)
            "17" -> show(2131231305, 2132018544, action = 2132017917)
            "18" -> show(2131231306, 2132018658, null, 2132018499)
            "19" -> show(2131231299, 2132017897, 2132017896, 2132017883)
            "20" -> show(2131231297, 2132017513, 2132018172, 2132017651)
            "21" -> show(2131231297, 2132017513, 2132018586, 2132018585)
            "22" -> show(2131231302, 2132018338, 2132018339, 2132018332)
            "23" -> show(2131231313, message = 2132018032)
            "24" -> show(2131231306, 2132017957, 2132017654)
            else -> show(2131231306, 2132017577, 2132018738, 2132017651)
        }

        // The callback is looked up at click time, so setOnClick may be called after construction.
        // Until it is, a click does nothing.
        binding.button.setOnDebouncedClickListener { handleButtonClick(it) }
    }

    private fun handleButtonClick(view: View) = onButtonClick?.invoke()

    /**
     * A null icon is INVISIBLE, so it keeps its space. A null message or action is GONE and
     * collapses. Omitting action hides the button.
     */
    private fun show(
        @DrawableRes icon: Int? = null,
        @StringRes title: Int = 2132017577,
        @StringRes message: Int? = null,
        @StringRes action: Int? = null,
    ) {
        with(binding) {
            this.icon.visibility = if (icon == null) View.INVISIBLE else View.VISIBLE
            icon?.let { this.icon.setImageResource(it) }

            secondText.setText(title)

            firstText.visibility = if (message == null) View.GONE else View.VISIBLE
            message?.let(firstText::setText)

            button.visibility =
                if (action == null) View.GONE else View.VISIBLE
            action?.let(button::setText)
        }
    }

    /**
     * Overrides whatever button visibility the preset chose.
     */
    fun setButtonVisible(visible: Boolean) {
        binding.button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only the text changes. If the preset had no message, the description stays GONE.
     */
    fun setDescription(@StringRes descriptionResId: Int) {
        binding.firstText.setText(descriptionResId)
    }

    fun setTitle(title: String) {
        binding.secondText.text = title
    }

    fun setOnClick(onButtonClick: () -> Unit) {
        this.onButtonClick = onButtonClick
    }
}
