/*
 * Shows a countdown as a title above days, hours, minutes and seconds, each a two-digit number
 * with a unit label, separated by colons. Construction inflates the layout, then applies styled
 * attributes for the title text and visibility, the text sizes, one color and the fonts.
 * setTextColor can later recolor every child. Callers push the remaining time through
 * setRemainingMillis, which recomputes all four counters and their plural labels on each call, and
 * setTitle can replace the title.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.sp

class TimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each child getter repeats findViewById, so these work only after the inflate in init.
     */
    private val vTitle: TextView get() = findViewById(ViewIds.timerTitle)
    private val vDays: TextView get() = findViewById(ViewIds.timerDays)
    private val vDaysTitle: TextView get() = findViewById(ViewIds.timerDaysTitle)
    private val vDaysHoursColon: TextView get() = findViewById(ViewIds.timerDaysHoursColon)
    private val vHours: TextView get() = findViewById(ViewIds.timerHours)
    private val vHoursTitle: TextView get() = findViewById(ViewIds.timerHoursTitle)
    private val vHoursMinutesColon: TextView get() = findViewById(ViewIds.timerHoursMinutesColon)
    private val vMinutes: TextView get() = findViewById(ViewIds.timerMinutes)
    private val vMinutesTitle: TextView get() = findViewById(ViewIds.timerMinutesTitle)
    private val vMinutesSecondsColon: TextView get() = findViewById(ViewIds.timerMinutesSecondsColon)
    private val vSeconds: TextView get() = findViewById(ViewIds.timerSeconds)
    private val vSecondsTitle: TextView get() = findViewById(ViewIds.timerSecondsTitle)

    init {
        orientation = VERTICAL

        inflate(context, R.layout.view_timer, this)

        // Indexes follow the attribute order of the TimerView styleable
        with(context.obtainStyledAttributes(attrs, R.styleable.TimerView, defStyleAttr, 0)) {
            vTitle.text = getString(5)
            // The stored integer is used directly as a View visibility constant, defaulting to
            // VISIBLE.
            vTitle.visibility = getInteger(8, View.VISIBLE)
            vTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getDimension(7, this@TimerView.resources.getDimension(R.dimen.sp_14))
            )

            // When an attribute is absent, the defaults are 48sp counters, 14sp unit labels and
            // 40sp colons, all applied in pixels.
            setCountersTextSize(getDimension(4, 48.sp.toFloat()))
            setCounterTitlesTextSize(getDimension(3, this@TimerView.resources.getDimension(R.dimen.sp_14)))
            setColonsTextSize(getDimension(1, 40.sp.toFloat()))

            // TypedArray has no setTextColor, so this resolves to TimerView.setTextColor. One
            // color resource, black by default, colors every child.
            setTextColor(ContextCompat.getColor(context, getResourceId(0, R.color.rozetka_black)))

            // Fonts are loaded only outside layout previews, and only when the attribute is set. A
            // null font result leaves the current typeface.
            if (!isInEditMode) {

                if (hasValue(6)) {
                    ((ResourcesCompat.getFont(
                        context, getResourceId(6, -1)
                    ))?.let { setTitleTypeface(it) })
                }

                if (hasValue(2)) {
                    ((ResourcesCompat.getFont(
                        context, getResourceId(2, -1)
                    ))?.let { setCounterTypeface(it) })
                }
            }
            // Recycling has to come last, after every attribute read above.
            recycle()
        }
    }

    private fun setCountersTextSize(textSize: Float) {
        vDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vSeconds.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun setCounterTitlesTextSize(textSize: Float) {
        vDaysTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vHoursTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vMinutesTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vSecondsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun setColonsTextSize(textSize: Float) {
        vDaysHoursColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vHoursMinutesColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        vMinutesSecondsColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * Colors all twelve children, including unit labels and colons, with one color.
     */
    fun setTextColor(@ColorInt color: Int) {
        vTitle.setTextColor(color)

        vDays.setTextColor(color)
        vDaysTitle.setTextColor(color)
        vDaysHoursColon.setTextColor(color)

        vHours.setTextColor(color)
        vHoursTitle.setTextColor(color)
        vHoursMinutesColon.setTextColor(color)

        vMinutes.setTextColor(color)
        vMinutesTitle.setTextColor(color)
        vMinutesSecondsColon.setTextColor(color)

        vSeconds.setTextColor(color)
        vSecondsTitle.setTextColor(color)
    }

    private fun setTitleTypeface(typeface: Typeface) {
        vTitle.typeface = typeface
    }

    /**
     * The counter font also covers the unit labels and colons, but not the title.
     */
    private fun setCounterTypeface(typeface: Typeface) {
        vDays.typeface = typeface
        vDaysTitle.typeface = typeface
        vDaysHoursColon.typeface = typeface

        vHours.typeface = typeface
        vHoursTitle.typeface = typeface
        vHoursMinutesColon.typeface = typeface

        vMinutes.typeface = typeface
        vMinutesTitle.typeface = typeface
        vMinutesSecondsColon.typeface = typeface

        vSeconds.typeface = typeface
        vSecondsTitle.typeface = typeface
    }

    fun setRemainingMillis(millis: Long) {
        // The time is split by integer division. For example, 90061000 ms gives 90061 s, so 1 s is
        // left, and 1501 min, so 1 min is left. That gives 25 h, so 1 h is left, and 1 day. Days
        // are not capped, so 100 days shows three digits.
        val seconds = (millis / 1000).toInt()
        val secondsRemaining = seconds % 60
        val minutes = seconds / 60
        val minutesRemaining = minutes % 60
        val hours = minutes / 60
        val hoursRemaining = hours % 24
        val daysRemaining = hours / 24

        vDays.text = String.format("%02d", daysRemaining)
        // Only the second space-separated word of the days plural string is shown, or nothing if
        // it has fewer than two words. The other units show their whole plural string.
        vDaysTitle.text = run {
            val paddedDaysLabel = resources.getQuantityString(R.plurals.common_days, daysRemaining)
            paddedDaysLabel.split(" ").getOrNull(1).orEmpty()
        }

        vHours.text = String.format("%02d", hoursRemaining)
        vHoursTitle.text = resources.getQuantityString(R.plurals.common_hours, hoursRemaining)

        vMinutes.text = String.format("%02d", minutesRemaining)
        vMinutesTitle.text = resources.getQuantityString(R.plurals.common_minutes, minutesRemaining)

        vSeconds.text = String.format("%02d", secondsRemaining)
        vSecondsTitle.text = resources.getQuantityString(R.plurals.common_seconds, secondsRemaining)
    }

    fun setTitle(title: String) {
        vTitle.text = title
    }
}
