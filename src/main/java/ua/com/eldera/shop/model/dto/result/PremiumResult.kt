/*
 * Top-level premium response holding page records, official rules and shared services text, with
 * total defaulting to null.
 */
package ua.com.eldera.shop.model.dto.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PremiumResult(
    val total: Int? = null,
    val records: List<PremiumPage>,
    @SerializedName("official_rules") val rules: String,
    @SerializedName("services_common_text") val commonText: String
) : Serializable
