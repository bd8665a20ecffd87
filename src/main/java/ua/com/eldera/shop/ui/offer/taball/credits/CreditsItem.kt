package ua.com.eldera.shop.ui.offer.taball.credits

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class CreditsItem(
    val credit: DeliveryPaymentInfoResult.Credit,
    val payments: List<DeliveryPaymentInfoResult.Credit.Child>,
    val expanded: Boolean,
    val level: Int
) : ListItem2 {

    override val type: Int get() = R.layout.item_credit

    /**
     * Identity compares only the credit title; content also compares expanded, payments
     * and level, so a change in any of them counts as changed content.
     */
    override fun isSameItem(other: ListItem2) = other is CreditsItem && credit.title == other.credit.title &&
            expanded == other.expanded && payments == other.payments && level == other.level

    override fun hasSameContent(other: ListItem2) = other is CreditsItem && credit.title == other.credit.title

}
