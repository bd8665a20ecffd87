/*
 * Holds a wallet response: the inherited EvoCard list plus login-phone and verification flags,
 * optional gateway settings and an optional banner.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.EvoCard

data class WalletResult(
    val loginPhone: String = "",
    val needVerifiedPhone: Boolean = false,
    val walletExist: Boolean = false,
    @field:SerializedName("tranzo_config") val tranzzoConfig: TranzzoConfig? = null,
    val banner: Banner? = null
) : BaseListResult<EvoCard>() {

    data class Banner(val logo: String, val description: String, val content: Content)

    /**
     * Filled from the JSON key given in the annotation above rather than the property name; each
     * field defaults to blank.
     */
    data class TranzzoConfig(
        val widgetToken: String = "",
        val gatewayMerchantId: String = "",
        val gateway: String = ""
    )
}
