/*
 * Deep-copies lists of cart purchases and derives integer hashes for cart products, purchases and
 * services. Each hash is built by combineHash from an offer id, a kit id and a sum over kit units,
 * and CartPurchaseUtils exposes the same functions as members.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.util.ext.toArrayList

fun copyPurchases(list: List<CartPurchase>): List<CartPurchase> = deepCopyPurchases(list)


/**
 * Copies each purchase together with its units, services and gift, so that changing nested objects
 * in the copy leaves the input untouched; null lists stay null.
 */
private fun deepCopyPurchases(list: List<CartPurchase>) = list.map {
    it.copy(
        units = it.units?.map { unit -> unit.copy() }?.toArrayList(),
        services = it.services?.map { it.copy() }?.toArrayList(),
        gift = it.gift?.copy(),
    )
}

fun combineHash(hash: Int, secondEl: Int?, thirdHash: Int?): Int {
    // The second and third values are added before scaling, so swapping them gives the same
    // result, and null counts as 0: hash 5, second 2, third 3 gives 5*31 + 5*31 = 310.
    return hash * 31 + ((secondEl ?: 0) + (thirdHash ?: 0)) * 31
}

fun CartProduct.cartProductHash(): Int {
    // Takes the first non-null offer id in the order plain offer, kit, simple kit, set, falling
    // back to 0.
    val firstEl = offer?.id
        ?: kit?.offer?.id
        ?: simpleKit?.offer?.id
        ?: set?.offer?.id
        ?: 0
    val secondEl = kit?.id ?: simpleKit?.id
    // Kit units add both offer id and unit id, while simple-kit units add only the offer id; with
    // neither, the value is null and combineHash treats it as 0.
    val thirdEl = kit?.units?.sumOf { it.offer.id + it.id }
        ?: simpleKit?.units?.sumOf { it.offer.id }
    return combineHash(firstEl, secondEl, thirdEl)
}

fun CartPurchase.Service.serviceHash(): Int {
    val firstEl = offerId
    // A service hash depends only on its offer id: offerId 7 gives 7*31 = 217.
    val secondEl = 0
    val thirdEl = 0
    return combineHash(firstEl, secondEl, thirdEl)
}

fun CartPurchase.purchaseHash(): Int {
    val firstEl = offerId
    val secondEl = kitId ?: simpleKitId ?: 0
    val thirdEl = units?.sumOf { it.offerId + it.unitId }
    return combineHash(firstEl, secondEl, thirdEl)
}

/** The same helpers under the names CartRepository calls them by. */
object CartPurchaseUtils {
    /**
     * Wraps the deep copies in a new ArrayList that the caller can mutate.
     */
    fun copyList(list: List<CartPurchase>): ArrayList<CartPurchase> = ArrayList(copyPurchases(list))

    fun purchaseHash(purchase: CartPurchase): Int = purchase.purchaseHash()

    fun productHash(product: CartProduct): Int = product.cartProductHash()

    fun serviceHash(service: CartPurchase.Service): Int = service.serviceHash()

    fun combineHash(hash: Int, secondEl: Int?, thirdHash: Int?): Int =
        ua.com.eldera.shop.repository.combineHash(hash, secondEl, thirdHash)
}
