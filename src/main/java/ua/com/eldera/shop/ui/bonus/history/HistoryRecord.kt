/*
 * Turns one loyalty history record into a list row. The of factory reads the record against a
 * given now and stores the results as flags that say which bonus parts to show. These parts are
 * added bonuses, pending activation, active status, expiry and days left, and used bonuses. The
 * view can then bind the fields directly.
 */
package ua.com.eldera.shop.ui.bonus.history

import androidx.annotation.ColorRes
import java.util.Date
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class HistoryRecord(
    val id: String,
    val date: Date,
    val title: String,
    val description: String,
    val isOrder: Boolean,
    val isOffer: Boolean,
    val showAddedBonuses: Boolean,
    val addedBonuses: Int,
    val showActivation: Boolean,
    val activeFrom: Date?,
    val showActive: Boolean,
    val showActiveTo: Boolean,
    val activeTo: Date?,
    val showActiveDays: Boolean,
    val activeDays: Int,
    @ColorRes
    val activeDaysColor: Int,
    val showUsedBonuses: Boolean,
    val usedBonuses: Int
) : ListItem2 {

    /**
     * The layout resource doubles as the adapter view type.
     */
    private val layoutId = R.layout.view_bonus_history_item

    override val type: Int get() = layoutId

    override fun isSameItem(other: ListItem2) = when {
        other is HistoryRecord -> {
            id == other.id &&
                date == other.date &&
                title == other.title &&
                description == other.description &&
                isOrder == other.isOrder &&
                isOffer == other.isOffer &&
                showAddedBonuses == other.showAddedBonuses &&
                addedBonuses == other.addedBonuses &&
                showActivation == other.showActivation &&
                activeFrom == other.activeFrom &&
                showActive == other.showActive &&
                showActiveTo == other.showActiveTo &&
                activeTo == other.activeTo &&
                showActiveDays == other.showActiveDays &&
                activeDays == other.activeDays &&
                activeDaysColor == other.activeDaysColor &&
                showUsedBonuses == other.showUsedBonuses &&
                usedBonuses == other.usedBonuses
        }
        else -> false
    }

    override fun hasSameContent(other: ListItem2) = when {
        other is HistoryRecord -> id == other.id
        else -> false
    }

    companion object {
        /**
         * A record's row, its show flags and day count taken against now.
         */
        fun of(
            now: Date,
            id: String,
            date: Date,
            title: String,
            description: String,
            isOrder: Boolean,
            isOffer: Boolean,
            activeBonus: Int,
            inactiveBonus: Int,
            paidBonus: Int,
            activeFrom: Date?,
            activeTo: Date?
        ): HistoryRecord {
            // Active bonus wins over inactive. For example, active 0 and inactive 50 gives 50.
            val addedBonuses = if (activeBonus != 0) activeBonus else inactiveBonus
            // Whole days left until activeTo, truncated by TimeUnit.convert. For example, 36 hours
            // left gives 1. The value is 0 when activeTo is null or already past. Above 15 days
            // the color is gray_5, otherwise brown: 16 gives gray and 15 gives brown.
            val activeDays = activeTo?.takeIf { now.before(it) }
                ?.run {
                    TimeUnit.DAYS.convert(time - now.time, TimeUnit.MILLISECONDS).toInt()
                } ?: 0
            // Non-null only when activeFrom has passed and some bonus was added. It gates the
            // active, expiry and days-left flags.
            val activation = activeFrom?.takeIf {
                now.after(it) && addedBonuses != 0
            }
            return HistoryRecord(
                id = id,
                date = date,
                title = title,
                description = description,
                isOrder = isOrder,
                isOffer = isOffer,
                showAddedBonuses = addedBonuses != 0,
                addedBonuses = addedBonuses,
                showActivation = activeFrom?.run {
                    // Pending state: activation lies in the future. Exactly one of this and
                    // showActive holds, except when now equals activeFrom, where neither does.
                    now.before(this) && addedBonuses != 0
                } ?: false,
                activeFrom = activeFrom,
                showActive = activation != null,
                showActiveTo = activeTo?.let {
                    // The bonus was active and its expiry has already passed.
                    activation != null && now.after(it)
                } ?: false,
                activeTo = activeTo,
                showActiveDays = (activeTo?.run {
                    // The bonus is active and expiry is still ahead, so the days-left count is
                    // meaningful.
                    activation != null && now.before(this)
                } ?: false),
                activeDays = activeDays,
                activeDaysColor = if (activeDays > 15) R.color.gray_5 else R.color.brown,
                showUsedBonuses = paidBonus != 0,
                usedBonuses = paidBonus
            )
        }
    }
}
