/*
 * Models one shopping-cart line and lets Android pass it between components as a Parcelable. A
 * CartProduct holds a purchase id, quantity and cost, plus optional parts: an offer, a discount,
 * attached services, a kit, a simple kit, a set and gifts. Each nested type writes its fields to a
 * Parcel in a fixed order, and a Parcel constructor reads them back in that same order; its
 * CREATOR calls that constructor. Containers hand off to the nested types' writeToParcel and
 * CREATOR, so one Parcel carries the whole tree. Nullable parts are preceded by a 0/1 marker int
 * and lists by their size, so reader and writer must change together.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The properties are var with defaults, so a CartProduct can be built empty and filled in later.
 * Equality and copy come from the data class and cover only these constructor properties, not the
 * derived isKit, isSet and isOffer flags.
 */
data class CartProduct(
    var purchaseId: Int = 0,
    var quantity: Int = 0,
    var offer: Offer? = null,
    var cost: Cost = Cost(),
    var discount: Discount? = null,
    var services: List<Service>? = null,
    var kit: Kit? = null,
    var simpleKit: SimpleKit? = null,
    var set: Set? = null,
    var gifts: List<Offer.Gift>? = null
) : Parcelable {

    /**
     * A service attached to a cart line, such as an add-on bought with the product. Unlike the
     * parent line, its cost, offer and serviceData are non-null, so they are written without
     * presence markers.
     */
    data class Service(
        var purchaseId: Int,
        var quantity: Int = 1,
        var cost: Cost,
        var offer: Offer,
        var serviceData: ServiceData
    ) : Parcelable {

        data class ServiceData(
            var serviceId: Int,
            var itemId: Int,
            var allowSelectQuantity: Boolean
        ) : Parcelable {
            /**
             * Reads serviceId, itemId and then the flag in the order writeToParcel wrote them; any
             * nonzero int becomes true.
             */
            constructor(source: Parcel) : this(
                source.readInt(),
                source.readInt(),
                source.readInt() != 0
            )

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(serviceId)
                writeInt(itemId)
                // Parcel has no boolean writer used here, so the flag travels as 1 or 0.
                writeInt((if (allowSelectQuantity) 1 else 0))
            }

            /**
             * Returns 0 because no file descriptors are written.
             */
            override fun describeContents() = 0

            companion object {
                @JvmField
                @Suppress("unused")
                val CREATOR: Parcelable.Creator<ServiceData> = object : Parcelable.Creator<ServiceData> {
                    override fun createFromParcel(source: Parcel): ServiceData = ServiceData(source)
                    override fun newArray(size: Int): Array<ServiceData?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * Field order here must match writeToParcel below: purchaseId, quantity, then the Cost,
         * Offer and ServiceData records, each read by its own CREATOR straight from the same
         * Parcel.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            Cost.CREATOR.createFromParcel(source),
            Offer.CREATOR.createFromParcel(source),
            ServiceData.CREATOR.createFromParcel(source)
        )

        /**
         * Nested objects are written inline into this Parcel, not through writeParcelable, so no
         * class name is stored and the reader must know each type by position.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(purchaseId)
            writeInt(quantity)
            cost.writeToParcel(this, flags)
            offer.writeToParcel(this, flags)
            serviceData.writeToParcel(this, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Service> = object : Parcelable.Creator<Service> {
                override fun createFromParcel(source: Parcel): Service = Service(source)
                override fun newArray(size: Int): Array<Service?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * A kit with its own cost and offer, made up of units that each carry a quantity, cost and
     * offer. The title is nullable and goes through writeString and readString, which carry null
     * across.
     */
    data class SimpleKit(
        val id: Int = 0,
        val title: String? = "",
        val cost: Cost,
        val offer: Offer,
        val units: List<SimpleKitUnit>
    ) : Parcelable {

        /**
         * One component of a SimpleKit; simpleKitId defaults to 0 when not given.
         */
        data class SimpleKitUnit(
            val simpleKitId: Int = 0,
            val quantity: Int,
            val cost: Cost,
            val offer: Offer
        ) : Parcelable {
            constructor(source: Parcel) : this(
                source.readInt(),
                source.readInt(),
                Cost.CREATOR.createFromParcel(source),
                Offer.CREATOR.createFromParcel(source)
            )

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(simpleKitId)
                writeInt(quantity)
                cost.writeToParcel(this, flags)
                offer.writeToParcel(this, flags)
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                @Suppress("unused")
                val CREATOR: Parcelable.Creator<SimpleKitUnit> = object : Parcelable.Creator<SimpleKitUnit> {
                    override fun createFromParcel(source: Parcel): SimpleKitUnit = SimpleKitUnit(source)
                    override fun newArray(size: Int): Array<SimpleKitUnit?> = arrayOfNulls(size)
                }
            }
        }

        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            Cost.CREATOR.createFromParcel(source),
            Offer.CREATOR.createFromParcel(source),
            // size followed by the units, without per-item markers
            source.readInt().let { size ->
                ArrayList<SimpleKitUnit>(size).apply {
                    repeat(size) { add(SimpleKitUnit.CREATOR.createFromParcel(source)) }
                }
            }
        )

        /**
         * Writes id, title, cost and offer, then the unit count and each unit. The constructor
         * above reads exactly this sequence; for 3 units it reads the count 3, then calls
         * SimpleKitUnit.CREATOR three times.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            writeString(title)
            cost.writeToParcel(this, flags)
            offer.writeToParcel(this, flags)
            writeInt(units.size)
            for (unit in units) {
                unit.writeToParcel(this, flags)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<SimpleKit> = object : Parcelable.Creator<SimpleKit> {
                override fun createFromParcel(source: Parcel): SimpleKit = SimpleKit(source)
                override fun newArray(size: Int): Array<SimpleKit?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * A kit described by an offer and a list of units, without a cost of its own. Inside Kit, the
     * name Unit means the nested class below, not kotlin.Unit.
     */
    data class Kit(
        val id: Int = 0,
        val offer: Offer,
        val title: String? = null,
        val units: List<Unit>,
    ) : Parcelable {

        /**
         * A member of a Kit, linked back by kitId.
         */
        data class Unit(
            val id: Int = 0,
            val kitId: Int = 0,
            val offer: Offer
        ) : Parcelable {
            constructor(source: Parcel) : this(
                source.readInt(),
                source.readInt(),
                Offer.CREATOR.createFromParcel(source)
            )

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(id)
                writeInt(kitId)
                offer.writeToParcel(this, flags)
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Unit> = object : Parcelable.Creator<Unit> {
                    override fun createFromParcel(source: Parcel): Unit = Unit(source)
                    override fun newArray(size: Int): Array<Unit?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * Field order is id, offer, title, unit count, units. It differs from SimpleKit, where the
         * title comes second, so each layout must be read with its own type.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            Offer.CREATOR.createFromParcel(source),
            source.readString(),
            source.readInt().let { size ->
                ArrayList<Unit>(size).apply {
                    repeat(size) { add(Unit.CREATOR.createFromParcel(source)) }
                }
            },
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            offer.writeToParcel(this, flags)
            writeString(title)
            writeInt(units.size)
            for (unit in units) {
                unit.writeToParcel(this, flags)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Kit> = object : Parcelable.Creator<Kit> {
                override fun createFromParcel(source: Parcel): Kit = Kit(source)
                override fun newArray(size: Int): Array<Kit?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The SerializedName annotation names this field children; it does not affect the Parcel layout.
     */
    data class Set(
        val id: Int = 0,
        val offer: Offer,
        @field:SerializedName("children")
        val units: List<Unit>
    ) : Parcelable {

        /**
         * An item inside a Set, with its own purchase id, quantity, cost and optional discount.
         * The name Unit here also shadows kotlin.Unit within Set.
         */
        data class Unit(
            var purchaseId: Int,
            var quantity: Int = 1,
            var cost: Cost,
            val offer: Offer,
            val discount: Discount? = null
        ) : Parcelable {
            /**
             * The discount is preceded by a marker int: 0 means null, and any other value means a
             * Discount record follows.
             */
            constructor(source: Parcel) : this(
                source.readInt(),
                source.readInt(),
                Cost.CREATOR.createFromParcel(source),
                Offer.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else Discount.CREATOR.createFromParcel(source)
            )

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(purchaseId)
                writeInt(quantity)
                cost.writeToParcel(this, flags)
                offer.writeToParcel(this, flags)
                // Writes the marker the constructor checks; if a record were written without it,
                // the reader would take the discount's first int as the marker and get out of
                // step.
                if (discount == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    discount.writeToParcel(this, flags)
                }
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                @Suppress("unused")
                val CREATOR: Parcelable.Creator<Unit> = object : Parcelable.Creator<Unit> {
                    override fun createFromParcel(source: Parcel): Unit = Unit(source)
                    override fun newArray(size: Int): Array<Unit?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads id, offer, the unit count and then that many Set.Unit records. Within CartProduct,
         * Set names this class rather than kotlin.collections.Set.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            Offer.CREATOR.createFromParcel(source),
            source.readInt().let { size ->
                ArrayList<Unit>(size).apply {
                    repeat(size) { add(Unit.CREATOR.createFromParcel(source)) }
                }
            }
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            offer.writeToParcel(this, flags)
            writeInt(units.size)
            for (unit in units) {
                unit.writeToParcel(this, flags)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Set> = object : Parcelable.Creator<Set> {
                override fun createFromParcel(source: Parcel): Set = Set(source)
                override fun newArray(size: Int): Array<Set?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * True when either kind of kit is present; the two fields are not checked against each other,
     * so both may be set.
     */
    val isKit: Boolean get() = kit != null || simpleKit != null

    val isSet: Boolean get() = set != null

    /**
     * A plain offer line only: with an offer and a kit both set, isKit is true and this is false.
     */
    val isOffer: Boolean get() = offer != null && isKit.not() && isSet.not()

    /**
     * Mirrors writeToParcel field by field. Each optional part starts with a marker read, 0
     * meaning null, and the two lists then read a size. For example, the ints 1, 2 before services
     * yield a list of two Service records, while 1, 0 yields an empty list, not null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        if (source.readInt() == 0) null else Offer.CREATOR.createFromParcel(source),
        Cost.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else Discount.CREATOR.createFromParcel(source),
        if (source.readInt() != 0) {
            // Reached only when the services marker was nonzero; the next int is the list size.
            source.readInt().let { size ->
                ArrayList<Service>(size).apply {
                    repeat(size) { add(Service.CREATOR.createFromParcel(source)) }
                }
            }
        } else null,
        if (source.readInt() == 0) null else Kit.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else SimpleKit.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else Set.CREATOR.createFromParcel(source),
        if (source.readInt() != 0) {
            // The gifts list is last in the layout, so any field added later must go after it in
            // both methods to keep existing order.
            source.readInt().let { size ->
                ArrayList<Offer.Gift>(size).apply {
                    repeat(size) { add(Offer.Gift.CREATOR.createFromParcel(source)) }
                }
            }
        } else null,
    )

    /**
     * Writes the layout the Parcel constructor reads: ids, offer, cost, discount, services, kit,
     * simpleKit, set, gifts. Reordering any step here without the same change there breaks
     * reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(purchaseId)
        writeInt(quantity)
        when (offer) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                // The properties are var, so Kotlin cannot smart-cast them after the null check in
                // when; !! restates that the value is non-null.
                offer!!.writeToParcel(dest, flags)
            }
        }
        cost.writeToParcel(this, flags)
        when (discount) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                discount!!.writeToParcel(this, flags)
            }
        }
        // A null list writes only 0. A list writes 1, its size and each item, so an empty list
        // writes 1 and 0 and reads back as empty.
        when (services) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(services!!.size)
                for (service in services!!) {
                    service.writeToParcel(this, flags)
                }
            }
        }
        when (kit) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                kit!!.writeToParcel(dest, flags)
            }
        }
        when (simpleKit) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                simpleKit!!.writeToParcel(dest, flags)
            }
        }
        when (set) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                set!!.writeToParcel(this, flags)
            }
        }
        // Gifts use Offer.Gift's own writeToParcel per item; the reader uses Offer.Gift.CREATOR
        // with the same count.
        when (gifts) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(gifts!!.size)
                for (gift in gifts!!) {
                    gift.writeToParcel(this, flags)
                }
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Discount data for a cart line or set unit: a coupon flag, an optional coupon code and a
     * count.
     */
    data class Discount(
        var coupon: Boolean = false,
        var couponCode: String? = null,
        var count: Int = 0
    ) : Parcelable {
        /**
         * Reads coupon as nonzero int, couponCode as a possibly null string, then count, in write
         * order.
         */
        constructor(source: Parcel) : this(
            source.readInt() != 0,
            source.readString(),
            source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt((if (coupon) 1 else 0))
            writeString(couponCode)
            writeInt(count)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Discount> = object : Parcelable.Creator<Discount> {
                override fun createFromParcel(source: Parcel): Discount = Discount(source)
                override fun newArray(size: Int): Array<Discount?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<CartProduct> = object : Parcelable.Creator<CartProduct> {
            // Builds the cart line through the Parcel constructor, which in turn reads every
            // nested part from the same Parcel.
            override fun createFromParcel(source: Parcel): CartProduct = CartProduct(source)
            override fun newArray(size: Int): Array<CartProduct?> = arrayOfNulls(size)
        }
    }
}
