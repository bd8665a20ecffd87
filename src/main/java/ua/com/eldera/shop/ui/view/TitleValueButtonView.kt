/*
 * Shows a title and an optional value text in a row with a foreground drawable. The texts come
 * from the mainText and subText attributes, or later from setTitle and setValue.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isGone
import app.ui.binding.TwoTextViewsBinding
import app.ui.ext.setForegroundRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

class TitleValueButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding: TwoTextViewsBinding = TwoTextViewsBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setForegroundRes(R.drawable.bg_tvbv_view)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleValueButtonView, defStyleAttr, 0)

        val mian = ta.getString(R.styleable.TitleValueButtonView_mainText)
        val sub = ta.getString(R.styleable.TitleValueButtonView_subText)

        setTitle(mian)
        setValue(sub)
        // The minimum height is chosen once from the attribute: 72dp when subText is set and 56dp
        // otherwise. Later setValue calls do not change it.
        binding.container.minimumHeight = if (sub != null) 72.dpToPx() else 56.dpToPx()

        // Placeholders appear only in the layout editor, after the height has already been chosen
        // from the real attributes.
        if (isInEditMode) {
            if (mian.isNullOrEmpty()) {
                setTitle("Title")
            }
            if (sub.isNullOrEmpty()) {
                setValue("Value")
            }
        }
        ta.recycle()
    }

    fun setTitle(text: String?) {
        binding.title.text = text
    }

    fun setValue(text: String?) {
        binding.subtitle.text = text
        // Only null hides the value; an empty string keeps the view visible.
        binding.subtitle.isGone = text == null
    }
}
