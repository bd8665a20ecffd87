package ua.com.eldera.shop.api.v2.request

/**
 * Only clientId and clientSecret have non-null defaults; every other field stays null unless the
 * caller sets it.
 */
class SessionRequest(
    val username: String? = null,
    val password: String? = null,
    val recaptcha: String? = null,
    val token: String? = null,
    val code: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val type: String? = null,
    val phoneId: Int? = null,
    val userId: Int? = null,
    val refreshToken: String? = null,
    val clientId: String = "android",
    val clientSecret: String = "CLIENT_SECRET_PLACEHOLDER"
)
