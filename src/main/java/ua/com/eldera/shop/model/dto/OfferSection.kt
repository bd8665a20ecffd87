/*
 * Pairs an id with an optional title, sorts by title, and parcels id then title in matching order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class OfferSection(
  val id: Int,
  val title: String?
) : Comparable<OfferSection>, Parcelable {

  /**
   * compareValues puts a null title before any non-null one; ids are ignored, so two sections with
   * the same title compare as 0.
   */
  override fun compareTo(other: OfferSection) = compareValues(title, other.title)

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<OfferSection> = object : Parcelable.Creator<OfferSection> {
      override fun createFromParcel(source: Parcel): OfferSection = OfferSection(
          source.readInt(),
          source.readString()
      )

      override fun newArray(size: Int): Array<OfferSection?> = arrayOfNulls(size)
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(id)
    writeString(title)
  }

  override fun describeContents() = 0
}
