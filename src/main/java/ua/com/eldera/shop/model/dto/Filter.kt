/*
 * Describes one catalog filter and the values a user can choose. The type string, compared without
 * case, decides the filter's kind: isCheck and isSlider each match their own group of type
 * constants, and isValid rejects a slider whose range is empty. Only Value and its nested Child
 * are Parcelable, and Value writes a presence flag and a size ahead of its child list.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * min and max default to 0.0, so a slider built without a range fails isValid.
 */
data class Filter(val title: String = "",
                  val name: String = "",
                  val type: String = "",
                  val collapsed: Boolean = false,
                  val values: List<Value>? = null,
                  val unit: String? = null,
                  val min: Double = 0.0,
                  val max: Double = 0.0) {

    companion object {
        // checkboxes
        const val FILTER_TYPE_COMBO_BOX = "ComboBox"
        const val FILTER_TYPE_CHECK_BOX = "CheckBox"
        const val FILTER_TYPE_CHECK_BOX_GROUP = "CheckBoxGroup"
        const val FILTER_TYPE_PRODUCER = "producer"
        const val FILTER_TYPE_PRODUCERS = "Producers"
        /**
         * Differs from FILTER_TYPE_CHECK_BOX only in case, and because isCheck ignores case, the
         * two constants match the same type strings.
         */
        const val FILTER_TYPE_CHECKBOX = "checkbox"
        const val FILTER_TYPE_LIST = "list"
        // sliders
        const val FILTER_TYPE_SLIDER = "slider"
        const val FILTER_TYPE_DECIMAL = "Decimal"
        const val FILTER_TYPE_INTEGER = "Integer"
        const val FILTER_TYPE_PRICE = "price"
        // radios
        const val FILTER_TYPE_RADIO = "radio"
        // tiles
        const val FILTER_TYPE_TILE = "tile"
        // series
        const val FILTER_TYPE_SERIES = "series"
        // seller
        const val FILTER_TYPE_SELLER = "seller"

        /**
         * PRICE, SELLER and PRODUCER hold the same strings as FILTER_TYPE_PRICE,
         * FILTER_TYPE_SELLER and FILTER_TYPE_PRODUCER.
         */
        const val PRICE = "price"
        const val BONUS = "bonus"
        const val SELLER = "seller"
        const val PRODUCER = "producer"
        const val TOP_PRODUCERS = "top_producers"
        const val SEARCH_PRODUCER = "search_producer"
    }

    /**
     * Case is ignored, so a type of "CHECKBOX" or "Combobox" returns true.
     */
    fun isCheck() = type.equals(FILTER_TYPE_COMBO_BOX, ignoreCase = true)
        || type.equals(FILTER_TYPE_CHECK_BOX, ignoreCase = true)
        || type.equals(FILTER_TYPE_CHECK_BOX_GROUP, ignoreCase = true)
        || type.equals(FILTER_TYPE_PRODUCER, ignoreCase = true)
        || type.equals(FILTER_TYPE_PRODUCERS, ignoreCase = true)
        || type.equals(FILTER_TYPE_CHECKBOX, ignoreCase = true)
        || type.equals(FILTER_TYPE_LIST, ignoreCase = true)

    fun isSlider() = type.equals(FILTER_TYPE_SLIDER, ignoreCase = true)
        || type.equals(FILTER_TYPE_DECIMAL, ignoreCase = true)
        || type.equals(FILTER_TYPE_INTEGER, ignoreCase = true)
        || type.equals(FILTER_TYPE_PRICE, ignoreCase = true)

    val checkedKey get() = name

    /**
     * Non-slider filters always pass. A slider needs min strictly below max, so min 10.0 with max
     * 10.0 fails.
     */
    fun isValid() = !isSlider() || min < max

    data class Value(val title: String = "",
                     val value: String = "",
                     val offersCount: Int = 0,
                     val isChosen: Boolean = false,
                     val hidden: Boolean = false,
                     val children: List<Child>? = null): Parcelable {
        data class Child(val title: String = "",
                         val value: String = "",
                         val offersCount: Int = 0,
                         val isChosen: Boolean = false): Parcelable {
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(title)
                dest.writeString(value)
                dest.writeInt(offersCount)
                dest.writeInt(if (isChosen) 1 else 0)
            }

            override fun describeContents() = 0

            class Creator : Parcelable.Creator<Child> {
                override fun createFromParcel(source: Parcel) = Child(source.readString()!!,
                    source.readString()!!,
                    source.readInt(),
                    source.readInt() != 0
                )

                override fun newArray(size: Int) = arrayOfNulls<Child>(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Child> = Creator()
            }
        }

        /**
         * Writes title, value, offersCount, isChosen and hidden, then the optional child list. The
         * Creator below reads these in the same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(value)
            dest.writeInt(offersCount)
            dest.writeInt(if (isChosen) 1 else 0)
            dest.writeInt(if (hidden) 1 else 0)
            // The 0/1 marker keeps null apart from empty: an empty list writes 1 and then size 0,
            // and it reads back as an empty list, not null.
            if (children == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(children.size)
                // Each child writes its four fields inline with no type header, so the reader
                // calls Child.CREATOR directly.
                for (i in children) i.writeToParcel(dest, flags)
            }
        }

        override fun describeContents() = 0

        class Creator : Parcelable.Creator<Value> {
            override fun createFromParcel(source: Parcel): Value {
                return Value(
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    if (source.readInt() == 0) null
                    else {
                        // Reads exactly the written count of children into a list pre-sized to
                        // that count.
                        val size = source.readInt()
                        val list = ArrayList<Child>(size)
                        for (i in 0 until size) list.add(Child.CREATOR.createFromParcel(source))
                        list
                    }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Value>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Value> = Creator()
        }
    }
}
