/*
 * Shows a promotion title together with either a start date alone or a full date range and a count
 * of days left. The three public bind methods format the title and pass the dates to bindPeriod or
 * straight to bindStartDate. bindPeriod falls back to bindStartDate when there is no end date.
 * Both paths set weightSum and the visibility of the end info block, so switching between dated
 * and open-ended promotions changes the row layout.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatTitle

class DiscountInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    private val vDateRange: TextView
        get() = findViewById(ViewIds.discount_info_date_range)
    private val vCustom: TextView
        get() = findViewById(ViewIds.discount_info_custom)
    private val vDaysLeftLayout: LinearLayout
        get() = findViewById(ViewIds.discount_info_days_left_layout)
    private val vDaysLeftCount: TextView
        get() = findViewById(ViewIds.discount_info_days_left_count)
    private val vDaysLeftDay: TextView
        get() = findViewById(ViewIds.discount_info_days_left_day)
    private val vDaysLeftText: TextView
        get() = findViewById(ViewIds.discount_info_days_left_text)
    private val vDescription: TextView
        get() = findViewById(ViewIds.discount_info_description)
    private val vOnlyToday: TextView
        get() = findViewById(ViewIds.discount_info_only_today)
    private val vEndInfo: FrameLayout
        get() = findViewById(ViewIds.discount_info_end_info)

    /**
     * This is the open-ended layout. A weightSum of 0 makes LinearLayout use the sum of the
     * children's weights, and the end info block is hidden. A null start date hides the range
     * line, and null or empty custom text hides the custom line.
     */
    private fun bindStartDate(startDate: Date?, customText: String? = null) {
        weightSum = 0f
        vEndInfo.visibility = View.GONE
        if (startDate == null) {
            vDateRange.visibility = View.GONE
        } else {
            val startCalendar = Calendar.getInstance()

            with(startCalendar) {
                time = startDate

                vDateRange.visibility = View.VISIBLE
                vDateRange.text = context.getString(R.string.discount_info_period_from,
                        formatDate(startCalendar.time, "d MMMM"))
            }
        }
        if (customText.isNullOrEmpty()) {
            vCustom.visibility = View.GONE
        } else {
            vCustom.visibility = View.VISIBLE
            vCustom.text = customText
        }
    }

    private fun bindPeriod(startDate: Date?, endDate: Date?, customText: String?) {
        if (endDate == null) {
            bindStartDate(startDate, customText)
        } else {
            weightSum = 5f
            vEndInfo.visibility = View.VISIBLE
            vCustom.visibility = View.GONE

            // Milliseconds from now until the end. For example, an end 2.5 days away gives
            // 216,000,000, which matches neither of the first two branches, so the countdown is
            // shown.
            val diff = endDate.time - Date().time
            when {
                diff < 0L -> {
                    vDaysLeftLayout.visibility = View.GONE
                    vOnlyToday.visibility = View.VISIBLE
                    vOnlyToday.setText(R.string.discount_info_promo_end)
                }
                diff < MILLIS_IN_DAY -> {
                    vDaysLeftLayout.visibility = View.GONE
                    vOnlyToday.visibility = View.VISIBLE
                    vOnlyToday.setText(R.string.discount_info_only_today)
                }
                else -> {
                    if (diff < MILLIS_IN_WEEK) {
                        vDaysLeftDay.setTextColor(ContextCompat.getColor(context, R.color.red))
                        vDaysLeftCount.setTextColor(ContextCompat.getColor(context, R.color.red))
                    } else {
                        vDaysLeftDay.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                        vDaysLeftCount.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                    }
                    vDaysLeftLayout.visibility = View.VISIBLE
                    // INVISIBLE keeps the space of the hidden label, unlike GONE in the branches
                    // above.
                    vOnlyToday.visibility = View.INVISIBLE

                    // Whole days are rounded down and then one is added. The 2.5-day example shows
                    // 3, and exactly 1 day (86,400,000 ms) shows 2.
                    val daysLeft = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt() + 1

                    vDaysLeftText.text = vDaysLeftText.context.resources.getQuantityText(R.plurals.day_left_text, daysLeft)
                    vDaysLeftCount.text = daysLeft.toString()
                    // Keeps only the word after the first space of the plural string, or empty
                    // text when there is no second word.
                    vDaysLeftDay.text = vDaysLeftDay.context.resources.getQuantityString(R.plurals.common_days, daysLeft)
                            .split(" ").getOrNull(1) ?: ""
                }
            }

            // With a null start date the calendar stays at the current time, so the range begins
            // with today's date.
            val startCalendar = Calendar.getInstance()
            startDate?.let { startCalendar.time = startDate }
            val endCalendar = Calendar.getInstance()
            endCalendar.time = endDate
            vDateRange.visibility = View.VISIBLE
            vDateRange.text = context.getString(
                    R.string.discount_info_period_full,
                    formatDate(startCalendar.time, "d MMMM"),
                    formatDate(endCalendar.time, "d MMMM")
            )
        }
    }

    fun bindDescription(description: String?, startDate: Date?, endDate: Date?, customText: String?) {
        vDescription.text = description?.let { formatTitle(it) }
        bindPeriod(startDate, endDate, customText)
    }

    fun bindPromoInfo(promoInfo: PromoInfo) {
        vDescription.text = promoInfo.title?.let { formatTitle(it) }
        bindPeriod(promoInfo.periodStart, promoInfo.periodEnd, promoInfo.periodCustom)
    }

    /**
     * A termless promotion shows only its start date. A promotion whose override counter has both
     * a title and a date shows only the override date. All other promotions go through bindPeriod
     * with empty custom text, which hides the custom line.
     */
    fun bindPromotion(promotion: Promotion) {
        vDescription.text = formatTitle(promotion.title)

        if (promotion.isTermless) {
            bindStartDate(promotion.periodStart)
        } else {
            val overrideCaption = promotion.overrideCounter
            if (overrideCaption?.title != null && overrideCaption.date != null) {
                bindStartDate(overrideCaption.date)
            } else {
                bindPeriod(promotion.periodStart, promotion.periodEnd, "")
            }
        }
    }

    /**
     * The row starts with a weightSum of five and dividers between children; bindStartDate and
     * bindPeriod change weightSum later.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        weightSum = 5f
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.bg_divider_black_10)
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerPadding = resources.getDimensionPixelOffset(R.dimen.dp_16)
        isBaselineAligned = false
        inflate(context, R.layout.view_discount_info, this)
    }

    companion object {
        /**
         * One day is 24 × 60 × 60 × 1000 ms, and the week constant is seven of those days.
         */
        private const val MILLIS_IN_DAY = 86_400_000L
        private const val MILLIS_IN_WEEK = 604_800_000L
    }

}
