/*
 * Carries one nullable list of offers, which defaults to an empty ArrayList, and can be
 * Java-serialized.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.io.Serializable
import java.util.ArrayList

import ua.com.eldera.shop.model.dto.Offer

data class GetPersonalBlocksResult(val lastPurchaseAccessories: ArrayList<Offer>? = ArrayList<Offer>()) : Serializable
