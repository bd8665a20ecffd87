/*
 * Holds a storefront block of titled sections of offers, filled from JSON by Gson and passed
 * between Android components as a Parcelable. Writing and reading nest: the block writes its
 * fields and then each Section, and each Section writes its title and then each Offer through that
 * type's own parcel code. The reader must consume values in exactly the order the writer emitted
 * them, so field order in writeToParcel and createFromParcel must change together. isNew and
 * isPopular classify a block only by its name.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MainBlock(
        val id: Int = 0,
        val title: String? = null,
        val name: String? = null,
        @SerializedName("main_popular_goods")
        var sections: ArrayList<Section>? = ArrayList()
) : Parcelable {

    /**
     * Case-insensitive, so "NEW" or "New" also match; a null name yields false.
     */
    fun isNew() = NEW.equals(name, true)

    fun isPopular() = POPULAR.equals(name, true)

    data class Section(
            var title: String? = null,
            var offers: ArrayList<Offer>? = ArrayList()
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeString(title)
                // presence flag, then size and items
                val offers = offers
                if (offers == null) {
                    writeInt(0)
                } else {
                    // The flag separates null from empty: null writes only 0, while an empty list
                    // writes 1 and then size 0.
                    writeInt(1)
                    writeInt(offers.size)
                    for (offer in offers) {
                        offer.writeToParcel(this, flags)
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Section> {
                override fun createFromParcel(parcel: Parcel): Section = parcel.run {
                    Section(
                            title = readString(),
                            offers = if (readInt() == 0) {
                                null
                            } else {
                                val size = readInt()
                                val list = ArrayList<Offer>(size)
                                var i = 0
                                // Each pass consumes one whole Offer from the parcel, so for size
                                // 3 exactly three Offers are read before the next field.
                                while (i != size) {
                                    list.add(Offer.CREATOR.createFromParcel(parcel))
                                    i++
                                }
                                list
                            }
                    )
                }

                override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(id)
            writeString(title)
            writeString(name)
            // presence flag, then size and items
            val sections = sections
            if (sections == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(sections.size)
                for (section in sections) {
                    section.writeToParcel(this, flags)
                }
            }
        }
    }

    companion object {
        const val NEW = "new"
        const val POPULAR = "popular"

        @JvmField
        val CREATOR = object : Parcelable.Creator<MainBlock> {
            override fun createFromParcel(parcel: Parcel): MainBlock = parcel.run {
                // Reads are kept as separate vals so they run in write order (id, title, name,
                // sections) before the constructor call.
                val id = readInt()
                val title = readString()
                val name = readString()
                val sections = if (readInt() == 0) {
                    null
                } else {
                    val size = readInt()
                    val list = ArrayList<Section>(size)
                    var i = 0
                    // Each Section read consumes its title, flag, size and offers before the next
                    // Section starts.
                    while (i != size) {
                        list.add(Section.CREATOR.createFromParcel(parcel))
                        i++
                    }
                    list
                }
                MainBlock(id, title, name, sections)
            }

            override fun newArray(size: Int): Array<MainBlock?> = arrayOfNulls(size)
        }
    }
}
