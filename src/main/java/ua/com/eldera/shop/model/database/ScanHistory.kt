/*
 * Room row with one entry per scanned offer id, plus its update time in milliseconds.
 */
package ua.com.eldera.shop.model.database

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.Date

@Entity(tableName = "scan_history")
data class ScanHistory (
        @PrimaryKey val offerId : Int,
        val updated : Long = Date().time,
) {

}
