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
     * Identity and content both compare only the credit title, so a change in expanded, payments
     * or level alone does not count as changed content.
     */
    override fun isSameItem(other: ListItem2) = other is CreditsItem && credit.title == other.credit.title

    override fun hasSameContent(other: ListItem2) = other is CreditsItem && credit.title == other.credit.title

}
