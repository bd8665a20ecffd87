/*
 * Describes a stored notification as a Room row in the notifications table and as a Parcelable
 * that can be passed between Android components. The type and string map fields go to the database
 * through the two named type converters. The title, message, image and silent flag are not columns
 * of their own; they are read from the data map on each access. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order, because the parcel holds no
 * field names.
 */
package ua.com.eldera.shop.model.database

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import java.util.Date

import ua.com.eldera.shop.database.notification.NotificationButtonListTypeConverter
import ua.com.eldera.shop.database.notification.StringHashMapTypeConverter

/**
 * The creation time in milliseconds doubles as the primary key, so each row is identified by the
 * moment it was built unless a caller passes its own date.
 */
@Entity(tableName = "notifications")
@TypeConverters(NotificationButtonListTypeConverter::class, StringHashMapTypeConverter::class)
data class Notification(
    val type: Int = TYPE_PUSH,
    @PrimaryKey val date: Long = Date().time,
    val buttons: List<Button> = emptyList(),
    val expired: Long = 0L,
    var status: Int = UNREAD,
    val userId: Int = -1,
    val data: HashMap<String, String> = HashMap()
) : Parcelable {
    companion object {
        const val TYPE_PUSH = 0
        /**
         * New notifications default to UNREAD (1), and status is the only var, so it can be set to
         * READ (0) after construction.
         */
        const val READ = 0
        const val UNREAD = 1

        @JvmField
        val CREATOR: Parcelable.Creator<Notification> = Creator()
    }

    val title: String?
        get() {
            return data["title"]
        }

    val message: String?
        get() {
            return data["message"]
        }

    val image: String?
        get() {
            // An empty string counts as no image, so data["image"] = "" gives null.
            return data["image"]?.takeIf { it.isNotEmpty() }
        }

    val isSilent: Boolean
        get() {
            // String.toBoolean ignores case, so "TRUE" gives true, while "yes", "1" or a missing
            // key give false.
            return data["silent"]?.toBoolean() ?: false
        }

    val isUpToDate: Boolean
        get() {
            // With the default expired of 0L this is always false. A value is only up to date
            // while the current time is below expired.
            return Date().time < expired
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel layout: type, date, button count, each button, expired, status, userId, map size,
     * then key/value pairs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(type)
            writeLong(date)
            // The count lets createFromParcel know how many buttons to read back.
            writeInt(buttons.size)
            buttons.forEach {
                it.writeToParcel(this, flags)
            }
            writeLong(expired)
            writeInt(status)
            writeInt(userId)

            writeInt(data.size)

            data.forEach {
                writeString(it.key)
                writeString(it.value)
            }
        }
    }

    @Suppress("unused")
    data class Button(
        val title: String? = null,
        val type: String? = null,
        val ids: List<String>? = null,
        val id: String? = null,
        val name: String? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Button> = Creator()
        }

        class Creator : Parcelable.Creator<Button> {
            /**
             * Reads fields in the order Button.writeToParcel writes them, and
             * createStringArrayList pairs with writeStringList.
             */
            override fun createFromParcel(parcel: Parcel): Button {
                return Button(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Button?> {
                return arrayOfNulls(size)
            }
        }

        fun toMap(): Map<String, String> {
            // Only non-null fields become entries. ids is flattened with List.toString, so
            // listOf("1","2") becomes "[1, 2]".
            return mutableMapOf<String, String>().apply {
                title?.also {
                    put("title", it)
                }

                type?.also {
                    put("type", it)
                }

                id?.also {
                    put("id", it)
                }

                ids?.also {
                    put("ids", it.toString())
                }

                name?.also {
                    put("name", it)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(title)
                writeString(type)
                // Must match the position of createStringArrayList in Creator.
                writeStringList(ids)
                writeString(id)
                writeString(name)
            }
        }
    }

    class Creator : Parcelable.Creator<Notification> {
        override fun createFromParcel(parcel: Parcel): Notification {
            return Notification(
                type = parcel.readInt(),
                date = parcel.readLong(),
                buttons = with(parcel) {
                    // Each button then reads its own fields from the same parcel, which moves the
                    // read position forward.
                    val buttonCount = readInt()

                    val buttons = mutableListOf<Button>()

                    repeat(buttonCount) {
                        buttons.add(Button.CREATOR.createFromParcel(this))
                    }

                    buttons
                },
                expired = parcel.readLong(),
                status = parcel.readInt(),
                userId = parcel.readInt(),
                data = with(parcel) {
                    // This is the number of key/value string pairs that follow, read back in
                    // pairs.
                    val dataSize = readInt()
                    // Entries are read as they were written, nulls included
                    @Suppress("UNCHECKED_CAST")
                    (hashMapOf<String?, String?>().apply {
                        repeat(dataSize) {
                            put(readString(), readString())
                        }
                    } as HashMap<String, String>)
                }
            )
        }

        override fun newArray(size: Int): Array<Notification?> {
            return arrayOfNulls(size)
        }
    }
}
