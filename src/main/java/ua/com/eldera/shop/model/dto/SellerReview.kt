/*
 * Models a seller review with its ratings and replies, and writes it to an Android Parcel and
 * rebuilds it from one. writeToParcel and the Parcel constructor walk the fields in the same
 * order: the scalar fields first, then a presence flag and list for ratings, then the replies
 * list. Each nested Rating and Reply is written inline through its own writeToParcel and read back
 * through its CREATOR. getCreatedAt turns the created string into a date using
 * DATE_FORMAT_CREATED.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.util.ext.parseDate

data class SellerReview(
        val id: Int = -1,
        val comment: String = "",
        val vote: String = "",
        val reviewManager: String = "",
        val userName: String = "",
        val created: String = "",
        val problemSolved: Boolean = false,
        val ratings: List<Rating>? = listOf(),
        val replies: List<Comment.Reply> = listOf()
) : Parcelable {

        /**
         * A titled Int score, parcelled as a string and then an Int. SellerReview writes each one
         * inline through writeToParcel rather than writeParcelable, so no class name is stored and
         * reading goes straight through Rating.CREATOR.
         */
        data class Rating(
                val title: String = "",
                val value: Int = 0
        ) : Parcelable {
                constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readInt()
                )

                override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeString(title)
                        dest.writeInt(value)
                }

                override fun describeContents(): Int = 0

                companion object {
                        @JvmField
                        val CREATOR: Parcelable.Creator<Rating> = object : Parcelable.Creator<Rating> {
                                override fun createFromParcel(parcel: Parcel): Rating = Rating(parcel)
                                override fun newArray(size: Int): Array<Rating?> = arrayOfNulls(size)
                        }
                }
        }

        /**
         * Reads must follow the write order in writeToParcel. The Boolean is rebuilt from an Int,
         * so any nonzero value counts as true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else
                        mutableListOf<Rating>().apply {
                                // This branch runs only when the flag read above is nonzero, so a
                                // count follows. For example, flag 1 and count 2 are followed by
                                // two title/value Rating records. A flag of 0 yields a null list
                                // and no count is read.
                                val size = parcel.readInt()
                                for (i in 0..size - 1) {
                                        add(Rating.CREATOR.createFromParcel(parcel))
                                }
                        },
                mutableListOf<Comment.Reply>().apply {
                        // Replies have no presence flag because the property is non-null. Each
                        // reply is decoded by Comment.Reply.CREATOR, so the layout it reads must
                        // match what Reply's writeToParcel wrote.
                        val size = parcel.readInt()
                        for (i in 0..size - 1) {
                                add(Comment.Reply.CREATOR.createFromParcel(parcel))
                        }
                }
        )

        /**
         * Passes created and the year-month-day pattern to parseDate and returns whatever that
         * produces.
         */
        fun getCreatedAt() = parseDate(created, DATE_FORMAT_CREATED)

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeString(comment)
                dest.writeString(vote)
                dest.writeString(reviewManager)
                dest.writeString(userName)
                dest.writeString(created)
                dest.writeInt(if (problemSolved) 1 else 0)
                // A null ratings list and an empty one are kept apart on the wire: null is written
                // as a lone 0, while an empty list becomes 1 followed by a count of 0.
                if (ratings == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        ratings.let {
                                dest.writeInt(it.size)
                                for (i in it) {
                                        i.writeToParcel(dest, flags)
                                }
                        }
                }
                replies.let {
                        dest.writeInt(it.size)
                        for (i in it) {
                                i.writeToParcel(dest, flags)
                        }
                }
        }

        override fun describeContents(): Int = 0

        companion object {
                /**
                 * getCreatedAt still relies on this pattern despite the deprecation mark.
                 */
                @Deprecated("")
                const val DATE_FORMAT_CREATED = "yyyy-MM-dd"

                @JvmField
                val CREATOR: Parcelable.Creator<SellerReview> = object : Parcelable.Creator<SellerReview> {
                        override fun createFromParcel(parcel: Parcel): SellerReview = SellerReview(parcel)
                        override fun newArray(size: Int): Array<SellerReview?> = arrayOfNulls(size)
                }
        }
}
