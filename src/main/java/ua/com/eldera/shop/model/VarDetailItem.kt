/*
 * Models one variant dimension and the values a buyer can pick for it. Each Value wraps an offer's
 * value and, given the selected offer id and the offer list, works out a display status and which
 * offer picking it leads to. defineStatus and defineOffer build the same target set: this value
 * plus the selected offer's values for every other dimension. They then scan the offers in list
 * order for the first one that holds them all.
 */
package ua.com.eldera.shop.model

import ua.com.eldera.shop.model.dto.GroupsInfo
import ua.com.eldera.shop.model.dto.Offer

class VarDetailItem(var varDetail: GroupsInfo.VarDetail) {
    var values = arrayListOf<VarDetailItem.Value>()

    class Value(val varDetailsValue: Offer.VarDetailValue) {
        val text: String = varDetailsValue.value
        val image: String? = varDetailsValue.image
        val color: String = varDetailsValue.color
        val order: Int = varDetailsValue.order
        var offer: Offer? = null
        //0 - выбранное, 1 - выбранное недоступное, 2 - доступное, 3 - недоступное, 4 - не в наличии
        var status: Int = 4
        lateinit var type: String

        // Only text, image, color and order are compared, so the wrapped value, offer, status and
        // type play no part in equality.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            val value = other as Value?

            if (if (text != null) text != value!!.text else value!!.text != null) return false
            if (if (image != null) image != value.image else value.image != null)
                return false
            if (if (color != null) color != value.color else value.color != null)
                return false
            return order == value.order

        }

        // Example: the selected offer is {size M, color red} and this value is size L, so the
        // target is {size L, color red}. The first offer holding both sets the status. It is 0 or
        // 1 when that offer is the selected one (buyable or not), and 2 or 3 for any other offer.
        // A null list or no match leaves 4.
        fun defineStatus(selectedOfferId: Int, offerList: List<Offer>?) {
            var ofTheUnbVarDetailValues: List<Offer.VarDetailValue>? = null
            offerList?.firstOrNull { it.id == selectedOfferId }?.let {
                ofTheUnbVarDetailValues = it.varDetailsValues
            }
            val varDetailsValues = arrayListOf<Offer.VarDetailValue>()
            varDetailsValues.add(varDetailsValue)
            ofTheUnbVarDetailValues?.let {
                varDetailsValues.addAll(it.filter { it.varDetailId != varDetailsValue.varDetailId })
            }
            offerList?.forEach {
                if (isOfferContainsVarDetailValues(it, varDetailsValues)) {
                    status = if (it.id == selectedOfferId) if (it.isBuyAvailable) 0 else 1 else if (it.isBuyAvailable) 2 else 3
                    return
                }
            }
            status = 4
        }

        // There are three fallbacks. First, the exact combination with the other selected values.
        // Next, any buyable offer that has this value alone. Last, the first offer in the list. A
        // null list sets offer to null.
        fun defineOffer(selectedOfferId: Int, offerList: List<Offer>?) {
            val ofTheUnbVarDetailValues = offerList?.firstOrNull { it.id == selectedOfferId }?.varDetailsValues
            val varDetailsValues = arrayListOf<Offer.VarDetailValue>()
            varDetailsValues.add(varDetailsValue)
            ofTheUnbVarDetailValues?.let {
                varDetailsValues.addAll(it.filter { it.varDetailId != varDetailsValue.varDetailId })
            }
            offerList?.forEach {
                if (isOfferContainsVarDetailValues(it, varDetailsValues)) {
                    offer = it
                    return
                }
            }
            varDetailsValues.clear()
            varDetailsValues.add(varDetailsValue)
            offerList?.forEach {
                if (it.isBuyAvailable && isOfferContainsVarDetailValues(it, varDetailsValues)) {
                    offer = it
                    return
                }
            }
            offer = offerList?.get(0)
        }

        // Membership uses contains, so it relies on the equality of Offer.VarDetailValue.
        private fun isOfferContainsVarDetailValues(offer: Offer, varDetailsValues: List<Offer.VarDetailValue>): Boolean {
            return varDetailsValues.all { offer.varDetailsValues.contains(it) }
        }
    }
}
