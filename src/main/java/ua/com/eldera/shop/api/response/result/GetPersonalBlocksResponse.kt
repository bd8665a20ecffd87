/*
 * Response whose result carries an Offer list. The list defaults to empty but may still be null
 * after parsing.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.Offer

class GetPersonalBlocksResponse : RetailResponseNew<GetPersonalBlocksResponse.Result>() {
  data class Result(val lastPurchaseAccessories: ArrayList<Offer>? = arrayListOf()) : Serializable
}
