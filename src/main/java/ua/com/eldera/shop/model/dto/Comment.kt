/*
 * Comment holds one review or question entry with its votes, flags, attachments, title/value
 * relations and nested replies, read from JSON through Gson (two fields take different JSON names)
 * and passed between Android components as a Parcelable. writeToParcel writes every field in one
 * fixed order, and the Parcel constructor reads them back positionally in that same order, so any
 * field added or moved must change both places at the same position or every later value shifts.
 * Relation and Reply carry their own creators and are written inline after a size count.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Comment DTO.
 */
data class Comment(
    var text: String = "",
    var created: Date = Date(),
    var userTitle: String? = "",

    var positiveVoteCount: Int = 0,
    var negativeVoteCount: Int = 0,
    var rating: Int = 0,
    var id: Int = 0,
    var positive: String = "",
    var negative: String = "",

    var fromCustomer: Boolean = false,
    var mark: Int = 0,
    var isVendorComment: Boolean = false,
    var vendorLogo: String? = null,

    var voting: String? = null,
    var isSolved: Boolean = false,
    var images: MutableList<Attachment> = mutableListOf(),
    var videos: MutableList<Attachment> = mutableListOf(),
    val relations: List<Relation> = emptyList(),

    var repliesCount: Int = 0,
    var replies: MutableList<Reply> = mutableListOf(),

    var type: String = "",
    var parentCommentId: Int = 0,
    var status: String? = null,
    @SerializedName("record_id")
    var offerId: Int? = null,
    @SerializedName("pl_bonus_charged_amount")
    var bonusCharged: Int? = null,
    var allowDelete: Boolean = false,
    var allowReply: Boolean = false,
    var href: String? = null,
    var originalText: String? = "",
    val sellerHeadTitle: String? = null
) : Parcelable {

    /**
     * Compares ignoring case, so "ACTIVE" also counts; a null status equals neither constant and
     * gives false.
     */
    val isActive: Boolean
        get() = status.equals(STATUS_ACTIVE, true) || status.equals(STATUS_AUTO_ACTIVATED, true)

    /**
     * Both strings may be null and are read back in the same order they are written.
     */
    data class Relation(val title: String? = "", val value: String? = "") : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(value)
        }

        override fun describeContents() = 0

        // Naming the companion CREATOR exposes it as the static CREATOR field that Android looks
        // up when unparcelling.
        companion object CREATOR : Parcelable.Creator<Relation> {
            override fun createFromParcel(parcel: Parcel) = Relation(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<Relation?> = arrayOfNulls(size)
        }
    }

    data class Reply(
        var id: Int = 0,
        var text: String = "",
        var created: Date = Date(),
        var userTitle: String? = "",
        var fromCustomer: Boolean = false,
        var isVendorComment: Boolean = false,
        var vendorLogo: String? = null
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(text)
            // Date is written as a Serializable, so createFromParcel must read it with
            // readSerializable and cast it back to Date.
            dest.writeSerializable(created)
            dest.writeString(userTitle)

            // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero
            // int as true.
            dest.writeInt(if (fromCustomer) 1 else 0)
            dest.writeInt(if (isVendorComment) 1 else 0)
            dest.writeString(vendorLogo)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Reply> {
            override fun createFromParcel(parcel: Parcel): Reply {
                return Reply(
                    parcel.readInt(), parcel.readString()!!, parcel.readSerializable() as Date, parcel.readString(),
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Reply?> = arrayOfNulls(size)
        }
    }

    // Nullable ints are preceded by a presence flag (0 = null).
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readSerializable() as Date, parcel.readString(),
        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString()!!,
        parcel.readString()!!, parcel.readInt() != 0, parcel.readInt(), parcel.readInt() != 0,
        parcel.readString(), parcel.readString(), parcel.readInt() != 0,
        mutableListOf<Attachment>().apply { repeat(parcel.readInt()) { add(Attachment.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<Attachment>().apply { repeat(parcel.readInt()) { add(Attachment.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<Relation>().apply { repeat(parcel.readInt()) { add(Relation.CREATOR.createFromParcel(parcel)) } },
        parcel.readInt(), mutableListOf<Reply>().apply { repeat(parcel.readInt()) { add(Reply.CREATOR.createFromParcel(parcel)) } },
        parcel.readString()!!, parcel.readInt(), parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0, parcel.readInt() != 0,
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    /**
     * Every write here has a matching read at the same position in the Parcel constructor, which
     * passes values to the primary constructor by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeSerializable(created)
        parcel.writeString(userTitle)

        parcel.writeInt(positiveVoteCount)
        parcel.writeInt(negativeVoteCount)
        parcel.writeInt(rating)
        parcel.writeInt(id)
        parcel.writeString(positive)
        parcel.writeString(negative)

        parcel.writeInt(if (fromCustomer) 1 else 0)
        parcel.writeInt(mark)
        parcel.writeInt(if (isVendorComment) 1 else 0)
        parcel.writeString(vendorLogo)

        parcel.writeString(voting)
        parcel.writeInt(if (isSolved) 1 else 0)
        // Each list is written as its size followed by its items, so the constructor can repeat
        // that many creator reads; an empty list writes only 0.
        parcel.writeInt(images.size)
        images.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(videos.size)
        videos.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(relations.size)
        relations.forEach { it.writeToParcel(parcel, flags) }

        // repliesCount and replies.size are written separately, so a total such as 5 survives even
        // when only 2 replies are loaded.
        parcel.writeInt(repliesCount)
        parcel.writeInt(replies.size)
        replies.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeString(type)
        parcel.writeInt(parentCommentId)
        parcel.writeString(status)
        // Nullable ints carry a presence flag: offerId 42 writes 1 then 42, while null writes only
        // 0, and the reader checks the flag before reading a value.
        offerId?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        bonusCharged?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeInt(if (allowDelete) 1 else 0)
        parcel.writeInt(if (allowReply) 1 else 0)
        parcel.writeString(href)
        parcel.writeString(originalText)
        parcel.writeString(sellerHeadTitle)
    }

    override fun describeContents() = 0

    companion object {
        const val TYPE_QUESTION = "question"
        const val TYPE_COMMENT = "comment"

        const val STATUS_ACTIVE = "active"
        const val STATUS_AUTO_ACTIVATED = "auto_activated"

        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(parcel: Parcel) = Comment(parcel)
            override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
        }
    }
}
