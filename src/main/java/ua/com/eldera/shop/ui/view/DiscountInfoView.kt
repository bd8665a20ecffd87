/*
 * Fills a row with a discount's title and its active period. The public setters set the title from
 * HTML and then pick one of two layouts. updateDateRange shows only an "active to" date and an
 * optional custom text, with the counter frame hidden. updatePeriod, when an end date exists,
 * shows the counter frame with either the days left or a stopped or ends-today message, plus an
 * "active from–to" line. With no end date, updatePeriod falls back to updateDateRange and passes
 * the start date as the single date shown.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.ui.binding.ListRowBinding
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.parseHtml

/**
 * Date description box.
 */
class DiscountInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val binding = ListRowBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The weight sum of 5 applies while the counter frame is shown; the single-date layout
        // sets it to 0 and updatePeriod restores it.
        weightSum = 5f
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.thin_barrier)
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerPadding = resources.getDimensionPixelOffset(R.dimen.padding_medium)
        isBaselineAligned = false
    }

    /**
     * A null dateEnd hides the date line, and a null or empty periodCustom hides the custom text.
     */
    private fun updateDateRange(dateEnd: Date?, periodCustom: String?) {
        weightSum = 0f
        binding.frameLayout.isGone = true
        if (dateEnd == null) {
            binding.textView6.isGone = true
        } else {
            val end = Calendar.getInstance().apply {
                time = dateEnd
            }

            binding.textView6.isVisible = true

            binding.textView6.text = context.getString(R.string.active_to, end.time.formatDate("d MMMM"))
        }
        if (!periodCustom.isNullOrEmpty()) {
            binding.textView5.isVisible = true
            binding.textView5.text = periodCustom
        } else binding.textView5.isGone = true
    }

    private fun updatePeriod(start: Date?, end: Date?, periodCustom: String?) {
        when (end) {
            null -> updateDateRange(start, periodCustom)
            else -> {
                weightSum = 5f
                binding.frameLayout.isVisible = true
                // The custom text is never shown alongside the counter frame, so periodCustom has
                // no effect once an end date exists.
                binding.textView5.isGone = true
                val now = Date()
                val remaining = end.time - now.time
                // Thresholds on the time left: a past end shows "stopped", under one day shows
                // "ends today", and anything longer shows a day count.
                when {
                    remaining < 0 -> {
                        binding.linearLayout.isGone = true
                        binding.textView7.isVisible = true
                        binding.textView7.setText(R.string.discount_stopped)
                    }
                    remaining < DateUtils.DAY_IN_MILLIS -> {
                        binding.linearLayout.isGone = true
                        binding.textView7.isVisible = true
                        binding.textView7.setText(R.string.discount_ends_today)
                    }
                    else -> {
                        when {
                            // Both branches set the colour, so a colour from an earlier call never
                            // lingers; under a week the count and its unit use stockOn, otherwise
                            // the dimmed colour.
                            remaining < DateUtils.WEEK_IN_MILLIS -> {
                                binding.textView2.setTextColor(ContextCompat.getColor(context, R.color.stockOn))
                                binding.textView3.setTextColor(ContextCompat.getColor(context, R.color.stockOn))
                            }
                            else -> {
                                binding.textView2.setTextColor(ContextCompat.getColor(context, R.color.blackAlpha54))
                                binding.textView3.setTextColor(ContextCompat.getColor(context, R.color.blackAlpha54))
                            }
                        }
                        binding.linearLayout.isVisible = true
                        binding.textView7.isInvisible = true
                        // Whole days are truncated and then one is added, so 2.5 days left shows 3
                        // and 1.2 days shows 2.
                        val days = TimeUnit.DAYS.convert(remaining, TimeUnit.MILLISECONDS).toInt().let { it + 1 }
                        binding.textView1.text = resources.getQuantityText(R.plurals.lastDays, days)
                        binding.textView3.text = days.toString()
                        // The unit label is the second space-separated word of the plural string
                        // for that count, or empty if the string has fewer words.
                        binding.textView2.text = resources.getQuantityString(R.plurals.days, days).split(" ").getOrNull(1).orEmpty()
                    }
                }

                // Without a start date the calendar keeps the current time, so the "from" part
                // shows today.
                val startCalendar = Calendar.getInstance()
                start?.let {
                    startCalendar.time = start
                }
                val endCalendar = Calendar.getInstance().apply {
                    time = end
                }

                val dateFormatString = context.getString(
                    R.string.active_from_to, startCalendar.time.formatDate("d MMMM"),
                    endCalendar.time.formatDate("d MMMM")
                )

                binding.textView6.isVisible = true
                binding.textView6.text = dateFormatString
            }
        }
    }

    /**
     * Sets the title and the period to show.
     */
    fun setTitleAndPeriod(
        title: String?, periodStart: Date?, periodEnd: Date?, periodCustom: String?
    ) {
        binding.textView4.text = title?.parseHtml()
        updatePeriod(periodStart, periodEnd, periodCustom)
    }

    /**
     * Sets all the attributes
     * @param promoInfo object with all of the data.
     */
    fun setPromoInfo(promoInfo: PromoInfo) {
        binding.textView4.text = promoInfo.title?.parseHtml()
        updatePeriod(promoInfo.periodStart, promoInfo.periodEnd, promoInfo.periodCustom)
    }

    /**
     * Sets all the attributes
     * @param promotion object with all of the data.
     */
    fun setPromotion(promotion: Promotion) {
        binding.textView4.text = promotion.title.parseHtml()
        // A termless promotion shows only its start date as the single date. An override counter
        // with both a title and a date shows that date instead. Otherwise the full period is used
        // with an empty custom text, which stays hidden.
        when {
            promotion.isTermless -> {
                updateDateRange(promotion.periodStart, null)
            }
            promotion.overrideCounter?.title != null && promotion.overrideCounter!!.date != null -> {
                updateDateRange(promotion.overrideCounter!!.date, null)
            }
            else -> updatePeriod(promotion.periodStart, promotion.periodEnd, "")
        }
    }
}
