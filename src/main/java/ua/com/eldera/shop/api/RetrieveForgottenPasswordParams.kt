package ua.com.eldera.shop.api

/** The parameter names of the retail password-reset call. */
object RetrieveForgottenPasswordParams {
    const val LOGIN = "login"
    const val EMAIL = "email"
    const val PHONE = "phone"
}
