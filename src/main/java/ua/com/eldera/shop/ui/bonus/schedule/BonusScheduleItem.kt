/*
 * Row kinds for the schedule list, parcelable so they can travel in navigation arguments: a header
 * of two string resources, or a row of ready text.
 */
package ua.com.eldera.shop.ui.bonus.schedule

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

sealed class BonusScheduleItem : Parcelable {

    @Parcelize
    data class Title(@StringRes val dateTitleRes: Int, @StringRes val amountTitleRes: Int) : BonusScheduleItem()

    @Parcelize
    data class Data(val date: String, val amount: String) : BonusScheduleItem()
}
