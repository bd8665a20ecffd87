/*
 * Holds a phone entry with confirmation and auth flags, and parcels it as an int, a string, then
 * two ints for the flags.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Phone(
  val id: Int = 0,
  val title: String = "",
  var isConfirmed: Boolean = false,
  val isAuth: Boolean = false
) : Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Phone> = object : Parcelable.Creator<Phone> {
      // title is read with !!, so a parcel holding a null string there throws; a flag int of
      // anything but 0 reads as true.
      override fun createFromParcel(source: Parcel): Phone = Phone(
          source.readInt(),
          source.readString()!!,
          source.readInt() != 0,
          source.readInt() != 0
      )

      override fun newArray(size: Int): Array<Phone?> = arrayOfNulls(size)
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(id)
    writeString(title)
    writeInt((if (isConfirmed) 1 else 0))
    writeInt((if (isAuth) 1 else 0))
  }

  override fun describeContents() = 0
}
