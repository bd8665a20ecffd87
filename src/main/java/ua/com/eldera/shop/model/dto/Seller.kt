/*
 * Models a seller record that Gson fills from JSON and that Android components pass around as a
 * Parcelable. Seller writes its fields in declaration order, and its CREATOR reads them back
 * positionally in exactly that order, so adding or reordering a field means changing both sides
 * together. Nullable numbers and nested objects are preceded by a 0/1 presence int. The nested
 * Logo, MarksCount and Rating types write their own fields inline into the same parcel.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class Seller(
    val id: Int = -1,
    val owoxId: Int = -1,
    val name: String = "",
    val title: String = "",
    val description: String? = "",
    val markAllCount: Int = -1,
    val stars: Double = 0.0,
    val rank: Int = -1,
    val link: String = "",
    val phone: String? = "",
    val schedule: String? = "",
    var dateActivation: Date? = null,
    var avgMinutesToDispatch: Double? = 0.0,
    var avgMinutesToDeliver: Double? = 0.0,
    var userFeedbackPercent: Double? = 0.0,
    var marksCount: MarksCount? = null,
    var ratings: List<Rating>? = null,
    val isReliable: Boolean = false,
    val subdomain: String? = null,
    private val isShowFeedback: Int = -1,
    val minAmountText: String? = null,
    val allowOpen: Boolean = false,
    @SerializedName("theme_logo")
    val logo: Logo? = null
) : Parcelable {

    /**
     * The feedback flag is kept as the raw int, so only the value 1 counts as true; the default
     * -1, 0 and any other value give false.
     */
    fun isShowFeedback() = isShowFeedback == 1

    override fun describeContents() = 0

    /**
     * Each write here pairs with a positional read in CREATOR.createFromParcel, and the parcel
     * holds no field names. A mismatch in order shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(id).let {
        dest.writeInt(owoxId)
        dest.writeString(name)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeInt(markAllCount)
        dest.writeDouble(stars)
        dest.writeInt(rank)
        dest.writeString(link)
        dest.writeString(phone)
        dest.writeString(schedule)
        dest.writeSerializable(dateActivation)

        // For a null value only the int 0 is written. For 12.5, the parcel gets 1 followed by
        // 12.5, and the reader takes the double only after seeing a non-zero flag.
        if (avgMinutesToDispatch == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeDouble(avgMinutesToDispatch!!)
        }
        if (avgMinutesToDeliver == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeDouble(avgMinutesToDeliver!!)
        }
        if (userFeedbackPercent == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeDouble(userFeedbackPercent!!)
        }
        // The MarksCount body is written inline right after its flag, so its six ints sit between
        // the feedback percent and the ratings data.
        if (marksCount == null) dest.writeInt(0) else {
            dest.writeInt(1)
            marksCount!!.writeToParcel(dest, flags)
        }
        // A list of two ratings is written as 1, then 2, then two Rating blocks. An empty list is
        // written as 1 and 0, so it comes back empty rather than null.
        if (ratings == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(ratings!!.size)
            ratings!!.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeInt(if (isReliable) 1 else 0)
        dest.writeString(subdomain)
        // The raw int is written instead of a boolean, so -1, 0 and 1 all keep their value after a
        // round trip.
        dest.writeInt(isShowFeedback)
        dest.writeString(minAmountText)
        dest.writeInt(if (allowOpen) 1 else 0)

        if (logo == null) dest.writeInt(0) else {
            dest.writeInt(1)
            logo.writeToParcel(dest, flags)
        }
    }

    /**
     * The two nullable strings are written and read in the same order, light then dark.
     */
    class Logo(
        val light: String? = null,
        val dark: String? = null,
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(light)
            parcel.writeString(dark)
        }

        companion object CREATOR : Parcelable.Creator<Logo> {
            override fun createFromParcel(parcel: Parcel) = Logo(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<Logo?> = arrayOfNulls(size)
        }
    }

    /**
     * createFromParcel passes the six ints positionally to the constructor, so it relies on the
     * declaration order total, excellent, good, middle, bad, worst.
     */
    class MarksCount(
        val total: Int = 0,
        val excellent: Int = 0,
        val good: Int = 0,
        val middle: Int = 0,
        val bad: Int = 0,
        val worst: Int = 0
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(total)
            dest.writeInt(excellent)
            dest.writeInt(good)
            dest.writeInt(middle)
            dest.writeInt(bad)
            dest.writeInt(worst)
        }

        companion object CREATOR : Parcelable.Creator<MarksCount> {
            override fun createFromParcel(`in`: Parcel) = MarksCount(
                `in`.readInt(), `in`.readInt(), `in`.readInt(),
                `in`.readInt(), `in`.readInt(), `in`.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<MarksCount?>(size)
        }
    }

    /**
     * The month and halfOfYear fields take their JSON keys from the companion constants. Title and
     * all map by their own names.
     */
    class Rating(
        val title: String = "",
        @SerializedName(SELLER_RATING_30_DAYS)
        val month: Double = 0.0,
        @SerializedName(SELLER_RATING_180_DAYS)
        val halfOfYear: Double = 0.0,
        val all: Double = 0.0
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeDouble(month)
            dest.writeDouble(halfOfYear)
            dest.writeDouble(all)
        }

        companion object CREATOR : Parcelable.Creator<Rating> {
            const val SELLER_RATING_30_DAYS = "30_days"
            const val SELLER_RATING_180_DAYS = "180_days"
            const val SELLER_RATING_ALL = "all"

            /**
             * The title is read with a non-null assertion, so a parcel carrying a null string here
             * throws.
             */
            override fun createFromParcel(`in`: Parcel) = Rating(
                `in`.readString()!!, `in`.readDouble(),
                `in`.readDouble(), `in`.readDouble()
            )

            override fun newArray(size: Int) = arrayOfNulls<Rating?>(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<Seller> {
        /**
         * The name, title and link strings are asserted non-null when read. The isReliable and
         * allowOpen booleans come back as true for any non-zero int.
         */
        override fun createFromParcel(`in`: Parcel) = Seller(
            `in`.readInt(), `in`.readInt(), `in`.readString()!!,
            `in`.readString()!!, `in`.readString(), `in`.readInt(),
            `in`.readDouble(), `in`.readInt(), `in`.readString()!!,
            `in`.readString(), `in`.readString(), `in`.readSerializable() as Date?,
            if (`in`.readInt() == 0) null else `in`.readDouble(),
            if (`in`.readInt() == 0) null else `in`.readDouble(),
            if (`in`.readInt() == 0) null else `in`.readDouble(),
            if (`in`.readInt() == 0) null else MarksCount.createFromParcel(`in`),
            if (`in`.readInt() == 0) null else {
                val count = `in`.readInt()
                // The list is pre-sized to the count that was written, and the loop consumes
                // exactly that many Rating blocks before the reliability int is read.
                val list = ArrayList<Rating>(count)
                for (i in 0 until count) list.add(Rating.createFromParcel(`in`))
                list
            },
            `in`.readInt() != 0,
            `in`.readString(),
            `in`.readInt(),
            `in`.readString(),
            `in`.readInt() != 0,
            if (`in`.readInt() == 0) null else Logo.createFromParcel(`in`)
        )

        override fun newArray(size: Int) = arrayOfNulls<Seller?>(size)
    }
}
