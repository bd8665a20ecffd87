package ua.com.eldera.shop.model

import java.io.Serializable

data class CheckoutBonuses(
    var collected: Int = 0,
    var instant: Int = 0,
    var amount: Int = 0,
    var type: String? = null
) : Serializable {

    /**
     * A null type returns false; case is ignored.
     */
    fun isFlashBonus(): Boolean = "instant_bonuses".equals(type, true)
}
