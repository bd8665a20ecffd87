/*
 * Carries seller filter options (sections, filters, sort choices and a link) and passes them
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order: a presence flag with sections, then counted filters,
 * counted sorts and the nullable href. Changing one side without the other misreads every later
 * field.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.Configurations

class SellerFiltersResult(
    val sections: List<GetPromoFiltersResult.Section>? = emptyList(),
    val filters: List<GetPromoFiltersResult.Filter> = emptyList(),
    val sort: List<Configurations.Sort> = emptyList(),
    val href: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // sections is the only nullable list, so a 0/1 flag comes first. Null writes 0, while an
        // empty list writes 1 and a count of 0, so null and empty stay distinct after the round
        // trip.
        if (sections == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(sections.size)
            sections.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeInt(filters.size)
        filters.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(sort.size)
        sort.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(href)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SellerFiltersResult> {
        override fun createFromParcel(parcel: Parcel): SellerFiltersResult {
            var sections: ArrayList<GetPromoFiltersResult.Section>? = null
            if (parcel.readInt() != 0) {
                sections = ArrayList<GetPromoFiltersResult.Section>().apply {
                    repeat(parcel.readInt()) { _ ->
                        add(GetPromoFiltersResult.Section.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val filters = ArrayList<GetPromoFiltersResult.Filter>().apply {
                repeat(parcel.readInt()) { _ -> add(GetPromoFiltersResult.Filter.CREATOR.createFromParcel(parcel)) }
            }
            val sort = ArrayList<Configurations.Sort>().apply {
                repeat(parcel.readInt()) { _ -> add(Configurations.Sort.CREATOR.createFromParcel(parcel)) }
            }
            // Read last, matching its place in writeToParcel.
            val href = parcel.readString()
            return SellerFiltersResult(sections, filters, sort, href)
        }

        override fun newArray(size: Int): Array<SellerFiltersResult?> = Array(size) { null }
    }
}
