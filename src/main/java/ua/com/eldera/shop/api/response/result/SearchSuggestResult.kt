/*
 * Holds a search-suggestion response: a text value, a list of offers and three lists of Section
 * entries, while fieldsOrder lists which of those four groups to use and in what order. Section is
 * Parcelable, so it can be passed between Android components. It writes its content after an int
 * flag so that a null Content survives the round trip.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer

data class SearchSuggestResult(
        val text: String = "",
        val offers: List<Offer>? = null,
        val wordsAdditions: List<Section>? = null,
        val sections: List<Section>? = null,
        val sectionsSearches: List<Section>? = null,
        val fieldsOrder: List<Type>? = null) {

    data class Section(val text: String? = "",
                       val href: String? = null,
                       val content: Content? = null
    ) : Parcelable {
        /**
         * Reads must follow the order used in writeToParcel: text, href, then a flag. Content is
         * read only when the flag is non-zero, so a 0 restores content as null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { Content.CREATOR.createFromParcel(parcel) }
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(text)
            dest.writeString(href)
            if (content == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                content.writeToParcel(dest, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel) = Section(parcel)
            override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
        }
    }

    /**
     * Gson maps the snake_case strings in a response's fieldsOrder to these constants, for example
     * "words_additions" to WORDS_ADDITIONS.
     */
    enum class Type {
        @SerializedName("offers") OFFERS,
        @SerializedName("words_additions") WORDS_ADDITIONS,
        @SerializedName("sections") SECTIONS,
        @SerializedName("sections_searches") SECTIONS_SEARCHES
    }
}
