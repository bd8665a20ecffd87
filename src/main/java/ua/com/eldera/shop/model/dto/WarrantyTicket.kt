/*
 * Describes a warranty ticket and its nested parts as Parcelable data classes, so the whole tree
 * can be flattened into an Android Parcel and rebuilt. Each class's writeToParcel appends its
 * fields in a fixed order and nests each child by calling the child's writeToParcel on the same
 * Parcel. Each CREATOR reads the values back in exactly that order, calling the child CREATORs at
 * the matching points. A Parcel holds only a stream of unnamed values, so any field added, removed
 * or reordered in a writer must be mirrored in its reader, or every later value is misread.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Every constructor parameter has a default, so WarrantyTicket() builds an empty ticket. In that
 * case product is an empty Product, not null; product is null only when passed as null or read
 * back with a 0 flag.
 */
data class WarrantyTicket(
    val trackingCode: String = "",
    val orderId: Int = 0,
    val type: String = "",
    val infoHref: String = "",
    val product: Product? = Product(),
    val productSerialNumber: String = "",
    val status: Status = Status(),
    val created: Date = Date(),
    val reason: Reason = Reason(),
    val subReasonComment: String? = "",
    val decision: Decision = Decision(),
    val subDecisionComment: String? = "",
    val fields: List<Field> = ArrayList(),
    val delivery: Delivery = Delivery()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WarrantyTicket> = object : Parcelable.Creator<WarrantyTicket> {
            // Reads values in the same order writeToParcel writes them. Non-null String fields are
            // read with !!, which holds because their declared types keep the writer from writing
            // null. The two comment strings are nullable and read without !!, so a null written
            // there comes back as null.
            override fun createFromParcel(parcel: Parcel) = WarrantyTicket(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                // a leading 0/1 flag marks whether a product follows
                if (parcel.readInt() == 0) null else Product.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                Status.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Date,
                Reason.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                Decision.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                List(parcel.readInt()) { Field.CREATOR.createFromParcel(parcel) },
                Delivery.CREATOR.createFromParcel(parcel)
            )

            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires; the nested creators do the same.
            override fun newArray(size: Int) = arrayOfNulls<WarrantyTicket>(size)
        }

        const val TYPE_SERVICE = "service"
        const val TYPE_RETURN = "return"
    }

    /**
     * 0 means the flattened contents hold no file descriptors; every nested class returns the same
     * value.
     */
    override fun describeContents() = 0

    /**
     * Take a ticket with no product and two fields. The stream runs: tracking code, order id,
     * type, info href, 0, serial number, status title and created date. Then come four reason
     * values, four sub-reason values and the sub-reason comment, followed by the same layout for
     * decision and its comment. It ends with 2, three strings for each field, and the delivery's
     * id, title and description.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Inside run, this is dest, so the nested writeToParcel(this, flags) calls append to the
        // same Parcel.
        dest.run {
            writeString(trackingCode)
            writeInt(orderId)
            writeString(type)
            writeString(infoHref)
            // also returns the non-null product, so the elvis branch writes 0 only when product is
            // null. The 1 or 0 precedes the product's own values, matching the flag check in
            // createFromParcel.
            product?.also {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            writeString(productSerialNumber)
            status.writeToParcel(this, flags)
            // The Date goes through Java serialization, and the reader casts the result back to
            // Date.
            writeSerializable(created)
            reason.writeToParcel(this, flags)
            writeString(subReasonComment)
            decision.writeToParcel(this, flags)
            writeString(subDecisionComment)
            // The size comes before the elements so the reader knows how many Field records to
            // consume. An empty list writes 0, and the reader then builds an empty list without
            // reading any Field.
            writeInt(fields.size)
            fields.forEach { it.writeToParcel(this, flags) }
            delivery.writeToParcel(this, flags)
        }
    }

    /**
     * Written as id, title and image, and present in the ticket stream only after a flag of 1.
     */
    data class Product(
        val id: Int = 0,
        val title: String = "",
        val image: String = ""
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
                override fun createFromParcel(parcel: Parcel) = Product(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Product>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(id)
                writeString(title)
                writeString(image)
            }
        }
    }

    data class Status(
        val title: String = ""
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {
                override fun createFromParcel(parcel: Parcel) = Status(parcel.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<Status>(size)
            }
        }

        override fun describeContents() = 0
        /**
         * Status is a single string, so writing it takes one call and its CREATOR reads that one
         * string back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(title)
    }

    data class Reason(
        val id: Int = 0,
        val title: String = "",
        val commentType: String = "",
        val subReason: SubReason = SubReason()
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Reason> = object : Parcelable.Creator<Reason> {
                override fun createFromParcel(parcel: Parcel) = Reason(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    SubReason.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Reason>(size)
            }
        }

        override fun describeContents() = 0

        /**
         * subReason is written inline after the three Reason values, so the Reason CREATOR calls
         * SubReason.CREATOR last to pick it up.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(id)
                writeString(title)
                writeString(commentType)
                subReason.writeToParcel(this, flags)
            }
        }

        data class SubReason(
            val id: Int = 0,
            val reasonId: Int = 0,
            val title: String = "",
            val commentType: String = ""
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SubReason> = object : Parcelable.Creator<SubReason> {
                    override fun createFromParcel(parcel: Parcel) = SubReason(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!
                    )

                    override fun newArray(size: Int) = arrayOfNulls<SubReason>(size)
                }
            }

            override fun describeContents() = 0

            /**
             * Two ints precede two strings, and the CREATOR reads them back as readInt, readInt,
             * readString, readString. Both leading values are ints, so swapping id and reasonId
             * here would silently swap them on read instead of failing.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.run {
                    writeInt(id)
                    writeInt(reasonId)
                    writeString(title)
                    writeString(commentType)
                }
            }
        }
    }

    data class Decision(
        val id: Int = 0,
        val title: String = "",
        val commentType: String = "",
        val subDecision: SubDecision = SubDecision()
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Decision> = object : Parcelable.Creator<Decision> {
                override fun createFromParcel(parcel: Parcel) = Decision(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    SubDecision.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Decision>(size)
            }
        }

        override fun describeContents() = 0

        /**
         * Same layout as Reason: three values, then the nested SubDecision, which the Decision
         * CREATOR reads last.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(id)
                writeString(title)
                writeString(commentType)
                subDecision.writeToParcel(this, flags)
            }
        }

        data class SubDecision(
            val id: Int = 0,
            val decisionId: Int = 0,
            val title: String = "",
            val commentType: String = ""
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SubDecision> = object : Parcelable.Creator<SubDecision> {
                    override fun createFromParcel(parcel: Parcel) = SubDecision(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!
                    )

                    override fun newArray(size: Int) = arrayOfNulls<SubDecision>(size)
                }
            }

            override fun describeContents() = 0

            /**
             * Same two-int, two-string layout as SubReason, with decisionId following id.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.run {
                    writeInt(id)
                    writeInt(decisionId)
                    writeString(title)
                    writeString(commentType)
                }
            }
        }
    }

    data class Field(
        val name: String = "",
        val title: String = "",
        val value: String = ""
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Field> = object : Parcelable.Creator<Field> {
                // Each Field is three strings, and the ticket reader calls this once per counted
                // element.
                override fun createFromParcel(parcel: Parcel) = Field(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Field>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeString(name)
                writeString(title)
                writeString(value)
            }
        }
    }

    data class Delivery(
        val id: Int = 0,
        val title: String = "",
        val description: String = ""
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Delivery> = object : Parcelable.Creator<Delivery> {
                override fun createFromParcel(parcel: Parcel) = Delivery(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Delivery>(size)
            }
        }

        override fun describeContents() = 0
        /**
         * Delivery is the final block the ticket writes, after the field list.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(id)
                writeString(title)
                writeString(description)
            }
        }
    }
}
