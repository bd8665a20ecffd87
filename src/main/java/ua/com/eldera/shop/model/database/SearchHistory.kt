/*
 * Records a past search as a Room row and as a Parcelable. Rows are unique by the query and type
 * pair, so id is not part of the key. The date goes through DateConverter for storage and through
 * Java serialization in a parcel.
 */
package ua.com.eldera.shop.model.database

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.TypeConverters

import java.util.Date

import search.history.db.DateConverter

/**
 * A repeated query with the same type matches the existing key rather than adding a second key.
 */
@Entity(tableName = "search_history", primaryKeys = ["query", "type"])
@TypeConverters(DateConverter::class)
data class SearchHistory(
        val id: Int = 0,
        val query: String = "",
        val type: Int = 0,
        val suggest: String = "",
        val date: Date = Date()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(query)
        dest.writeInt(type)
        dest.writeString(suggest)
        // Creator casts this value back to Date, so this line and that cast must stay paired.
        dest.writeSerializable(date)
    }

    companion object {
        const val TYPE_RAW_QUERY = 1
        const val TYPE_OFFER = 2
        const val TYPE_IN_CATEGORY = 3
        const val TYPE_GO_TO_CATEGORY = 4

        @JvmField
        val CREATOR: Parcelable.Creator<SearchHistory> = Creator()
    }

    class Creator : Parcelable.Creator<SearchHistory> {
        override fun createFromParcel(parcel: Parcel): SearchHistory {
            return SearchHistory(
                    id = parcel.readInt(),
                    query = parcel.readString()!!,
                    type = parcel.readInt(),
                    suggest = parcel.readString()!!,
                    date = parcel.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<SearchHistory?> {
            return arrayOfNulls(size)
        }
    }
}
