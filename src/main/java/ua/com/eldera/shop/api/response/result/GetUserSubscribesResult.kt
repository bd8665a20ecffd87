/*
 * Holds a user's subscription settings (a list of subscriptions, each with its own records, a list
 * of reasons and an optional global unsubscribe entry) and flattens them into an Android Parcel
 * and back. Each class writes its fields in a fixed order in writeToParcel, and its CREATOR reads
 * them back in that same order. Nested objects hand off to their own writer and CREATOR. Every
 * nullable part is preceded by a 0/1 presence int, so null and empty survive the trip as different
 * values.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable

/**
 * All three parts may be null, and a null list is kept distinct from an empty one when parcelled.
 */
class GetUserSubscribesResult(
    var subscribes: MutableList<Subscription>? = null,
    var reasons: MutableList<Reason>? = null,
    var globalUnsubscribe: GlobalUnsubscribe? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetUserSubscribesResult> {
        override fun createFromParcel(parcel: Parcel): GetUserSubscribesResult {
            // Kotlin evaluates named arguments in source order, so the three reads run in the same
            // order writeToParcel wrote the blocks; reordering either side shifts every later
            // field.
            return GetUserSubscribesResult(
                subscribes = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<Subscription>(size).apply {
                        // Each element consumes exactly the bytes its own writeToParcel produced,
                        // so elements are read back to back with nothing between them.
                        repeat(size) { add(Subscription.CREATOR.createFromParcel(parcel)) }
                    }
                },
                reasons = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<Reason>(size).apply {
                        repeat(size) { add(Reason.CREATOR.createFromParcel(parcel)) }
                    }
                },
                globalUnsubscribe = if (parcel.readInt() == 0) null else GlobalUnsubscribe.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * The framework calls this to build typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<GetUserSubscribesResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero marks that the flattened form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Copying the var into a local lets the compiler smart-cast it to non-null inside the
        // branch.
        val subscribes = subscribes
        // Example: two subscriptions write 1, 2, then both records; an empty list writes 1, 0;
        // null writes only 0, which is all the reader consumes for this part.
        if (subscribes == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(subscribes.size)
            for (subscription in subscribes)
                subscription.writeToParcel(dest, flags)
        }
        val reasons = reasons
        if (reasons == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(reasons.size)
            for (reason in reasons)
                reason.writeToParcel(dest, flags)
        }
        val globalUnsubscribe = globalUnsubscribe
        // Unlike the lists, no size follows the flag, because at most one object is written.
        if (globalUnsubscribe == null) dest.writeInt(0) else {
            dest.writeInt(1)
            globalUnsubscribe.writeToParcel(dest, flags)
        }
    }

    /**
     * Because records is non-null, it is written as a bare count with no presence flag;
     * askForReason travels as the int 1 or 0.
     */
    class Subscription(
        var title: String = "",
        var askForReason: Boolean = false,
        var records: List<Record> = listOf()
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Subscription> {
            override fun createFromParcel(parcel: Parcel): Subscription {
                // The title is read with !!, so a null string at this position throws;
                // writeToParcel always writes the non-null title here.
                return Subscription(
                    title = parcel.readString()!!,
                    askForReason = parcel.readInt() != 0,
                    records = parcel.readInt().let { size ->
                        ArrayList<Record>(size).apply {
                            repeat(size) { add(Record.CREATOR.createFromParcel(parcel)) }
                        }
                    })
            }

            override fun newArray(size: Int): Array<Subscription?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeInt(if (askForReason) 1 else 0)
            dest.writeInt(records.size)
            for (record in records)
                record.writeToParcel(dest, flags)
        }

        /**
         * Flattened as id, title, description, then subscribed as 1 or 0, and read back in that
         * same order.
         */
        class Record(
            var id: Int = 0,
            var title: String = "",
            var description: String = "",
            var subscribed: Boolean = false
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Record> {
                override fun createFromParcel(parcel: Parcel): Record {
                    return Record(
                        id = parcel.readInt(),
                        title = parcel.readString()!!,
                        description = parcel.readString()!!,
                        subscribed = parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<Record?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeString(title)
                dest.writeString(description)
                dest.writeInt(if (subscribed) 1 else 0)
            }
        }
    }

    /**
     * Flattened as id followed by title.
     */
    class Reason(
        var id: Int = 0,
        var title: String = ""
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Reason> {
            override fun createFromParcel(parcel: Parcel): Reason {
                return Reason(
                    id = parcel.readInt(),
                    title = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Reason?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
        }
    }

    /**
     * Flattened as id, description, then subscribed as 1 or 0, matching the read order in
     * createFromParcel.
     */
    class GlobalUnsubscribe(
        var id: Int = 0,
        var description: String = "",
        var subscribed: Boolean = false
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<GlobalUnsubscribe> {
            override fun createFromParcel(parcel: Parcel): GlobalUnsubscribe {
                return GlobalUnsubscribe(
                    id = parcel.readInt(),
                    description = parcel.readString()!!,
                    subscribed = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<GlobalUnsubscribe?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(description)
            dest.writeInt(if (subscribed) 1 else 0)
        }
    }
}
