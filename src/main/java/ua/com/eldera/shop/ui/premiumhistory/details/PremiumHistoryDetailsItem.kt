package ua.com.eldera.shop.ui.premiumhistory.details

import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.model.dto.PremiumHistory

/**
 * Each subclass fixes its own Type, so type alone tells the kinds apart.
 */
sealed class PremiumHistoryDetailsItem(val type: Type) {
    data class Header(val premiumHistory: PremiumHistory) : PremiumHistoryDetailsItem(Type.HEADER)
    data class Benefit(val benefit: PremiumBenefit) : PremiumHistoryDetailsItem(Type.BENEFIT)
    /**
     * It carries no data, so one instance serves.
     */
    object ChooseYourPremiumItem : PremiumHistoryDetailsItem(Type.CHOOSE_YOUR_PREMIUM)

    enum class Type {
        HEADER,
        BENEFIT,
        CHOOSE_YOUR_PREMIUM
    }
}
