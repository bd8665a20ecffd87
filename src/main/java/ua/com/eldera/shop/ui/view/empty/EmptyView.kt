/*
 * Shows an empty-state panel (image, title, description, one button) that fills the scroll
 * viewport. The preset is picked once in init from the EmptyView_mode styled attribute, read as a
 * string and mapped by a when onto show(), which sets each part's content and visibility. The
 * button's debounced click goes to a callback stored by setOnClick, and clicks before that do
 * nothing. The public setters change single parts after the preset is applied, but they never
 * change the visibility that show() chose.
 */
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

open class EmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    companion object

    /**
     * Inflated without a parent, so init has to add its root as this scroll view's single child.
     */
    private val binding = ButtonImageTextPairBinding.inflate(LayoutInflater.from(context))

    /**
     * Stays null until setOnClick is called. Until then a button click does nothing.
     */
    private var onButtonClick: (() -> Unit)? = null

    init {
        addView(binding.root)
        // Stretches the child to the viewport height when its content is shorter, so the panel
        // fills the screen.
        isFillViewport = true
        setBackgroundColor(getColor(context, R.color.fill_neutral_primary_base))

        val type =
            context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0)
                .let {
                    // A missing mode, or any value outside "0" to "24", falls through to the else
                    // preset below.
                    val res = it.getString(R.styleable.EmptyView_mode).orEmpty()
                    // The typed array is recycled before the when uses the value. That is safe
                    // only because the string has already been copied into res.
                    it.recycle()
                    res
                }

        // The type attribute selects a preset of image, title, description and button text
        when (type) {
            "0" -> show(R.drawable.im_empty_state_0, R.string.empty_state_0_title, R.string.empty_state_0_message, R.string.empty_state_0_action)
            "1" -> show(R.drawable.im_empty_state_1, R.string.empty_state_1_title, R.string.empty_state_1_message, R.string.empty_state_1_action)
            "2" -> show(R.drawable.im_empty_state_2, R.string.empty_state_2_title, R.string.empty_state_2_message)
            "3" -> show(R.drawable.im_empty_state_3, R.string.empty_state_3_title, R.string.empty_state_3_message, null)
            "4" -> show(null, R.string.empty_state_4_title, R.string.empty_state_4_message, R.string.empty_state_4_action)
            "5" -> show(R.drawable.im_empty_state_2, R.string.empty_state_5_title, R.string.empty_state_5_message, R.string.empty_state_5_action)
            "6" -> show(R.drawable.im_empty_state_6, R.string.empty_state_6_title, R.string.empty_state_6_message, R.string.empty_state_0_action)
            "7" -> show(R.drawable.im_empty_state_7, R.string.empty_state_7_title, R.string.empty_state_7_message, R.string.empty_state_7_action)
            "8" -> show(R.drawable.im_empty_state_6, R.string.empty_state_8_title, R.string.empty_state_8_message, null)
            "9" -> show(R.drawable.im_empty_state_9, R.string.empty_state_9_title, R.string.empty_state_9_message, R.string.empty_state_0_action)
            "10" -> show(R.drawable.im_empty_state_10, R.string.empty_state_10_title, R.string.empty_state_10_message, null)
            "11" -> show(R.drawable.im_empty_state_2, R.string.empty_state_11_title, null, R.string.empty_state_11_action)
            "12" -> show(R.drawable.im_empty_state_2, R.string.empty_state_8_title, R.string.empty_state_12_message)
            "13" -> show(R.drawable.im_empty_state_2, R.string.empty_state_5_title, R.string.empty_state_13_message, R.string.empty_state_13_action)
            "14" -> show(R.drawable.im_empty_state_2, R.string.empty_state_5_title, R.string.empty_state_5_message, R.string.empty_state_5_action)
            "15" -> show(R.drawable.im_empty_state_3, R.string.empty_state_15_title, R.string.empty_state_15_message, R.string.empty_state_15_action)
            "16" -> show(R.drawable.im_empty_state_16, R.string.empty_state_16_title, null, R.string.empty_state_16_action)
            "17" -> show(R.drawable.im_empty_state_17, R.string.empty_state_17_title, action = R.string.empty_state_17_action)
            "18" -> show(R.drawable.im_empty_state_2, R.string.empty_state_18_title, null, R.string.empty_state_11_action)
            "19" -> show(R.drawable.im_empty_state_19, R.string.empty_state_19_title, R.string.empty_state_19_message, R.string.empty_state_19_action)
            "20" -> show(R.drawable.im_empty_state_20, R.string.empty_state_20_title, R.string.empty_state_20_message, R.string.empty_state_0_action)
            "21" -> show(R.drawable.im_empty_state_20, R.string.empty_state_20_title, R.string.empty_state_21_message, R.string.empty_state_21_action)
            "22" -> show(R.drawable.im_empty_state_22, R.string.empty_state_22_title, R.string.empty_state_22_message, R.string.empty_state_22_action)
            "23" -> show(R.drawable.im_empty_state_1, message = R.string.empty_state_23_message)
            "24" -> show(R.drawable.im_empty_state_2, R.string.empty_state_24_title, R.string.empty_state_2_message)
            else -> show(R.drawable.im_empty_state_2, R.string.empty_state_0_title, R.string.empty_state_0_message, R.string.empty_state_0_action)
        }

        // Debounced, so quick repeat taps do not fire the callback several times.
        binding.button.setOnDebouncedClickListener { handleButtonClick(it) }
    }

    /**
     * Calls whatever callback setOnClick stored most recently.
     */
    private fun handleButtonClick(view: View) = onButtonClick?.invoke()

    /**
     * Parameters left out take their defaults: no icon, the preset-0 title, no message, no button.
     * For example, preset "23" passes only icon and message, so it shows the preset-0 title and no
     * button. Preset "17" passes no message, so the description is hidden.
     */
    private fun show(
        @DrawableRes icon: Int? = null,
        @StringRes title: Int = R.string.empty_state_0_title,
        @StringRes message: Int? = null,
        @StringRes action: Int? = null,
    ) {
        with(binding) {
            // INVISIBLE rather than GONE, so the image's space stays and the texts below keep
            // their position.
            this.icon.visibility = if (icon == null) View.INVISIBLE else View.VISIBLE
            // With no icon the old image is left in place, just hidden.
            icon?.let { this.icon.setImageResource(it) }

            secondText.setText(title)

            // GONE collapses the description's space when a preset has no message.
            firstText.visibility = if (message == null) View.GONE else View.VISIBLE
            message?.let(firstText::setText)

            // Presets with no action, such as "2" and "3", hide the button. Its text is then left
            // as it was.
            button.visibility =
                if (action == null) View.GONE else View.VISIBLE
            action?.let(button::setText)
        }
    }

    /**
     * Overrides the preset's choice. If the preset passed no action, showing the button does not
     * give it any preset text.
     */
    fun setButtonVisible(visible: Boolean) {
        binding.button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Changes only the text. For a preset with no message, the description stays GONE, so this
     * text is not seen.
     */
    fun setDescription(@StringRes descriptionResId: Int) {
        binding.firstText.setText(descriptionResId)
    }

    /**
     * Takes a plain string rather than a resource and replaces the preset title.
     */
    fun setTitle(title: String) {
        binding.secondText.text = title
    }

    /**
     * Replaces any earlier callback, because only one is kept.
     */
    fun setOnClick(onButtonClick: () -> Unit) {
        this.onButtonClick = onButtonClick
    }
}
