/*
 * Models a seller review, with its ratings and replies, as an Android Parcelable. The Parcel
 * constructor reads fields in the same order writeToParcel writes them. Each nested list is stored
 * as its size followed by its elements: ratings use Rating's own Parcelable code and replies use
 * Comment.Reply.CREATOR. createdAt parses the created string on every access, using a per-instance
 * formatter with a year-month-day pattern and the default locale.
 */
package ua.com.eldera.shop.api.model

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ua.com.eldera.shop.model.dto.Comment

/**
 * Represent review of seller
 */
data class SellerReview(val id: Int = -1,
                        val comment: String = "",
                        val vote: String = "",
                        val reviewManager: String = "",
                        val userName: String = "",
                        val created: String = "",
                        val problemSolved: Boolean = false,
                        val ratings: List<Rating> = emptyList(),
                        val replies: List<Comment.Reply> = emptyList()) : Parcelable {
    // Formatter for create date
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    // From parcel
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt().let { count ->
                ArrayList<Rating>(count).apply {
                    // Runs count times and reads one Rating per pass. A count of 0 gives an empty
                    // list, and the replies count is read next.
                    for (i in 0 until count) add(Rating.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readInt().let { count ->
                ArrayList<Comment.Reply>(count).apply {
                    // Replies are read after all ratings because writeToParcel writes the whole
                    // ratings block first.
                    for (i in 0 until count) add(Comment.Reply.CREATOR.createFromParcel(parcel))
                }
            }
    )

    /**
     * All five strings are written from non-null properties, which the constructor relies on when
     * it applies !! to each of them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(comment)
        out.writeString(vote)
        out.writeString(reviewManager)
        out.writeString(userName)
        out.writeString(created)
        out.writeInt(if (problemSolved) 1 else 0)
        // Each list is written as its size and then its elements. For example, two ratings write
        // 2, then title and value for the first, then title and value for the second.
        out.writeInt(ratings.size)
        ratings.forEach { it.writeToParcel(out, flags) }
        out.writeInt(replies.size)
        replies.forEach { it.writeToParcel(out, flags) }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SellerReview> = object : Parcelable.Creator<SellerReview> {
            override fun createFromParcel(parcel: Parcel) = SellerReview(parcel)
            override fun newArray(size: Int): Array<SellerReview?> = arrayOfNulls(size)
        }
    }

    /**
     * Creation date of review
     */
    val createdAt: Date get() = format.parse(created)

    // Representation of rating
    data class Rating(val title: String = "",
                      val value: Int = 0) : Parcelable {
        // From parcel
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readInt())

        // Title is written before value, matching the read order in Rating's Parcel constructor.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeInt(value)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Rating> = object : Parcelable.Creator<Rating> {
                override fun createFromParcel(parcel: Parcel) = Rating(parcel)
                override fun newArray(size: Int): Array<Rating?> = arrayOfNulls(size)
            }
        }
    }
}
