package ua.com.eldera.shop.model.dto.checkout

data class GetTotalCostByDeliveryAndPayment(
        val city: Int,
        val streetId: Int?,
        val offers: List<CheckoutOffer>?,
        val order: Map<Int, CheckoutOrder>?,
        val coupons: List<String>,
        var user: User? = null
) {

    /**
     * Replaces any existing user object outright, so only the phone id and title survive; a later
     * call overwrites earlier ones.
     */
    fun setPhone(phoneId: String, phone: String) {
        user = User(User.Phone(phoneId, phone))
    }

    data class User(
            val phone: Phone = Phone()
    ) {

        data class Phone(
                val id: String = "",
                val title: String = ""
        )
    }
}
