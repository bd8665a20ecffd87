/*
 * Holds a loyalty-program response as nested value types. Every top-level section is nullable and
 * defaults to null, while inner counts default to zero and lists default to empty. Only the
 * lifecycle record is Parcelable.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.model.dto.Content

data class ProgramLoyaltyResult(
    val href: String? = null,
    val goldBonuses: GoldBonuses? = null,
    val summary: Summary? = null,
    val history: History? = null,
    val lifecycle: Lifecycle? = null
) {

    class GoldBonuses(
        val total: Int = 0,
        val records: List<GoldBonusRecord> = emptyList()
    ) {

        class GoldBonusRecord(
            val title: String = "",
            val total: Int = 0,
            val date: Date? = null,
            val url: String = "",
            val content: Content? = null
        )
    }

    /**
     * History borrows its record type from ProgramLoyaltyHistoryResult, so both responses share
     * one activity-record shape.
     */
    class History(
        val totalPages: Int = 0,
        val records: List<ProgramLoyaltyHistoryResult.ProgramLoyaltyActivityRecord> = emptyList()
    )

    class Summary(
        val total: Int = 0,
        val active: Int = 0,
        val inactive: Int = 0
    )

    class Lifecycle(
        val active: List<LifecycleRecord> = emptyList(),
        val expired: List<LifecycleRecord> = emptyList()
    ) {

        @Parcelize
        data class LifecycleRecord(
            val amount: Int = 0,
            val date: Date? = null
        ) : Parcelable
    }
}
