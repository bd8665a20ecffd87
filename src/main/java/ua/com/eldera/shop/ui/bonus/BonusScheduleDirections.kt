/*
 * Builds the navigation action from the bonus screen to the bonus schedule. The action carries a
 * title string resource and the schedule items in its argument bundle. Callers reach it only
 * through the companion's create, since the action class is private.
 */
package ua.com.eldera.shop.ui.bonus

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.bonus.schedule.BonusScheduleItem

abstract class BonusScheduleDirections {
    private class ActionBonusToBonusSchedule(@StringRes private val titleRes: Int, private val items: Array<BonusScheduleItem>): NavDirections {
        override val actionId: Int get() = R.id.actionBonusToBonusSchedule

        /**
         * A new Bundle is built on each read, with the items stored as a parcelable array.
         */
        override val arguments: Bundle get() {
            var result = Bundle()
            result.putInt("titleRes", this.titleRes)
            result.putParcelableArray("items", this.items)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ActionBonusToBonusSchedule) {
                return false
            }
            if (this.titleRes != other.titleRes) {
                return false
            }
            // Arrays are compared by reference here, so two actions built from different arrays
            // holding equal items are not equal.
            if (items != other.items) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Example: titleRes 5 and an items content hash of 7 give 5 * 31 + 7 = 162.
            return this.titleRes * 31 + this.items.contentHashCode()
        }

        override fun toString(): String {
            return "ActionBonusToBonusScheduleFragment(titleRes=${this.titleRes}, items=${this.items.contentToString()})"
        }
    }

    companion object {
        fun create(titleRes: Int, items: Array<BonusScheduleItem>): NavDirections = ActionBonusToBonusSchedule(titleRes, items)
    }
}
