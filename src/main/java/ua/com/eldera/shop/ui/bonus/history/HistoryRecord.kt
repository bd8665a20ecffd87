package ua.com.eldera.shop.ui.bonus.history

import androidx.annotation.ColorRes
import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * A single history row. The view model derives all show flags and the day count against the
 * current time, so this class only carries them.
 */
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
     * The layout resource id doubles as the adapter view type, so every record shares one view
     * type.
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
}
