package ua.com.eldera.shop.ui.premium

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The premium screen's subscription options: the trial block (its options as radio rows, option
 * the chosen one) and the regular options. isPurchased is true for an option already bought or in the
 * cart; isEnabled marks the selected option (all are enabled while none is bought or in the cart).
 */
sealed class OptionItem : ListItem2 {

    data class RegularItem(
        val option: PremiumLandingResult.Option,
        val isPurchased: Boolean,
        val isEnabled: Boolean
    ) : OptionItem() {
        override val type: Int = R.layout.item_premium_option_row
        override fun isSameItem(otherItem: ListItem2) = otherItem is RegularItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is RegularItem && option.offerId == otherItem.option.offerId
    }

    data class TrialItem(
        val trial: PremiumLandingResult.Trial,
        val option: PremiumLandingResult.Option?,
        val isPurchased: Boolean,
        val isEnabled: Boolean
    ) : OptionItem() {
        val chosenOption: PremiumLandingResult.Option? get() = option

        override val type: Int = R.layout.item_trial
        override fun isSameItem(otherItem: ListItem2) = otherItem is TrialItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is TrialItem
    }
}
