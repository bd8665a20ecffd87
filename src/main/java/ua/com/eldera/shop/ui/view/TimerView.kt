/*
 * Shows a countdown as days, hours, minutes and seconds under an optional title, styled from XML
 * attributes. startCountdown stores the end date, draws the remaining time once and starts a
 * one-second Ticker. The Ticker's onTick and onFinish feed updateCountdown, which splits
 * milliseconds into the four fields and their plural labels. The view owns the timer: detaching
 * from the window cancels and drops it, and attaching again restarts it from the stored end date,
 * so the remaining time is recomputed from the current clock rather than resumed.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.binding.DetailsBinding
import java.util.Date
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.millisToSeconds
import ua.com.eldera.shop.util.ext.spToPx

class TimerView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, set, defStyle) {

    private val binding = DetailsBinding.inflate(LayoutInflater.from(context), this)
    private var timer: CountDownTimer? = null
    /**
     * End of the last started countdown, kept so onAttachedToWindow can restart after a detach; it
     * is null until startCountdown is called.
     */
    private var countdownEnd: Date? = null

    init {
        orientation = VERTICAL
        val styledAttrs =
            context.obtainStyledAttributes(set, R.styleable.TimerView, defStyle, 0)

        // titleVisibility is read as a raw integer and passed straight to setVisibility, so it
        // must hold one of VISIBLE, INVISIBLE or GONE; it defaults to VISIBLE.
        binding.text12.text = styledAttrs.getString(R.styleable.TimerView_titleText)
        binding.text12.visibility = styledAttrs.getInteger(
            R.styleable.TimerView_titleVisibility,
            VISIBLE
        )
        binding.text12.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            styledAttrs.getDimension(
                R.styleable.TimerView_titleTextSize,
                resources.getDimension(R.dimen.text_size_size14)
            )
        )
        setCountersTextSize(
            styledAttrs.getDimension(
                R.styleable.TimerView_countersTextSize,
                48.spToPx
            )
        )
        setCounterTitlesTextSize(
            styledAttrs.getDimension(
                R.styleable.TimerView_counterTitlesTextSize,
                resources.getDimension(R.dimen.text_size_size14)
            )
        )
        setColonsTextSize(
            styledAttrs.getDimension(
                R.styleable.TimerView_colonsTextSize,
                40.spToPx
            )
        )
        setTextColor(
            ContextCompat.getColor(context, styledAttrs.getResourceId(
                R.styleable.TimerView_textColor,
                R.color.white
            ))
        )

        // Fonts are loaded only outside the layout editor, and each only when its attribute is
        // set; a null font leaves the current typeface in place.
        if (!isInEditMode) {
            if (styledAttrs.hasValue(R.styleable.TimerView_titleTypeface)) {
                ResourcesCompat.getFont(
                    context,
                    styledAttrs.getResourceId(R.styleable.TimerView_titleTypeface, -1)
                )?.let { setTitleTypeface(it) }
            }

            if (styledAttrs.hasValue(R.styleable.TimerView_countersTypeface)) {
                ResourcesCompat.getFont(
                    context,
                    styledAttrs.getResourceId(R.styleable.TimerView_countersTypeface, -1)
                )?.let {
                    setCounterTypeface(it)
                }
            }
        }
        styledAttrs.recycle()
    }

    private fun setColonsTextSize(textSize: Float) {
        binding.text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text7.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun setCounterTitlesTextSize(textSize: Float) {
        binding.text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text8.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text10.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun setCounterTypeface(typeface: Typeface) {
        binding.text3.typeface = typeface
        binding.text2.typeface = typeface
        binding.text1.typeface = typeface
        binding.text6.typeface = typeface
        binding.text5.typeface = typeface
        binding.text4.typeface = typeface
        binding.text9.typeface = typeface
        binding.text8.typeface = typeface
        binding.text7.typeface = typeface
        binding.text11.typeface = typeface
        binding.text10.typeface = typeface
    }

    /**
     * text3, text6, text9 and text11 receive the day, hour, minute and second numbers in
     * updateCountdown.
     */
    private fun setCountersTextSize(textSize: Float) {
        binding.text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text9.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.text11.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun setTitleTypeface(typeface: Typeface) {
        binding.text12.typeface = typeface
    }

    fun updateCountdown(millis: Long) {
        val totalSeconds = millis.millisToSeconds()
        // Each unit is the remainder at its own base, taken from the total seconds: 90061 s gives
        // seconds 1, totalMinutes 1501, minutes 1, totalHours 25, hours 1 and days 1. Days are not
        // wrapped, so 100 days prints as 100.
        val seconds = totalSeconds % 60
        val totalMinutes = totalSeconds / 60
        val minutes = totalMinutes % 60
        val totalHours = totalMinutes / 60
        val hours = totalHours % 24
        val days = totalHours / 24

        binding.text3.text = "%02d".format(days)
        // For days only the second space-separated word of the plural string is kept, or an empty
        // label when there is none; the other labels use the whole plural string.
        binding.text2.text = resources.getQuantityString(R.plurals.time_day, days.toInt())
            .split(" ").getOrNull(1).orEmpty()
        binding.text6.text = "%02d".format(hours)
        binding.text5.text = resources.getQuantityString(R.plurals.time_hour, hours.toInt())
        binding.text9.text = "%02d".format(minutes)
        binding.text8.text = resources.getQuantityString(R.plurals.time_min, minutes.toInt())
        binding.text11.text = "%02d".format(seconds)
        binding.text10.text = resources.getQuantityString(R.plurals.time_sec, seconds.toInt())
    }

    /**
     * Run timer from time left until [end]
     */
    fun startCountdown(end: Date) {
        // Any running timer is cancelled first, so two tickers never drive the same view.
        timer?.cancel()
        countdownEnd = end
        val now = Date().time
        val secondsInMilli = TimeUnit.SECONDS.toMillis(1)
        val millisLeft = end.time - now
        updateCountdown(millisLeft)
        // If the end has already passed, millisLeft is zero or negative; CountDownTimer.start then
        // calls onFinish at once, which replaces the negative values drawn by the line above with
        // zeros.
        timer = Ticker(millisLeft, this, secondsInMilli).start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The timer restarts only when no timer is held, which is always the case after
        // onDetachedFromWindow.
        if (timer == null) countdownEnd?.let { startCountdown(it) }
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    @Suppress("SameParameterValue")
    class Ticker(millisInFuture: Long, private val timerView: TimerView, interval: Long) :
        CountDownTimer(millisInFuture, interval) {
        override fun onFinish() {
            timerView.updateCountdown(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            timerView.updateCountdown(millisUntilFinished)
        }
    }

    /**
     * Applies one color to the title and to all eleven other text views.
     */
    fun setTextColor(@ColorInt color: Int) {
        binding.text12.setTextColor(color)
        binding.text3.setTextColor(color)
        binding.text2.setTextColor(color)
        binding.text1.setTextColor(color)
        binding.text6.setTextColor(color)
        binding.text5.setTextColor(color)
        binding.text4.setTextColor(color)
        binding.text9.setTextColor(color)
        binding.text8.setTextColor(color)
        binding.text7.setTextColor(color)
        binding.text11.setTextColor(color)
        binding.text10.setTextColor(color)
    }

    fun setTitle(title: String) {
        binding.text12.text = title
    }
}
