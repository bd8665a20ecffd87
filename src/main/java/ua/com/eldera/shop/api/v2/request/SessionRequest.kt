/*
 * One request shape for many session calls: every field except the last two is nullable and
 * defaults to null, so each caller sets only the fields its call needs.
 */
package ua.com.eldera.shop.api.v2.request

/**
 * clientId and clientSecret are non-null Strings with defaults, so they always hold a value even
 * when a caller sets no other field; clientId defaults to "android".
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
    val login: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val captchaToken: String? = null,
    val captchaClient: String? = null,
    val socialToken: String? = null,
    val socialNetwork: String? = null,
    val acceptTerms: Boolean? = null,
    val acceptMarketing: Boolean? = null,
    val skipPhone: Boolean? = null,
    val provider: String? = null,
    val method: String? = null,
    val needAdditionalData: Boolean? = null,
    val isNativeAuth: Boolean? = null,
    val rid: String? = null,
    val tokenService: String? = null,
    val clientId: String = "android",
    val clientSecret: String = "CLIENT_SECRET_PLACEHOLDER"
)
