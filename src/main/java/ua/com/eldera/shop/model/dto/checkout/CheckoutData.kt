/*
 * Plain holder for a city id, an optional street id and the offers to check out.
 */
package ua.com.eldera.shop.model.dto.checkout

data class CheckoutData(val city:Int,
                   val streetId:Int?,
                   val offers:List<CheckoutOffer>)
