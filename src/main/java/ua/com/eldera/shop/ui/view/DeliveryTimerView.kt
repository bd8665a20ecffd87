/*
 * Counts down to a target date, showing hours, minutes and seconds in three text fields of an
 * inflated row, and calls back when time runs out. startCountdown cancels any running timer,
 * remembers the target and callback in pending, draws the first value and starts a one-second tick
 * timer. Detaching cancels the timer but keeps pending, so reattaching restarts toward the same
 * date from the current time. Finishing clears pending, so a finished countdown does not restart.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.InfoRowBinding
import java.util.Date
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.util.ext.millisToSeconds

class DeliveryTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = InfoRowBinding.inflate(LayoutInflater.from(context), this)
    private var timer: CountDownTimer? = null
    /**
     * Holds the target and callback for a restart on reattach; it is null before any start and
     * after the countdown finishes.
     */
    private var pending: Pair<Date?, () -> Unit>? = null

    init {
        orientation = HORIZONTAL
    }

    private class Countdown(
        millisInFuture: Long, private val view: DeliveryTimerView,
        private val onFinished: () -> Unit, countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Cleared before the callback runs, so a later attach does not start the finished
            // countdown again.
            view.pending = null
            view.setRemainingTime(0)
            onFinished()
        }

        override fun onTick(millisUntilFinished: Long) {
            view.setRemainingTime(millisUntilFinished)
        }
    }

    private fun setRemainingTime(value: Long) {
        // Zero or negative time hides the whole row.
        setVisibility(if (value > 0) VISIBLE else GONE)
        val dateTime = millisToSeconds(value)
        when (val seconds = dateTime % 60) {
            else -> {
                val minutes = dateTime / 60 % 60
                // Hours wrap at 24, so whole days are dropped; for example 3725 from
                // millisToSeconds shows 01, 02 and 05.
                val hours = dateTime / 60 / 60 % 24
                binding.titleText.text = "%02d".format(hours)
                binding.valueText.text = "%02d".format(minutes)
                binding.hintText.text = "%02d".format(seconds)
            }
        }
    }

    fun startCountdown(to: Date?, onFinish: () -> Unit) {
        timer?.cancel()
        pending = to to onFinish
        // A null target subtracts now from now, giving about zero, which hides the row and lets
        // the timer finish straight away.
        val diffInMillis = (to ?: Date()).time - Date().time
        setRemainingTime(diffInMillis)
        timer = Countdown(
            diffInMillis,
            this,
            onFinish,
            TimeUnit.SECONDS.toMillis(1)
        ).start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only restarts when detaching has nulled the timer, so an attach while a timer still runs
        // changes nothing.
        pending?.let { (to, onFinish) -> if (timer == null) startCountdown(to, onFinish) }
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }
}
