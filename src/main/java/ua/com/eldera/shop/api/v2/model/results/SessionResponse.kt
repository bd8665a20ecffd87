/*
 * Wraps a session result in RetailResponseNew, carrying tokens and expiry, retry and resend
 * counters, a message and user and phone ids. The status string tells the caller which case
 * applies. Every field has a default: empty strings and zero numbers.
 */
package ua.com.eldera.shop.api.v2.model.results

import ua.com.eldera.shop.api.response.RetailResponseNew

class SessionResponse : RetailResponseNew<SessionResponse.SessionResult>() {
    class SessionResult(
        val status: String = "",
        val accessToken: String = "",
        val expiresIn: Int = 0,
        val refreshToken: String = "",
        val retriesNumber: Int = 0,
        val triesLeft: Int = 0,
        val nextTryAfter: Int = 0,
        val message: String = "",
        val phone: String = "",
        val phoneId: Int = 0,
        val userId: Int = 0) {

        /**
         * These are the known values of status. The default empty status matches none of them, so
         * code that checks status must handle an unknown value.
         */
        companion object {
            const val STATUS_OK = "ok"
            const val STATUS_NEED_EMAIL = "need_email"
            const val STATUS_NEED_PASSWORD = "need_password"
            const val STATUS_SOCIAL_ERROR = "social_error"
            const val STATUS_USER_ALREADY_REGISTERED = "user_already_registered"
            const val STATUS_USER_BLOCKED = "user_blocked"
            const val STATUS_NEED_CAPTCHA = "need_captcha"
            const val STATUS_INVALID_PASSWORD = "invalid_password"
            const val STATUS_INVALID_TOKEN = "invalid_token"
            const val STATUS_CODE_SENT = "code_sent"
            const val STATUS_ALREADY_BINDED = "already_binded"
            const val STATUS_INVALID_USER = "invalid_user"
            const val STATUS_INVALID_CODE = "invalid_code"
            const val STATUS_LIMIT_RESEND_CODE = "limit_resend_code"
            const val STATUS_TIMEOUT_RESEND_CODE = "timeout_resend_code"
            const val STATUS_REFRESH_CODE = "refresh_code"
        }
    }
}
