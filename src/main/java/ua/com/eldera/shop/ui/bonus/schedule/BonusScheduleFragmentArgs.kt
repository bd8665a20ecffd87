/*
 * Carries the two arguments the schedule screen needs, a title string resource and the row array,
 * and rebuilds them from a Bundle. fromBundle throws IllegalArgumentException when a key is
 * missing or items is null.
 */
package ua.com.eldera.shop.ui.bonus.schedule

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.navigation.NavArgs

data class BonusScheduleFragmentArgs(
    @StringRes val titleRes: Int,
    val items: Array<BonusScheduleItem>
) : NavArgs {
    companion object {
        @Suppress("FunctionName")
        @JvmStatic
        fun fromBundle(bundle: Bundle): BonusScheduleFragmentArgs {
            // The class loader is set so the Parcelable subtypes of BonusScheduleItem can be
            // resolved when the array is read.
            bundle.classLoader = BonusScheduleFragmentArgs::class.java.classLoader
            val __titleRes : Int
            // The key is checked first because getInt returns 0 for an absent key, and 0 would
            // pass as a resource id.
            if (bundle.containsKey("titleRes")) {
                __titleRes = bundle.getInt("titleRes")
            } else {
                throw IllegalArgumentException("Required argument \"titleRes\" is missing and does not have an android:defaultValue")
            }
            val __items : kotlin.Array<BonusScheduleItem>?
            if (bundle.containsKey("items")) {
                val __array = bundle.getParcelableArray("items")
                __items = if (__array != null) {
                    // getParcelableArray returns Parcelable[], which cannot be cast to the typed
                    // array as a whole, so each element is cast separately. A foreign element
                    // throws ClassCastException.
                    Array<BonusScheduleItem>(__array.size) {
                        __array[it] as BonusScheduleItem
                    }
                }
                else {
                    null
                }
            } else {
                throw IllegalArgumentException("Required argument \"items\" is missing and does not have an android:defaultValue")
            }
            // A key stored with a null value passes the presence check above, so null is rejected
            // separately.
            if(__items == null) { throw IllegalArgumentException("Argument \"items\" is marked as non-null but was passed a null value.") }
            return BonusScheduleFragmentArgs(__titleRes, __items)
        }
    }
}
