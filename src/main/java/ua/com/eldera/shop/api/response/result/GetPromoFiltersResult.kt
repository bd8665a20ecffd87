/*
 * Models the promo filters response that Gson builds from JSON, with @SerializedName alternates
 * letting one field accept either of two keys. The response holds sections, filters and sort
 * options. Filter sorts its free-form type string into check-style or slider kinds, which drive
 * checkedKey and isValid. Every nested type (Filter, SliderData, Value, Child, Section,
 * Subsection) implements Parcelable by hand. writeToParcel writes fields in a fixed order, putting
 * a 0/1 presence flag before each nullable object or list and a size before list items, and each
 * CREATOR must read them back in exactly the same order.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Unlike its nested types, this container does not implement Parcelable, so only its parts can be
 * put into a Bundle or Intent.
 */
data class GetPromoFiltersResult(
    val promoName: String = "",
    val text: String = "",
    val sections: ArrayList<Section> = arrayListOf(),
    val filters: ArrayList<Filter> = arrayListOf(),
    val sort: ArrayList<Configurations.Sort> = arrayListOf()
) {

    data class Filter(
        val name: String = "",
        val title: String = "",
        val type: String = "",
        val collapsed: Boolean = false,
        val count: Int = 0,
        val values: List<Value>? = null,
        val sliderData: SliderData? = null
    ) : Parcelable {

        /**
         * Key for the filter's selection: check-style filters of type "producer" or "seller" use
         * the type, and every other case uses name. For example, type "producer" with name "brand"
         * gives "producer", while type "CheckBox" with name "color" gives "color". The type test
         * here is case-sensitive, so type "Producer" passes isCheck but still yields name. The
         * slider branch returns name in both arms, since it yields "price" only when name is
         * already "price".
         */
        val checkedKey: String
            get() = when {
                isCheck -> if (type == "producer" || type == "seller") type else name
                isSlider -> if (name == "price") "price" else name
                else -> name
            }

        /**
         * Case-insensitive match against the check-style type names, so "COMBOBOX" and "checkbox"
         * both count. None of these names appears in isSlider, so a filter is never both kinds,
         * and the order of the branches in checkedKey does not matter.
         */
        val isCheck
            get() = type.run {
                equals("ComboBox", true) ||
                equals("CheckBox", true) ||
                equals("CheckBoxGroup", true) ||
                equals("producer", true) ||
                equals("Producers", true) ||
                equals("series", true) ||
                equals("checkbox", true) ||
                equals("list", true) ||
                equals("tile", true) ||
                equals("seller", true)
            }

        /**
         * Case-insensitive match for range filters; "PRICE" or "integer" also qualify.
         */
        val isSlider
            get() = type.run {
                equals("Integer", true) ||
                equals("Decimal", true) ||
                equals("price", true) ||
                equals("slider", true)
            }

        /**
         * min and max are compared as strings, so "10" and "10.0" count as different. A slider
         * with no sliderData also fails, because null == null is true. The producer check tests
         * name, not type, and accepts an empty list, since only null values make it invalid.
         */
        fun isValid() = when {
            isSlider && sliderData?.min == sliderData?.max -> false
            name == "producer" -> values != null
            else -> true
        }

        override fun describeContents() = 0

        /**
         * The byte layout is name, title, type, collapsed as 0/1, count, then optional values,
         * then optional sliderData. createFromParcel reads in this order, so any added field must
         * go in the same place in both methods.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(name)
            writeString(title)
            writeString(type)
            writeInt(if (collapsed) 1 else 0)
            writeInt(count)
            // A 0 flag means null. A 1 flag is followed by the size and then each Value, so a
            // present but empty list writes 1 then 0 and comes back as an empty list rather than
            // null.
            if (values == null) writeInt(0) else {
                writeInt(1)
                writeInt(values.size)
                values.forEach { it.writeToParcel(dest, flags) }
            }
            if (sliderData == null) writeInt(0) else {
                writeInt(1)
                sliderData.writeToParcel(dest, flags)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Filter> = object : Parcelable.Creator<Filter> {

                // The non-null assertions hold only for parcels made by writeToParcel above,
                // because name, title and type are non-null and are written as such.
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    Filter(
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readInt() != 0,
                        readInt(),
                    if (readInt() == 0) null else {
                        // The size is read before the items, and each Value consumes its own
                        // fields from the same parcel. For example, a flag of 1 and a size of 2
                        // lead to two nested Value reads before the sliderData flag is reached.
                        val valuesSize = readInt()
                        val valuesList = mutableListOf<Value>()

                        repeat(valuesSize) {
                            valuesList.add(Value.CREATOR.createFromParcel(this))
                        }

                        valuesList
                    },
                    if (readInt() == 0) null else SliderData.CREATOR.createFromParcel(this)
                    )
                }

                // The array elements start as null. The platform fills them when it unparcels
                // arrays of this type.
                override fun newArray(size: Int): Array<out Filter?> = arrayOfNulls(size)
            }
        }

        /**
         * min and max stay as the raw strings from the response. isValid compares them as text and
         * never parses them as numbers.
         */
        data class SliderData(
            val unit: String? = null,
            val decimals: Int = 0,
            val min: String = "",
            val max: String = ""
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(unit)
                writeInt(decimals)
                writeString(min)
                writeString(max)
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<SliderData> = object : Parcelable.Creator<SliderData> {

                    // unit is nullable, so it is read without an assertion, while min and max are
                    // non-null when written and so are asserted.
                    override fun createFromParcel(parcel: Parcel): SliderData {
                        return with(parcel) {
                            SliderData(
                                readString(),
                                readInt(),
                                readString()!!,
                                readString()!!
                            )
                        }
                    }

                    override fun newArray(size: Int): Array<out SliderData?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * selected takes either the "selected" or the "is_chosen" JSON key. count is a nullable
         * string that defaults to "" and is written without a presence flag.
         */
        data class Value(
            val name: String = "",
            val title: String = "",
            val count: String? = "",
            @SerializedName(value = "selected", alternate = ["is_chosen"])
            val selected: Boolean = false,
            val hidden: Boolean = false,
            val children: List<Child>? = null
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(name)
                writeString(title)
                writeString(count)
                writeInt(if (selected) 1 else 0)
                writeInt(if (hidden) 1 else 0)
                // Children use the same flag, then size, then items scheme as Filter.values.
                if (children == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(children.size)
                    children.forEach { it.writeToParcel(dest, flags) }
                }
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Value> = object : Parcelable.Creator<Value> {

                    override fun createFromParcel(parcel: Parcel) = with(parcel) {
                        Value(
                            readString()!!,
                            readString()!!,
                            readString(),
                            readInt() != 0,
                            readInt() != 0,
                        if (readInt() == 0) null else {
                            // The child count is read inside the flag branch, so the optional
                            // children only take up parcel space when present.
                            mutableListOf<Child>().apply {
                                repeat(readInt()) { add(Child.CREATOR.createFromParcel(parcel)) }
                            }
                        }
                        )
                    }

                    override fun newArray(size: Int): Array<out Value?> = arrayOfNulls(size)
                }
            }

            /**
             * Each field accepts a primary key or an alternate key. For example, a JSON object
             * with "name", "is_chosen" and "count" fills value, isChosen and offersCount.
             */
            data class Child(
                @SerializedName(value = "value", alternate = ["name"]) val value: String = "",
                val title: String = "",
                @SerializedName(value = "selected", alternate = ["is_chosen"]) val isChosen: Boolean = false,
                @SerializedName(value = "offers_count", alternate = ["count"]) val offersCount: Int = 0
            ) : Parcelable {

                override fun describeContents() = 0

                override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                    writeString(value)
                    writeString(title)
                    writeInt(if (isChosen) 1 else 0)
                    writeInt(offersCount)
                }

                companion object {

                    @JvmField
                    val CREATOR: Parcelable.Creator<Child> = object : Parcelable.Creator<Child> {

                        override fun createFromParcel(parcel: Parcel) = with(parcel) {
                            Child(
                                readString()!!,
                                readString()!!,
                                readInt() != 0,
                                readInt()
                            )
                        }

                        override fun newArray(size: Int): Array<out Child?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }
        }
    }

    /**
     * sectionId is filled from "name" or "id", and the JSON "values" array becomes subsections.
     * count here is a non-null string, unlike in Subsection.
     */
    data class Section(
        @SerializedName(value = "name", alternate = ["id"]) val sectionId: String = "",
        val type: String = "",
        val title: String = "",
        val count: String = "",
        val icon: String = "",
        val collapsed: Boolean = false,
        @SerializedName("values") val subsections: List<Subsection>? = null,
        val content: Content? = null
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(sectionId)
            writeString(type)
            writeString(title)
            writeString(count)
            writeString(icon)
            writeInt(if (collapsed) 1 else 0)
            if (subsections == null) writeInt(0) else {
                writeInt(1)
                writeInt(subsections.size)
                subsections.forEach { it.writeToParcel(dest, flags) }
            }
            // content is written by Content's own writeToParcel and read back by Content.CREATOR,
            // so those two must agree on layout for the fields after it to line up.
            if (content == null) writeInt(0) else {
                writeInt(1)
                content.writeToParcel(dest, flags)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Section> = object : Parcelable.Creator<Section> {

                // The five non-null strings are read back in the order they were written:
                // sectionId, type, title, count, icon.
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    Section(
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readInt() != 0,
                    if (readInt() == 0) null else {
                        mutableListOf<Subsection>().apply {
                            repeat(readInt()) { add(Subsection.CREATOR.createFromParcel(parcel)) }
                        }
                    },
                    if (readInt() == 0) null else Content.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<out Section?> = arrayOfNulls(size)
            }
        }

        /**
         * The structure is recursive: each Subsection may hold child Subsections, to any depth.
         * Every string is nullable, so unlike Section none of them is asserted when read.
         */
        data class Subsection(
            @SerializedName(value = "name", alternate = ["id"]) val sectionId: String? = null,
            val title: String? = null,
            val count: String? = null,
            val hidden: Boolean = false,
            val otherSections: Boolean = false,
            val children: List<Subsection>? = null,
            val content: Content? = null
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
                writeString(sectionId)
                writeString(title)
                writeString(count)
                writeInt(if (hidden) 1 else 0)
                writeInt(if (otherSections) 1 else 0)
                // Children are written depth-first. Each child writes its whole subtree before the
                // parent's content flag.
                if (children == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(children.size)
                    children.forEach { it.writeToParcel(dest, flags) }
                }
                if (content == null) writeInt(0) else {
                    writeInt(1)
                    content.writeToParcel(dest, flags)
                }
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Subsection> = object : Parcelable.Creator<Subsection> {

                    override fun createFromParcel(parcel: Parcel) = with(parcel) {
                        Subsection(
                            readString(),
                            readString(),
                            readString(),
                            readInt() != 0,
                            readInt() != 0,
                        if (readInt() == 0) null else {
                            mutableListOf<Subsection>().apply {
                                // The call goes to this class's own CREATOR, so reading follows
                                // the same depth-first order used when writing. A tree of depth n
                                // uses n nested calls.
                                repeat(readInt()) { add(CREATOR.createFromParcel(parcel)) }
                            }
                        },
                        if (readInt() == 0) null else Content.CREATOR.createFromParcel(parcel)
                        )
                    }

                    override fun newArray(size: Int): Array<out Subsection?> = arrayOfNulls(size)
                }
            }
        }
    }
}
