/*
 * Pairs an offer with service data; Gson reads that data from either "service_data" or "service".
 */
package ua.com.eldera.shop.model.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CartService(
    val offer: Offer,
    @SerializedName(value = "service_data", alternate = ["service"])
    val serviceData: ServiceData,
) : Serializable
