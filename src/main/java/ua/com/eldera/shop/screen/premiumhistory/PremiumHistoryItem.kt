/*
 * Defines the row kinds of the premium history list. Each subclass passes a fixed Type to the base
 * class, so every row reports one Type constant.
 */
package ua.com.eldera.shop.screen.premiumhistory

import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.model.dto.PremiumHistory

sealed class PremiumHistoryItem(val type: Type) {

    /**
     * premiumHistory may be null, so a header can exist without a history record.
     */
    data class Header(val premiumHistory: PremiumHistory?) : PremiumHistoryItem(Type.HEADER)

    data class Benefit(val benefit: PremiumBenefit) : PremiumHistoryItem(Type.BENEFIT)

    data class AutoRenewal(val autoRenew: Boolean) : PremiumHistoryItem(Type.AUTO_RENEWAL)

    /**
     * A single shared instance, since this row carries no data.
     */
    object HistoryTitleItem : PremiumHistoryItem(Type.HISTORY_TITLE)

    data class History(val premiumHistory: PremiumHistory) : PremiumHistoryItem(Type.HISTORY)

    enum class Type {
        HEADER,
        BENEFIT,
        AUTO_RENEWAL,
        HISTORY_TITLE,
        HISTORY,
    }
}
