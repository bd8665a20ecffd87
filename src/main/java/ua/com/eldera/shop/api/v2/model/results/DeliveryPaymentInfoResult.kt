/*
 * Holds the delivery, credit, payment, warranty and duty details of a result and moves them
 * through an Android Parcel. Each class writes its fields in a fixed order in writeToParcel, and
 * its CREATOR reads them back in that same order. A list is written as an element count followed
 * by that many nested records. An optional object is written as a 1 or 0 presence flag, followed
 * by its fields only when the flag is 1. Writer and reader of every class must change together:
 * reordering or adding a field on one side shifts every later read.
 */
package ua.com.eldera.shop.api.v2.model.results

import android.os.Parcel
import android.os.Parcelable

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments; the
 * lists then start empty and warranty and duty start null.
 */
class DeliveryPaymentInfoResult(
        val deliveries: List<Delivery> = mutableListOf(),
        val credits: List<Credit> = mutableListOf(),
        val payments: List<Payment> = mutableListOf(),
        val warranty: Warranty? = null,
        val creditsWarning: String? = "",
        val duty: Duty? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A list is written as its size and then its elements, so two deliveries become 2 followed
        // by two Delivery records; createFromParcel reads the 2 and repeats the nested read twice.
        dest.writeInt(deliveries.size)
        // Each nested record is written with flags 0, whatever flags this call received.
        deliveries.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(credits.size)
        credits.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(payments.size)
        payments.forEach { it.writeToParcel(dest, 0) }
        // Warranty has no null form of its own, so a 1 or 0 marker goes first and the reader
        // checks it before deciding whether to read a Warranty.
        if (warranty != null) {
            dest.writeInt(1)
            warranty.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // writeString accepts null, so creditsWarning needs no presence flag; a null round-trips
        // as null and the default empty string round-trips as empty.
        dest.writeString(creditsWarning)
        // Same presence-flag scheme as warranty, written last so it matches the final constructor
        // argument read back.
        if (duty != null) {
            dest.writeInt(1)
            duty.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryPaymentInfoResult> =
                object : Parcelable.Creator<DeliveryPaymentInfoResult> {
                    override fun createFromParcel(source: Parcel): DeliveryPaymentInfoResult {
                        // Kotlin evaluates these positional arguments left to right, so the order
                        // of the reads here is the order in which writeToParcel wrote the fields.
                        return DeliveryPaymentInfoResult(
                                source.readInt().let {
                                    mutableListOf<Delivery>().apply {
                                        repeat(it) { add(Delivery.CREATOR.createFromParcel(source)) }
                                    }
                                },
                                source.readInt().let {
                                    mutableListOf<Credit>().apply {
                                        repeat(it) { add(Credit.CREATOR.createFromParcel(source)) }
                                    }
                                },
                                source.readInt().let {
                                    mutableListOf<Payment>().apply {
                                        repeat(it) { add(Payment.CREATOR.createFromParcel(source)) }
                                    }
                                },
                                if (source.readInt() != 0) Warranty.CREATOR.createFromParcel(source) else null,
                                source.readString(),
                                if (source.readInt() != 0) Duty.CREATOR.createFromParcel(source) else null)
                    }

                    // Returns an array of nulls of the requested size for the Parcelable framework
                    // to fill.
                    override fun newArray(size: Int): Array<DeliveryPaymentInfoResult?> = arrayOfNulls(size)
                }
    }

    /**
     * Method is non-null and is always written without a flag, while services uses the
     * count-then-elements layout.
     */
    class Delivery(
            val method: Method = Method(),
            val services: List<Service> = mutableListOf()
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            method.writeToParcel(dest, 0)
            dest.writeInt(services.size)
            services.forEach { it.writeToParcel(dest, 0) }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Delivery> = object : Parcelable.Creator<Delivery> {
                // Reads Method first and then the service count, mirroring writeToParcel.
                override fun createFromParcel(source: Parcel): Delivery = Delivery(
                        Method.CREATOR.createFromParcel(source),
                        source.readInt().let {
                            mutableListOf<Service>().apply {
                                repeat(it) { add(Service.CREATOR.createFromParcel(source)) }
                            }
                        })

                override fun newArray(size: Int): Array<Delivery?> = arrayOfNulls(size)
            }
        }

        /**
         * A delivery method, serialized as id, title, order.
         */
        class Method(
                val id: Int = 0,
                val title: String = "",
                val order: Int = 0
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeString(title)
                dest.writeInt(order)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Method> = object : Parcelable.Creator<Method> {
                    // title is non-nullable, so a null string at this position makes !! throw; the
                    // writer always writes a non-null title, so its own output reads back.
                    override fun createFromParcel(source: Parcel): Method = Method(
                            source.readInt(),
                            source.readString()!!,
                            source.readInt())

                    override fun newArray(size: Int): Array<Method?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * deliveryTimeText may be null and is written directly, while the optional deliveryCost
         * uses a 1 or 0 presence flag.
         */
        class Service(
                val id: Int = 0,
                val title: String = "",
                val deliveryTimeText: String? = "",
                val order: Int = 0,
                val deliveryCost: DeliveryCost? = null
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeString(title)
                dest.writeString(deliveryTimeText)
                dest.writeInt(order)
                // A marker precedes deliveryCost so the reader knows whether the four cost fields
                // follow.
                if (deliveryCost != null) {
                    dest.writeInt(1)
                    deliveryCost.writeToParcel(dest, 0)
                } else {
                    dest.writeInt(0)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Service> = object : Parcelable.Creator<Service> {
                    // Read order is id, title, deliveryTimeText, order, then the flag and optional
                    // cost; title must not be null, deliveryTimeText may be.
                    override fun createFromParcel(source: Parcel): Service = Service(
                            source.readInt(),
                            source.readString()!!,
                            source.readString(),
                            source.readInt(),
                            if (source.readInt() != 0) DeliveryCost.CREATOR.createFromParcel(source) else null)

                    override fun newArray(size: Int): Array<Service?> = arrayOfNulls(size)
                }
            }

            /**
             * costWithDiscount is declared var and can be reassigned after construction; the other
             * fields are read-only.
             */
            class DeliveryCost(
                    val cost: Int = 0,
                    var costWithDiscount: Int = 0,
                    val freeForPremium: Boolean = false,
                    val currency: String = ""
            ) : Parcelable {
                override fun describeContents(): Int = 0

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(cost)
                    dest.writeInt(costWithDiscount)
                    // The boolean travels as an int, true as 1 and false as 0; the reader treats
                    // any nonzero value as true.
                    dest.writeInt(if (freeForPremium) 1 else 0)
                    dest.writeString(currency)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<DeliveryCost> =
                            object : Parcelable.Creator<DeliveryCost> {
                        // The four reads follow writeToParcel exactly; currency must be non-null
                        // or !! throws.
                        override fun createFromParcel(source: Parcel): DeliveryCost = DeliveryCost(
                                source.readInt(),
                                source.readInt(),
                                source.readInt() != 0,
                                source.readString()!!)

                        override fun newArray(size: Int): Array<DeliveryCost?> = arrayOfNulls(size)
                    }
                }
            }
        }
    }

    /**
     * A credit option with four required strings and a list of Child entries written as count plus
     * records.
     */
    class Credit(
            val id: Int = 0,
            val order: Int = 0,
            val icon: String = "",
            val title: String = "",
            val type: String = "",
            val description: String = "",
            val children: List<Child> = mutableListOf()
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(order)
            dest.writeString(icon)
            dest.writeString(title)
            dest.writeString(type)
            dest.writeString(description)
            // Children go last, so the reader reads their count only after the four strings.
            dest.writeInt(children.size)
            children.forEach { it.writeToParcel(dest, 0) }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Credit> = object : Parcelable.Creator<Credit> {
                // All four strings (icon, title, type, description) are read with !!, so a null at
                // any of those positions throws.
                override fun createFromParcel(source: Parcel): Credit = Credit(
                        source.readInt(),
                        source.readInt(),
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt().let {
                            mutableListOf<Child>().apply {
                                repeat(it) { add(Child.CREATOR.createFromParcel(source)) }
                            }
                        })

                override fun newArray(size: Int): Array<Credit?> = arrayOfNulls(size)
            }
        }

        /**
         * One entry of a credit, made of five ints followed by two non-null strings.
         */
        class Child(
                val id: Int = 0,
                val order: Int = 0,
                val months: Int = 0,
                val payments: Int = 0,
                val paymentAmount: Int = 0,
                val type: String = "",
                val currency: String = ""
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeInt(order)
                dest.writeInt(months)
                dest.writeInt(payments)
                dest.writeInt(paymentAmount)
                dest.writeString(type)
                dest.writeString(currency)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Child> = object : Parcelable.Creator<Child> {
                    // The five ints are read positionally as id, order, months, payments,
                    // paymentAmount; swapping any two in the writer would silently exchange their
                    // values.
                    override fun createFromParcel(source: Parcel): Child = Child(
                            source.readInt(),
                            source.readInt(),
                            source.readInt(),
                            source.readInt(),
                            source.readInt(),
                            source.readString()!!,
                            source.readString()!!)

                    override fun newArray(size: Int): Array<Child?> = arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * title has no default, so unlike the other classes a Payment cannot be built without
     * arguments; it is the only serialized field.
     */
    class Payment(
            val title: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Payment> = object : Parcelable.Creator<Payment> {
                override fun createFromParcel(source: Parcel): Payment =
                        Payment(source.readString()!!)

                override fun newArray(size: Int): Array<Payment?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Both blocks are nullable and written straight with writeString, which encodes null itself,
     * so no presence flags are needed.
     */
    class Warranty(
            val firstBlock: String? = null,
            val secondBlock: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(firstBlock)
            dest.writeString(secondBlock)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Warranty> = object : Parcelable.Creator<Warranty> {
                override fun createFromParcel(source: Parcel): Warranty = Warranty(
                        source.readString(),
                        source.readString())

                override fun newArray(size: Int): Array<Warranty?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Two ints followed by two strings that must be non-null when read back.
     */
    class Duty(
            val value: Int = 0,
            val costWithDuty: Int = 0,
            val infoPage: String = "",
            val currency: String = ""
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(value)
            dest.writeInt(costWithDuty)
            dest.writeString(infoPage)
            dest.writeString(currency)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Duty> = object : Parcelable.Creator<Duty> {
                // The read order is value, costWithDuty, infoPage, currency, the same order
                // writeToParcel writes them.
                override fun createFromParcel(source: Parcel): Duty = Duty(
                        source.readInt(),
                        source.readInt(),
                        source.readString()!!,
                        source.readString()!!)

                override fun newArray(size: Int): Array<Duty?> = arrayOfNulls(size)
            }
        }
    }
}
