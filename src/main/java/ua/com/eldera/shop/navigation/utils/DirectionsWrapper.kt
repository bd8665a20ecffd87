/*
 * Wraps a navigation action id and its argument bundle as NavDirections that can also be written
 * to and rebuilt from a Parcel. writeToParcel and CREATOR must keep the same field order.
 */
package ua.com.eldera.shop.navigation.utils

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.NavDirections

class DirectionsWrapper(override val actionId: Int, override val arguments: Bundle) : NavDirections, Parcelable {

  constructor(navDirections: NavDirections) : this(navDirections.actionId, navDirections.arguments)

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
    writeInt(actionId)
    writeBundle(arguments)
  }

  companion object {

    @JvmField
    @Suppress("unused")
    val CREATOR = object : Parcelable.Creator<DirectionsWrapper> {
      // Reads the int before the bundle, matching writeToParcel; swapping the reads would misread
      // the parcel.
      override fun createFromParcel(parcel: Parcel): DirectionsWrapper = DirectionsWrapper(parcel.readInt(), parcel.readBundle(DirectionsWrapper::class.java.classLoader))
      override fun newArray(size: Int): Array<DirectionsWrapper?> = arrayOfNulls(size)
    }
  }
}
