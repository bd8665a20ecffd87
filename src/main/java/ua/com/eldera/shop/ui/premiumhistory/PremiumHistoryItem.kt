/*
 * Row models for the premium history list, each fixing its own Type so an adapter can pick a
 * layout per row.
 */
package ua.com.eldera.shop.ui.premiumhistory

import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.model.dto.PremiumHistory

sealed class PremiumHistoryItem(val type: Type) {
    data class Benefit(val benefit: PremiumBenefit) : PremiumHistoryItem(Type.BENEFIT)
    data class AutoRenewal(val autoRenew: Boolean) : PremiumHistoryItem(Type.AUTO_RENEWAL)
    object HistoryTitle : PremiumHistoryItem(Type.HISTORY_TITLE)
    data class History(val premiumHistory: PremiumHistory) : PremiumHistoryItem(Type.HISTORY)

    /**
     * HEADER has no matching subclass here.
     */
    enum class Type { HEADER, BENEFIT, AUTO_RENEWAL, HISTORY_TITLE, HISTORY }
}
