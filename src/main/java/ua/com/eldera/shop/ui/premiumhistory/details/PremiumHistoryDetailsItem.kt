/*
 * Defines the kinds of row in the premium history details list: a header carrying the history, one
 * row per benefit, and a single choose-your-premium row, each tagged with a fixed Type.
 */
package ua.com.eldera.shop.ui.premiumhistory.details

import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.model.dto.PremiumHistory

sealed class PremiumHistoryDetailsItem(val type: Type) {
    data class HeaderItem(val history: PremiumHistory) : PremiumHistoryDetailsItem(Type.HEADER)
    data class BenefitItem(val benefit: PremiumBenefit) : PremiumHistoryDetailsItem(Type.BENEFIT)
    object ChooseYourPremiumItem : PremiumHistoryDetailsItem(Type.CHOOSE_YOUR_PREMIUM)

    enum class Type {
        HEADER,
        BENEFIT,
        CHOOSE_YOUR_PREMIUM
    }
}
