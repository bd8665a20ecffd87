/*
 * Wraps premium pages with their total count, plus shared rules and common text that default to
 * empty strings.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PremiumResult(
    val total: Int? = null,
    val records: List<PremiumPage> = listOf(),
    @SerializedName("official_rules") val rules: String = "",
    @SerializedName("services_common_text") val commonText: String = ""
) : Serializable
