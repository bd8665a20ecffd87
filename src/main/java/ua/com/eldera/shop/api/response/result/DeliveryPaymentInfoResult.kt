/*
 * Holds one response's delivery, payment, credit, warranty and duty options as a tree of nested
 * value types, and lets the whole tree travel through an Android Parcel. Every type writes its
 * fields in writeToParcel and reads them back in a constructor that takes a Parcel, in exactly the
 * same order, so a type's two methods must always change together. Parents pass the same Parcel to
 * their children's write methods and Parcel constructors, so the stream is a depth-first walk of
 * the tree. Nullable children are preceded by a 0 or 1 flag, and lists by their element count.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Root of the tree. The defaults give an empty result, with every list empty and every optional
 * section null, so a value built with no arguments can still be written to a Parcel.
 */
data class DeliveryPaymentInfoResult(
        val priorityDelivery: PriorityDelivery? = null,
        val deliveries: ArrayList<Delivery> = arrayListOf(),
        val deliveriesLite: ArrayList<DeliveryLite> = arrayListOf(),
        val credits: List<Credit> = arrayListOf(),
        val payments: List<Payment> = arrayListOf(),
        val warranty: Warranty? = null,
        val creditsWarning: String? = "",
        val duty: Duty? = null
) : Parcelable {

    /**
     * Reads the fields in declaration order, mirroring writeToParcel below. For an optional
     * section, a flag of 0 means it was null, and any other value means its fields follow. For a
     * list, the int is the count: 3 is followed by three Delivery records. A count of 0 or below
     * gives an empty list, because repeat then runs no times. creditsWarning comes back exactly as
     * written, so it may be null rather than the default empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it == 0) null else PriorityDelivery(parcel) },
            parcel.readInt().let { size ->
                arrayListOf<Delivery>().apply { repeat(size) { add(Delivery(parcel)) } }
            },
            parcel.readInt().let { size ->
                arrayListOf<DeliveryLite>().apply { repeat(size) { add(DeliveryLite(parcel)) } }
            },
            parcel.readInt().let { size ->
                arrayListOf<Credit>().apply { repeat(size) { add(Credit(parcel)) } }
            },
            parcel.readInt().let { size ->
                arrayListOf<Payment>().apply { repeat(size) { add(Payment(parcel)) } }
            },
            parcel.readInt().let { if (it == 0) null else Warranty(parcel) },
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else Duty(parcel) }
    )

    /**
     * Returns 0 because no file descriptors are written into the Parcel; every nested type does
     * the same.
     */
    override fun describeContents() = 0

    /**
     * Writes the same sequence that the Parcel constructor reads. Inserting, dropping or
     * reordering a single write shifts every later read and corrupts the rest of the object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the flag 0 alone for null. Otherwise it writes the flag 1 followed by the nested
        // fields, and the reader tells the two cases apart by the flag.
        if (priorityDelivery == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            priorityDelivery.writeToParcel(dest, flags)
        }
        // The count goes before the elements so the reader knows how many nested records to
        // consume. Two deliveries are written as 2, followed by each Delivery's own fields.
        dest.writeInt(deliveries.size)
        deliveries.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(deliveriesLite.size)
        deliveriesLite.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(credits.size)
        credits.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(payments.size)
        payments.forEach { it.writeToParcel(dest, flags) }
        if (warranty == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            warranty.writeToParcel(dest, flags)
        }
        // Written without a flag, because Parcel's string writer encodes null itself and
        // readString returns null for it.
        dest.writeString(creditsWarning)
        if (duty == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            duty.writeToParcel(dest, flags)
        }
    }

    /**
     * A plain class rather than a data class, so equals and hashCode are by identity. The children
     * list is written as a count followed by each Child.
     */
    class Credit(
            val icon: String? = "",
            val title: String = "",
            val type: String = "",
            val description: String = "",
            val userLimit: String? = "",
            val children: List<Child> = arrayListOf()
    ) : Parcelable {

        /**
         * Title, type and description pass through orEmpty, so a null read becomes an empty string
         * that fits their non-null types. Icon and userLimit stay nullable.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readString(),
                parcel.readInt().let { size ->
                    arrayListOf<Child>().apply { repeat(size) { add(Child(parcel)) } }
                }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(icon)
            dest.writeString(title)
            dest.writeString(type)
            dest.writeString(description)
            dest.writeString(userLimit)
            dest.writeInt(children.size)
            children.forEach { it.writeToParcel(dest, flags) }
        }

        /**
         * Numeric fields come first, then strings, then the optional down payment behind a flag.
         * This order must match the constructor below.
         */
        data class Child(
                val id: Int = 0,
                val order: Int = 0,
                val months: Int = 0,
                val payments: Int = 0,
                val margin: Float = 0.toFloat(),
                val paymentAmount: Double = 0.toDouble(),
                val type: String = "",
                val currency: String = "",
                val description: String? = "",
                val downPayment: DownPayment? = null
        ) : Parcelable {
            /**
             * Reads the four ints, the float and the double by position only. Swapping two
             * same-typed writes in writeToParcel, such as months and payments, would silently swap
             * their values instead of failing.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readDouble(),
                    parcel.readString().orEmpty(),
                    parcel.readString().orEmpty(),
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else DownPayment(parcel) }
            )

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeInt(order)
                dest.writeInt(months)
                dest.writeInt(payments)
                dest.writeFloat(margin)
                dest.writeDouble(paymentAmount)
                dest.writeString(type)
                dest.writeString(currency)
                dest.writeString(description)
                // let binds the property to it so the null check can smart-cast. A flag of 1 means
                // min and max follow.
                downPayment.let {
                    if (it == null) dest.writeInt(0)
                    else {
                        dest.writeInt(1)
                        it.writeToParcel(dest, flags)
                    }
                }
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Child> {
                    override fun createFromParcel(parcel: Parcel) = Child(parcel)
                    override fun newArray(size: Int) = arrayOfNulls<Child>(size)
                }
            }

            /**
             * Two doubles, min then max, with no flag of their own; the enclosing Child writes the
             * presence flag.
             */
            class DownPayment(
                    val min: Double = 0.0,
                    val max: Double = 0.0
            ) : Parcelable {
                constructor(parcel: Parcel) : this(
                        parcel.readDouble(),
                        parcel.readDouble()
                )

                override fun describeContents() = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeDouble(min)
                    parcel.writeDouble(max)
                }

                companion object {
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<DownPayment> {
                        override fun createFromParcel(parcel: Parcel) = DownPayment(parcel)
                        override fun newArray(size: Int) = arrayOfNulls<DownPayment>(size)
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Credit> {
                override fun createFromParcel(parcel: Parcel) = Credit(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Credit>(size)
            }
        }
    }

    /**
     * The method is non-null and written inline without a flag. Its services follow as a count and
     * then the records.
     */
    data class Delivery(
            val method: Method = Method(),
            val services: List<Service> = arrayListOf()
    ) : Parcelable {
        /**
         * Method(parcel) must run first because writeToParcel writes the method before the service
         * count.
         */
        constructor(parcel: Parcel) : this(
                Method(parcel),
                parcel.readInt().let { size ->
                    arrayListOf<Service>().apply { repeat(size) { add(Service(parcel)) } }
                }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            method.writeToParcel(dest, flags)
            dest.writeInt(services.size)
            services.forEach { it.writeToParcel(dest, flags) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Delivery> {
                override fun createFromParcel(parcel: Parcel) = Delivery(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Delivery>(size)
            }
        }

        /**
         * Written as id, title, order. A null title read back becomes an empty string.
         */
        data class Method(
                val id: Int = 0,
                val title: String = "",
                val order: Int = 0
        ) : Parcelable {
            constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readString().orEmpty(),
                    parcel.readInt()
            )

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeString(title)
                dest.writeInt(order)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Method> {
                    override fun createFromParcel(parcel: Parcel) = Method(parcel)
                    override fun newArray(size: Int) = arrayOfNulls<Method>(size)
                }
            }
        }

        /**
         * deliveryTimeText stays nullable through the round trip, while a null title is turned
         * into an empty string. The cost section is optional and flagged.
         */
        data class Service(
                val id: Int = 0,
                val title: String = "",
                val deliveryTimeText: String? = "",
                val order: Int = 0,
                val deliveryCost: DeliveryCost? = null
        ) : Parcelable {
            /**
             * The last int is the flag for deliveryCost. A value of 0 leaves it null; any other
             * value reads cost, discounted cost and currency.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readString().orEmpty(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt().let { if (it == 0) null else DeliveryCost(parcel) }
            )

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeString(title)
                dest.writeString(deliveryTimeText)
                dest.writeInt(order)
                deliveryCost.let {
                    if (it == null) dest.writeInt(0)
                    else {
                        dest.writeInt(1)
                        it.writeToParcel(dest, flags)
                    }
                }
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Service> {
                    override fun createFromParcel(parcel: Parcel) = Service(parcel)
                    override fun newArray(size: Int) = arrayOfNulls<Service>(size)
                }
            }

            /**
             * costWithDiscount is a var, so it can change after construction. Because it takes
             * part in data-class equality, changing it also changes this object's equals and
             * hashCode.
             */
            data class DeliveryCost(
                    val cost: Double = 0.0,
                    var costWithDiscount: Double = 0.0,
                    val currency: String = ""
            ) : Parcelable {
                constructor(parcel: Parcel) : this(
                        parcel.readDouble(),
                        parcel.readDouble(),
                        parcel.readString().orEmpty()
                )

                override fun describeContents() = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeDouble(cost)
                    parcel.writeDouble(costWithDiscount)
                    parcel.writeString(currency)
                }

                companion object {
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<DeliveryCost> {
                        override fun createFromParcel(parcel: Parcel) = DeliveryCost(parcel)
                        override fun newArray(size: Int) = arrayOfNulls<DeliveryCost>(size)
                    }
                }
            }
        }
    }

    /**
     * Unlike the other sections, every field is required, with no defaults. For the annotated
     * fields, SerializedName fixes the JSON key that Gson uses.
     */
    data class DeliveryLite(
            val name: String,
            val title: String,
            val subtitle: String,
            val time: String,
            val iconType: String,
            @SerializedName("costWithDiscount")
            val costWithDiscount: Double,
            @SerializedName("costNotification")
            val costNotification: String?,
            val cost: Double,
            @SerializedName("maxCost")
            val maxCost: Int?,
            @SerializedName("isCostByTransportCompany")
            val isCostByTransportCompany: Boolean,
            @SerializedName("hasMap")
            val hasMap: Boolean,
            val serviceId: Int,
            val methodId: Int
    ) : Parcelable {

        /**
         * Reads thirteen values in the order of the inline comments. maxCost is a flag followed by
         * an int, and the two booleans come back as ints compared with 0.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString().orEmpty(), // name
                parcel.readString().orEmpty(), // title
                parcel.readString().orEmpty(), // subtitle
                parcel.readString().orEmpty(), // time
                parcel.readString().orEmpty(), // iconType
                parcel.readDouble(), // costWithDiscount
                parcel.readString(), // costNotification
                parcel.readDouble(), // cost
                parcel.readInt().let { if (it == 0) null else parcel.readInt() }, // maxCost
                parcel.readInt() != 0, // isCostByTransportCompany
                parcel.readInt() != 0, // hasMap
                parcel.readInt(), // serviceId
                parcel.readInt() // methodId
        )

        override fun describeContents() = 0

        /**
         * Booleans are stored as ints, 1 for true and 0 for false. The reader treats any non-zero
         * value as true.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(title)
            dest.writeString(subtitle)
            dest.writeString(time)
            dest.writeString(iconType)
            dest.writeDouble(costWithDiscount)
            dest.writeString(costNotification)
            dest.writeDouble(cost)
            // A maxCost of 500 is written as 1 then 500. Null writes only 0, so the reader
            // consumes one int instead of two.
            if (maxCost == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(maxCost)
            }
            dest.writeInt(if (isCostByTransportCompany) 1 else 0)
            dest.writeInt(if (hasMap) 1 else 0)
            dest.writeInt(serviceId)
            dest.writeInt(methodId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeliveryLite> {
                override fun createFromParcel(parcel: Parcel) = DeliveryLite(parcel)
                override fun newArray(size: Int): Array<DeliveryLite?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds a single title, which becomes an empty string if it is read back as null. Equality is
     * by identity, since this is not a data class.
     */
    class Payment(
            val title: String
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString().orEmpty()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Payment> {
                override fun createFromParcel(parcel: Parcel) = Payment(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Payment>(size)
            }
        }
    }

    /**
     * Both blocks are optional and are written directly as strings, relying on the string writer
     * to carry null.
     */
    class Warranty(
            val firstBlock: String? = null,
            val secondBlock: String? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(firstBlock)
            dest.writeString(secondBlock)
        }

        /**
         * Joins the two blocks with an HTML line break between them, first block then second.
         */
        override fun toString(): String {
            return listOf(firstBlock, secondBlock).joinToString("<br>")
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Warranty> {
                override fun createFromParcel(parcel: Parcel) = Warranty(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Warranty>(size)
            }
        }
    }

    /**
     * Only title is non-null. timeToOrder goes through Java serialization, cost is behind a flag,
     * and highlighted is stored as an int.
     */
    data class PriorityDelivery(
            val title: String,
            val time: String?,
            val timeToOrder: Date?,
            val cost: Double?,
            val highlighted: Boolean,
            val timerText: String?,
            val deliveryText: String?,
            val costNotification: String?
    ) : Parcelable {
        /**
         * The two unlabelled reads are cost, whose flag decides whether a double follows, and
         * highlighted, which is true for any non-zero int.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString().orEmpty(), // title
                parcel.readString(), // time
                parcel.readSerializable() as Date?, // timeToOrder
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt() != 0,
                parcel.readString(), // timerText
                parcel.readString(), // deliveryText
                parcel.readString() // costNotification
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(time)
            // Date is Serializable, so it is written with writeSerializable. A null date is
            // written and read back as null.
            dest.writeSerializable(timeToOrder)
            // A cost of 120.0 becomes the flag 1 followed by 120.0; null is the single int 0.
            cost.let {
                if (it == null) dest.writeInt(0)
                else {
                    dest.writeInt(1)
                    dest.writeDouble(it)
                }
            }
            dest.writeInt(if (highlighted) 1 else 0)
            dest.writeString(timerText)
            dest.writeString(deliveryText)
            dest.writeString(costNotification)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PriorityDelivery> {
                override fun createFromParcel(parcel: Parcel) = PriorityDelivery(parcel)
                override fun newArray(size: Int) = arrayOfNulls<PriorityDelivery>(size)
            }
        }
    }

    /**
     * Two doubles and then two strings, with the strings turned into empty ones on read if null.
     * The root writes the presence flag for this section.
     */
    class Duty(
            val value: Double = 0.0,
            val costWithDuty: Double = 0.0,
            val infoPage: String = "",
            val currency: String = ""
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeDouble(value)
            dest.writeDouble(costWithDuty)
            dest.writeString(infoPage)
            dest.writeString(currency)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Duty> {
                override fun createFromParcel(parcel: Parcel) = Duty(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Duty>(size)
            }
        }
    }

    /**
     * The platform uses this to rebuild the root. The root in turn rebuilds each nested section
     * through that section's Parcel constructor.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryPaymentInfoResult> {
            override fun createFromParcel(parcel: Parcel) = DeliveryPaymentInfoResult(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DeliveryPaymentInfoResult>(size)
        }
    }
}
