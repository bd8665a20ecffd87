/*
 * Bundles filter sections, filters, sort options, a link and an optional logo, and moves them
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel must stay in step, because
 * the reader takes fields in exactly the order the writer puts them in. Adding or reordering a
 * field therefore means changing both.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.Configurations

class ProducerFiltersResult(
        val sections: List<GetPromoFiltersResult.Section> = listOf(),
        val filters: List<GetPromoFiltersResult.Filter> = listOf(),
        val sort: List<Configurations.Sort> = listOf(),
        val href: String = "",
        val logo: String? = null
) : Parcelable {

        override fun describeContents(): Int = 0

        // Each list is written as its size followed by its items
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(sections.size)
                for (section in sections) {
                        // Items are written back to back with nothing between them, and the
                        // matching CREATOR reads them back the same way.
                        section.writeToParcel(dest, flags)
                }
                dest.writeInt(filters.size)
                for (filter in filters) {
                        filter.writeToParcel(dest, flags)
                }
                dest.writeInt(sort.size)
                for (sortItem in sort) {
                        sortItem.writeToParcel(dest, flags)
                }
                // href comes from a non-null property, which the reader relies on with !!. logo
                // may be null, and writeString records that null.
                dest.writeString(href)
                dest.writeString(logo)
        }

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<ProducerFiltersResult> {
                        override fun createFromParcel(parcel: Parcel): ProducerFiltersResult {
                                // Each count is read before its items. For example, a count of 2
                                // makes the loop read two Section entries before the filters count
                                // is read.
                                val sectionCount = parcel.readInt()
                                val sections = ArrayList<GetPromoFiltersResult.Section>(sectionCount)
                                repeat(sectionCount) {
                                        sections.add(GetPromoFiltersResult.Section.CREATOR.createFromParcel(parcel))
                                }
                                val filterCount = parcel.readInt()
                                val filters = ArrayList<GetPromoFiltersResult.Filter>(filterCount)
                                repeat(filterCount) {
                                        filters.add(GetPromoFiltersResult.Filter.CREATOR.createFromParcel(parcel))
                                }
                                val sortCount = parcel.readInt()
                                val sort = ArrayList<Configurations.Sort>(sortCount)
                                repeat(sortCount) {
                                        sort.add(Configurations.Sort.CREATOR.createFromParcel(parcel))
                                }
                                // The !! relies on the writer having written href from a non-null
                                // property, and throws if the string read here is null.
                                val href = parcel.readString()!!
                                val logo = parcel.readString()
                                return ProducerFiltersResult(sections, filters, sort, href, logo)
                        }

                        // Returns an array of the requested size filled with nulls, as
                        // Parcelable.Creator requires.
                        override fun newArray(size: Int): Array<ProducerFiltersResult?> = arrayOfNulls(size)
                }
        }
}
