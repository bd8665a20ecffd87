/*
 * Defines a shop offer and the tag, special-price, label and markdown values attached to it, so
 * that an offer can be flattened into an Android Parcel and rebuilt from one. Each type writes its
 * fields in a fixed order in writeToParcel, and its parcel constructor, reached through the
 * CREATOR companion, reads them back in that same order. A nullable nested value is framed by a
 * 1/0 presence flag written before it, and a list by its size, so every writer and its matching
 * reader must change together. Offer keeps the nested Labels types directly rather than holding a
 * Labels object.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Only the five constructor properties take part in the generated equals, hashCode, toString and
 * copy, so two offers that differ only in tag or markdown compare equal, and copy() resets the
 * body properties to their initial values.
 */
data class Offer(

        var id: Int = 0,
        private val title: String = "",
        var price: Double = 0.0,
        var currency: String? = null,
        var image: String? = null
) : Parcelable {

    /**
     * Properties with a private setter can be assigned only inside Offer, which in this code
     * happens only in the parcel constructor; an offer built through the public constructor keeps
     * them null or empty.
     */
    var tag: Labels.Tag? = null
        private set
    /**
     * Unlike tag, salePrice and label have public setters, so callers may attach them after
     * construction.
     */
    var salePrice: Labels.SpecialPrice? = null
    var label: Labels.Label? = null
    var variables: List<Labels.Label>? = null
        private set
    var characteristics: List<Labels.Label> = emptyList()
        private set
    var features: List<Labels.Label> = emptyList()
        private set
    var loyalty: List<Labels.Label> = emptyList()
        private set
    /**
     * In this class, description is only read when the offer is written to a parcel and only set
     * when one is read back.
     */
    private var description: String? = null
    var markdown: Markdown? = null
        private set


    /**
     * Reads the constructor values in the order writeToParcel writes them; title can take !!
     * because the writer always writes a non-null title string.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString()
    ) {
        tag = if (parcel.readInt() != 0) Labels.Tag.CREATOR.createFromParcel(parcel) else null
        salePrice = if (parcel.readInt() != 0) Labels.SpecialPrice.CREATOR.createFromParcel(parcel) else null
        label = if (parcel.readInt() != 0) Labels.Label.CREATOR.createFromParcel(parcel) else null

        // The written form of variables is a flag, a size, and then writeTypedList's own
        // size-prefixed data, so the bare readInt drops the first size and readTypedList starts at
        // its own count. A list written empty produces flag 0 and comes back as null, not as an
        // empty list.
        if (parcel.readInt() != 0) {
            val list = mutableListOf<Labels.Label>()
            parcel.readInt()
            parcel.readTypedList(list, Labels.Label.CREATOR)
            variables = list
        }

        // writeList tags each element with its value type, so readList needs the Label class
        // loader to rebuild the Parcelable elements; it fills the fresh mutable list in place.
        characteristics = mutableListOf()
        parcel.readList(characteristics, Labels.Label::class.java.classLoader)

        features = mutableListOf()
        parcel.readList(features, Labels.Label::class.java.classLoader)

        loyalty = mutableListOf()
        parcel.readList(loyalty, Labels.Label::class.java.classLoader)

        description = parcel.readString()

        // markdown is the last value the writer emits, so nothing may be read after it.
        markdown = if (parcel.readInt() != 0) Markdown.CREATOR.createFromParcel(parcel) else null
    }

    /**
     * Holds an id and a price and parcels them as an int followed by a double.
     */
    data class Markdown(
            val id: Int = 0,
            val price: Double = 0.0
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeDouble(price)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Markdown> {
            override fun createFromParcel(parcel: Parcel): Markdown {
                return Markdown(parcel)
            }

            override fun newArray(size: Int): Array<Markdown?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Labels frames each list as a size followed by each Label's own fields written directly,
     * without the type tags that writeList adds in Offer, so a Labels layout cannot be read as an
     * Offer layout or the other way round.
     */
    class Labels(val tag: Tag? = null,
                 var specialPrice: SpecialPrice? = null,
                 var primary: List<Label>? = null,
                 var characteristics: List<Label> = emptyList(),
                 var features: List<Label> = emptyList(),
                 var loyalty: List<Label> = emptyList()) : Parcelable {

        // Each optional part is preceded by a presence flag; the lists by their size
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() != 0) Tag.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) SpecialPrice.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    // Only primary has a presence flag, so null and empty stay distinct: flag 0
                    // yields null, while flag 1 with size 0 yields an empty list.
                    val size = parcel.readInt()
                    mutableListOf<Label>().apply {
                        for (index in 0 until size) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                parcel.readInt().let { sizeCharacteristics ->
                    mutableListOf<Label>().apply {
                        // The three non-null lists carry no flag; the int read just before each is
                        // its element count, and a count of 0 skips the loop and leaves an empty
                        // list.
                        for (index in 0 until sizeCharacteristics) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readInt().let { sizeFeatures ->
                    mutableListOf<Label>().apply {
                        for (index in 0 until sizeFeatures) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readInt().let { sizeLoyalty ->
                    mutableListOf<Label>().apply {
                        for (index in 0 until sizeLoyalty) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
        )

        /**
         * Writes tag, specialPrice and primary as a single 0, or as 1 followed by the value, and
         * then the three lists as a size plus their elements, in exactly the order the parcel
         * constructor reads them.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            tag.also {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            specialPrice.also {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            primary.also {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(it.size)
                    it.forEach { label -> label.writeToParcel(parcel, flags) }
                }
            }

            parcel.writeInt(characteristics.size)
            characteristics.forEach { it.writeToParcel(parcel, flags) }

            parcel.writeInt(features.size)
            features.forEach { it.writeToParcel(parcel, flags) }

            parcel.writeInt(loyalty.size)
            loyalty.forEach { it.writeToParcel(parcel, flags) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Labels> {
            override fun createFromParcel(parcel: Parcel): Labels {
                return Labels(parcel)
            }

            override fun newArray(size: Int): Array<Labels?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Every Tag string is non-null, and the reader's !! relies on the writer always emitting
         * these four strings in this order.
         */
        data class Tag(
                val name: String = "",
                val text: String = "",
                val color: String = "",
                val colorFont: String = ""
        ) : Parcelable {

            constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
                parcel.writeString(text)
                parcel.writeString(color)
                parcel.writeString(colorFont)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Tag> {
                override fun createFromParcel(parcel: Parcel): Tag {
                    return Tag(parcel)
                }

                override fun newArray(size: Int): Array<Tag?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * color and colorFont are non-null with white defaults and are read with !!. date and
         * currency pass through writeString/readString, which keep null. price needs its own flag
         * because a raw double cannot hold null.
         */
        data class SpecialPrice(
                val color: String = "#FFFFFF",
                val date: String? = null,
                val price: Double? = null,
                val currency: String? = null,
                val colorFont: String = "#FFFFFF"
        ) : Parcelable {

            constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    parcel.readString(),
                    parcel.readString()!!
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(color)
                parcel.writeString(date)
                // For example, price 199.0 is written as 1 then 199.0, while null is written as a
                // single 0, which the constructor turns back into null.
                price.also {
                    if (it == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(it)
                    }
                }
                parcel.writeString(currency)
                parcel.writeString(colorFont)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<SpecialPrice> {
                override fun createFromParcel(parcel: Parcel): SpecialPrice {
                    return SpecialPrice(parcel)
                }

                override fun newArray(size: Int): Array<SpecialPrice?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * amount defaults to 0 yet is nullable, so a Label built without an amount writes flag 1
         * and then 0, while an explicit null writes only flag 0.
         */
        data class Label(
                val id: Int = 0,
                val title: String? = null,
                val description: String? = null,
                val image: String = "",
                val link: String? = null,
                val type: String? = null,
                val amount: Int? = 0,
                val showModal: Boolean? = null
        ) : Parcelable {

            constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(title)
                parcel.writeString(description)
                parcel.writeString(image)
                parcel.writeString(link)
                parcel.writeString(type)
                amount.also {
                    if (it == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(it)
                    }
                }
                // showModal takes two ints, a presence flag and then 1 for true or 0 for false, so
                // false is written as 1, 0 and read back as false rather than null.
                showModal.also {
                    if (it == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(if (it) 1 else 0)
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Label> {
                override fun createFromParcel(parcel: Parcel): Label {
                    return Label(parcel)
                }

                override fun newArray(size: Int): Array<Label?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * A missing title counts as length 0 and is therefore short; a title of 7 characters
             * is short, and one of 8 is not.
             */
            fun isShortTitle(): Boolean = (title?.length ?: 0) < 8

            /**
             * isLook and isUnboxing compare type by exact, case-sensitive equality, so a null type
             * or any other spelling returns false.
             */
            fun isLook(): Boolean = type == "MyLook"

            fun isUnboxing(): Boolean = type == "MyUnboxing"
        }
    }

    /**
     * Writes the five constructor values first and then each nested value as a presence flag plus
     * its contents, in the order the private parcel constructor expects; a new field has to be
     * added at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeDouble(price)
        parcel.writeString(currency)
        parcel.writeString(image)

        parcel.writeInt(if (tag != null) {
            1
        } else {
            0
        })
        tag?.writeToParcel(parcel, flags)

        parcel.writeInt(if (salePrice != null) {
            1
        } else {
            0
        })
        salePrice?.writeToParcel(parcel, flags)

        parcel.writeInt(if (label != null) {
            1
        } else {
            0
        })
        label?.writeToParcel(parcel, flags)

        // isNullOrEmpty sends null and empty lists alike to flag 0. Otherwise the size is written
        // ahead of writeTypedList, which writes its own size as well.
        if (variables.isNullOrEmpty()) {
            parcel.writeInt(0)
        } else {
            variables?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                parcel.writeTypedList(it)
            }
        }

        // These lists are never null, so they need no presence flag; writeList writes their size
        // itself.
        parcel.writeList(characteristics)
        parcel.writeList(features)
        parcel.writeList(loyalty)

        parcel.writeString(description)

        parcel.writeInt(if (markdown != null) {
            1
        } else {
            0
        })
        markdown?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Carries a single minimum price and parcels it as one double; Offer's own parcel layout does
     * not include it.
     */
    data class OtherSellersOffersPriceRange(
        val min: Double = 0.0
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(min)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OtherSellersOffersPriceRange> {
            override fun createFromParcel(parcel: Parcel): OtherSellersOffersPriceRange {
                return OtherSellersOffersPriceRange(parcel)
            }

            override fun newArray(size: Int): Array<OtherSellersOffersPriceRange?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * createFromParcel is how code outside Offer reaches the private parcel constructor; newArray
     * returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<Offer> {
        override fun createFromParcel(parcel: Parcel): Offer {
            return Offer(parcel)
        }

        override fun newArray(size: Int): Array<Offer?> {
            return arrayOfNulls(size)
        }
    }
}
