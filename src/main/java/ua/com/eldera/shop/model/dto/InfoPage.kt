/*
 * Holds one information page's id, title, name, content and alternate link, and carries it through
 * an Android Parcel. writeToParcel writes the five fields in a fixed order, and CREATOR reads them
 * back in that same order, so the two must change together.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

class InfoPage(
  val id: Int = 0,
  val title: String? = null,
  val name: String? = null,
  val content: String? = null,
  val alternateHref: String? = null
) : Parcelable {
  /**
   * Fixed string keys for pages; nothing in this class reads them.
   */
  companion object {
    const val INFO_PAGE_ABOUT = "about"
    const val INFO_PAGE_DELIVERY = "delivery"
    const val INFO_PAGE_WARRANTY = "warranty"
    const val INFO_PAGE_RETURN = "return"
    const val INFO_PAGE_HOW_TO_MEASURE = "how_to_measure"
    const val INFO_PAGE_ABOUT_PARCELS = "about_parcels"
    const val INFO_PAGE_DUTY = "duty"
    const val INFO_PAGE_PL_FOR_REVIEWS = "pl_for_reviews"
    const val INFO_PAGE_PL_WHAT_IS_LOYALTY = "pl_what_is_loyalty"
    const val INFO_PAGE_PL_BONUS_AGREEMENT = "pl_bonus_agreement"
    const val INFO_PAGE_PL_HOW_TO_USE = "pl_how_to_use"
    const val INFO_PAGE_PL_FLASH = "pl_flash"

    @JvmField val CREATOR: Parcelable.Creator<InfoPage> = object : Parcelable.Creator<InfoPage> {
      // Reads an int, then four strings, matching writeToParcel; any string may come back null, as
      // every field but id allows.
      override fun createFromParcel(source: Parcel): InfoPage = InfoPage(
          source.readInt(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString()
      )

      override fun newArray(size: Int): Array<InfoPage?> = arrayOfNulls(size)
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(id)
    writeString(title)
    writeString(name)
    writeString(content)
    writeString(alternateHref)
  }

  override fun describeContents() = 0
}
