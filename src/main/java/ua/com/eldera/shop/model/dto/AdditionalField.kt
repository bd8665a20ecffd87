/*
 * Describes one extra input field with its validation rules and lets it pass between Android
 * components as a Parcelable. isValid checks a user-entered string against required, type and
 * pattern. writeToParcel and CREATOR must read and write the same values in the same order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.util.ext.buildRegex
import ua.com.eldera.shop.util.ext.digitsOnly

data class AdditionalField(
    var id: Int = 0,
    var name: String = "",
    var required: Boolean = false,
    var maxLength: Int = 0,
    var order: Int = 0,
    var type: String = ""
) : Parcelable {

    // HTML tags are replaced with spaces and "- " markers are removed
    var title: String = ""
        get() = field.replace("<[^>]*>".toRegex(), " ").replace("- ", "")

    var pattern: String? = ""

    /**
     * Identity is the id alone, so two fields with different names but the same id are equal;
     * hashCode returns id to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other is AdditionalField) id == other.id else false
    }

    override fun hashCode(): Int = id

    override fun toString(): String {
        return "AdditionalField(id=$id, " +
                "name=$name, " +
                "required=$required, " +
                "maxLength=$maxLength, " +
                "order=$order, " +
                "type=$type)"
    }

    fun isValid(value: String?): Boolean {
        // Branch order matters: the empty check comes first, so later branches see a non-null
        // value. For example, an 8-character Passport value fails before any pattern is consulted,
        // and a Phone value is matched only after passing through digitsOnly.
        return when {
            value.isNullOrEmpty() -> !required
            value.length != 9 && type == "Passport" -> false
            // Date fields are not checked against the pattern
            value.length > 0 && type == "DateField" -> true
            pattern.isNullOrEmpty() -> true
            type == "Phone" -> pattern!!.buildRegex().matches(value.digitsOnly())
            else -> pattern!!.buildRegex().matches(value)
        }
    }

    companion object CREATOR : Parcelable.Creator<AdditionalField> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            AdditionalField(readInt(), readString()!!, readInt() != 0, readInt(), readInt(), readString()!!)
        }

        override fun newArray(size: Int): Array<AdditionalField?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeInt(if (required) 1 else 0)
        writeInt(maxLength)
        writeInt(order)
        writeString(type)
    }
}
