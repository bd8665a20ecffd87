/*
 * Rebuilds the arguments of the section-choosing dialog from a navigation Bundle. Both keys must
 * be present with non-null values, or an IllegalArgumentException is thrown, because neither
 * argument has a default.
 */
package ua.com.eldera.shop.ui.recent

import android.os.Bundle
import androidx.navigation.NavArgs
import ua.com.eldera.shop.model.dto.OfferSection

data class ChooseSectionsDialogArgs(
    val recentSections: Array<out OfferSection>,
    val selectedSectionsIds: IntArray
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseSectionsDialogArgs {
            // The bundle needs this class loader so that it can unparcel the OfferSection objects.
            // Without it, reading the parcelable array can fail to find the class.
            bundle.classLoader = ChooseSectionsDialogArgs::class.java.classLoader
            val __recentSections: Array<out OfferSection>?
            if (bundle.containsKey("recentSections")) {
                val __array = bundle.getParcelableArray("recentSections")
                __recentSections = if (__array != null) {
                    // getParcelableArray yields an Array of Parcelable, so it is copied element by
                    // element into a typed array. Any element that is not an OfferSection throws
                    // ClassCastException here.
                    Array(__array.size) { __array[it] as OfferSection }
                } else {
                    throw IllegalArgumentException("Argument \"recentSections\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"recentSections\" is missing and does not have an android:defaultValue")
            }
            val __selectedSectionsIds: IntArray?
            if (bundle.containsKey("selectedSectionsIds")) {
                // An IntArray is read directly, with no copy or cast, unlike the parcelable array
                // above.
                __selectedSectionsIds = bundle.getIntArray("selectedSectionsIds")
                if (__selectedSectionsIds == null) {
                    throw IllegalArgumentException("Argument \"selectedSectionsIds\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedSectionsIds\" is missing and does not have an android:defaultValue")
            }
            return ChooseSectionsDialogArgs(__recentSections, __selectedSectionsIds)
        }
    }
}
