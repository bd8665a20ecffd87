package search.history.db

import androidx.room.TypeConverter
import java.util.Date

/** Dates are stored as milliseconds since the epoch. */
class DateConverter {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time
}
