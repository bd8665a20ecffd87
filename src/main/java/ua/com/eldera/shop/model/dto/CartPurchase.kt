/*
 * Builds a cart line for one offer, either from a cart product or from a stored database row, with
 * an optional kit or simple kit, bundled units, services and one gift. Both secondary constructors
 * first set offer id and quantity, then fill the rest. Kit units keep their ids while simple kit
 * units get id 0, which is how the database constructor tells the two kinds apart. Services are
 * then edited in place through addService and deleteService.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.util.ext.toArrayList

data class CartPurchase(
    var offerId: Int,
    var quantity: Int = 1,
    var kitId: Int? = null,
    var simpleKitId: Int? = null,
    var units: List<Unit>? = null,
    var services: List<Service>? = null,
    var purchaseId: Int? = null,
    var gift: Gift? = null
) {

    /**
     * Adds unit and service quantities to the line's own quantity, e.g. quantity 2, units of 1 and
     * 3, one service of 1 gives 7.
     */
    val count: Int get() {
        var count = quantity
        units?.run { count += sumOf { it.quantity } }
        services?.run { count += sumOf { it.quantity } }
        return count
    }

    /**
     * Offer id comes from the first present offer, else 0.
     */
    constructor(cartProduct: CartProduct) : this(
        offerId = cartProduct.offer?.id
            ?: cartProduct.kit?.offer?.id
            ?: cartProduct.simpleKit?.offer?.id
            ?: cartProduct.set?.offer?.id ?: 0,
        quantity = cartProduct.quantity
    ) {
        kitId = cartProduct.kit?.id
        simpleKitId = cartProduct.simpleKit?.id
        // Kit units take quantity from their offer, simple kit units from the unit itself.
        units = cartProduct.kit?.units?.map { Unit(it.id, it.offer.id, it.offer.quantity) } ?: cartProduct.simpleKit?.units?.map { Unit(0, it.offer.id, it.quantity) }
        services = cartProduct.services?.map { Service(it.purchaseId, it.offer.id, it.serviceData.serviceId, it.serviceData.itemId, it.quantity) }
        purchaseId = cartProduct.purchaseId
        gift = cartProduct.gifts?.find { it.active }?.let { Gift(it.id, it.offer.id) }
    }

    constructor(cartPurchase: ua.com.eldera.shop.model.database.CartPurchase) : this(cartPurchase.offerId, cartPurchase.quantity) {
        // Units that all carry ids belong to a regular kit; units without ids belong to a simple kit
        cartPurchase.units.let {
            // An empty units list passes both all checks, so kitId and simpleKitId would then both
            // be set.
            kitId =
                if (cartPurchase.kitId > 0 && it?.all { it.unitId > 0 } == true) cartPurchase.kitId
                else null
        }
        cartPurchase.units.let {
            simpleKitId =
                if (cartPurchase.kitId > 0 && it?.all { it.unitId == 0 } == true) cartPurchase.kitId
                else null
        }
        units = cartPurchase.units?.let { it.map { Unit(it.unitId, it.offerId, it.quantity) } }
        services = cartPurchase.services?.let { it.map { Service(offerId = it.offerId, serviceId = it.serviceId, itemId = it.itemId) } }
        gift = cartPurchase.gift?.let { Gift(it.id, it.offerId) }
    }

    fun addService(serviceId: Int, itemId: Int, offerId: Int) {
        val newList = services?.toArrayList()?: arrayListOf()
        // Keeps at most one service per serviceId; the replacement has quantity 1 and no
        // purchaseId.
        newList.removeAll { it.serviceId == serviceId }
        newList.add(Service(offerId = offerId, serviceId = serviceId, itemId = itemId))
        services = newList
    }

    fun deleteService(serviceId: Int) {
        // An emptied list becomes null rather than empty.
        services = services?.toArrayList()?.apply { removeAll { it.serviceId == serviceId } }?.takeIf { it.isNotEmpty()}
    }

    data class Unit(
        var unitId: Int,
        var offerId: Int,
        var quantity: Int = 1
    )

    @Parcelize
    data class Service(
        var purchaseId: Int? = null,
        var offerId: Int,
        var serviceId: Int,
        var itemId: Int,
        var quantity: Int = 1
    ) : Parcelable

    data class Gift(
        var id: Int,
        var offerId: Int
    )
}
