/*
 * Holds a navigation action id and its argument Bundle so that a NavDirections can travel as a
 * Parcelable. writeToParcel writes the id first and then the bundle, and ParcelCreator reads them
 * back in that same order.
 */
package ua.com.eldera.shop.ui.util

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections

/*
 * If you want to use NavigationDirections like Parcelable object
 */
class NavigationDirectionsWrapper(
    override val actionId: Int,
    override val arguments: Bundle = bundleOf()
) : NavDirections, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(actionId)
        dest.writeBundle(arguments)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationDirectionsWrapper> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigationDirectionsWrapper> {
        /**
         * Reads the int before the bundle, matching the write order. The wrapper's class loader is
         * used to load the bundle's contents.
         */
        override fun createFromParcel(parcel: Parcel) =
            NavigationDirectionsWrapper(
                parcel.readInt(),
                parcel.readBundle(NavigationDirectionsWrapper::class.java.classLoader)!!
            )

        override fun newArray(size: Int): Array<NavigationDirectionsWrapper?> = arrayOfNulls(size)
    }
}
