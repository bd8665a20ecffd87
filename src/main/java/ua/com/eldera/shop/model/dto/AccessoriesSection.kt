/*
 * Holds one accessories section as parsed by Gson and makes it Parcelable so it can pass between
 * Android components. Identity rests on the id alone. writeToParcel writes the fields in a fixed
 * order, and CREATOR reads them back in that same order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AccessoriesSection(
    var id: Int = 0,
    var title: String? = null,
    var name: String? = null,
    @SerializedName("goods_count") var goodsCount: Int = 0,
    @SerializedName("is_final") var isFinal: Boolean = false,
    var mpath: String? = null,
    @SerializedName("productCategoryGroupName") var productCategoryGroupName: String? = null,
    var productCategorySensitive: Int = 0
) : Parcelable {
    /**
     * Two sections are equal whenever their ids match, even if titles or counts differ, so hashed
     * collections treat them as one entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AccessoriesSection) return false

        return id == other.id
    }

    override fun hashCode() = id

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(title)
        writeString(name)
        writeInt(goodsCount)
        // The flag is written as 1 or 0, and createFromParcel reads it back as true for any
        // non-zero value.
        writeInt(if (isFinal) 1 else 0)
        writeString(mpath)
        writeString(productCategoryGroupName)
        writeInt(productCategorySensitive)
    }

    companion object CREATOR : Parcelable.Creator<AccessoriesSection> {
        override fun createFromParcel(parcel: Parcel) = AccessoriesSection(
                id = parcel.readInt(),
                title = parcel.readString(),
                name = parcel.readString(),
                goodsCount = parcel.readInt(),
                isFinal = parcel.readInt() != 0,
                mpath = parcel.readString(),
                productCategoryGroupName = parcel.readString(),
                productCategorySensitive = parcel.readInt()
        )

        override fun newArray(size: Int): Array<AccessoriesSection?> = arrayOfNulls(size)
    }

}
