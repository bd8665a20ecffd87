/*
 * Wraps a navigation action id and its arguments as a Parcelable NavDirections, so a pending
 * navigation can be stored in a Bundle or Parcel and replayed later. The secondary constructor
 * takes the id and arguments from any NavDirections.
 */
package ua.com.eldera.shop.screen.utils

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections

class NavigationDirectionsWrapper(override val actionId: Int, override val arguments: Bundle = bundleOf()) : NavDirections, Parcelable {

    constructor(navDirections: NavDirections) : this(navDirections.actionId, navDirections.arguments)

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(actionId)
        out.writeBundle(arguments)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationDirectionsWrapper> = object : Parcelable.Creator<NavigationDirectionsWrapper> {
            override fun createFromParcel(parcel: Parcel) = NavigationDirectionsWrapper(
                actionId = parcel.readInt(),
                arguments = parcel.readBundle(NavigationDirectionsWrapper::class.java.classLoader)!!
            )

            override fun newArray(size: Int) = arrayOfNulls<NavigationDirectionsWrapper>(size)
        }
    }
}
