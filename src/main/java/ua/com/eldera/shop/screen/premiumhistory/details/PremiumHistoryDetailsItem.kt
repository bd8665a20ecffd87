/*
 * Models the rows of the premium history details list: one header holding the history, one row per
 * benefit and a single choose-premium row, each tagged with a Type.
 */
package ua.com.eldera.shop.screen.premiumhistory.details

import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.model.dto.PremiumHistory

sealed class PremiumHistoryDetailsItem(val type: Type) {

    enum class Type {
        HEADER,
        BENEFIT,
        CHOOSE_YOUR_PREMIUM
    }

    data class Header(
        val premiumHistory: PremiumHistory
    ) : PremiumHistoryDetailsItem(Type.HEADER)

    data class Benefit(
        val benefit: PremiumBenefit
    ) : PremiumHistoryDetailsItem(Type.BENEFIT)

    object ChooseYourPremiumItem : PremiumHistoryDetailsItem(Type.CHOOSE_YOUR_PREMIUM)
}
