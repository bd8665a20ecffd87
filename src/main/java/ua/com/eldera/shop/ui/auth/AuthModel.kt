/*
 * Holds the authentication screen's form state, such as login, names, phone, email, password,
 * captcha values, the returned session and a resend-code time, and forwards every operation to
 * singleton managers. Network calls go through ApiRepository and return its ApiResult unchanged.
 * Validation and error text come from ConfigurationsManager, logout and session storage use
 * SessionManager and UserManager, and tracking goes to AnalyticsManager. Sign-in, social sign-in
 * and sign-up only return their result, so persisting it needs a separate saveSession call.
 */
package ua.com.eldera.shop.ui.auth

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.result.RetrieveForgottenPasswordResult
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.ui.base.BaseModel

class AuthModel(autoLogin: Boolean, login: String, showPersonalInfo: Boolean) : BaseModel() {
    /**
     * Assigned only by the init block below; the private setter keeps other classes from changing
     * it.
     */
    var autoLogin: Boolean
        private set
    var login: String
    val showPersonalInfo: Boolean
    var action: String = ""
    var token: String = ""
    private var name = ""
    var firstName: String = ""
    var lastName: String = ""
    var phone: String = ""
    var email: String = ""
    var password: String = ""
    var captchaToken: String? = null
    var captchaClient: String? = null
    /**
     * Evaluated during construction before the init block runs, since Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    var checkSmartLock: Boolean = isSmartLockAvailable()
    var sessionResult: SessionResponse.SessionResult? = null
    var nextSendCodeAfterTime: Long = 0

    suspend fun loadInfoPage(id: String?): ApiResult<InfoPage?> {
        return ApiRepository.getInstance().getInfoPage(id)
    }

    fun isValidPattern(
        pattern: String,
        value: String
    ): Boolean {
        // The pattern argument is passed through unchanged; the model keeps no rules of its own.
        return ConfigurationsManager.getInstance().matchesPattern(pattern, value)
    }

    suspend fun logOut() {
        // The session store is cleared before the user data.
        SessionManager.getInstance().clear()
        UserManager.getInstance().clearUserData()
    }

    suspend fun signIn(request: SessionRequest?): ApiResult<SessionResponse.SessionResult?> {
        return ApiRepository.getInstance().signIn(request)
    }

    suspend fun signInSocial(request: SessionRequest?): ApiResult<SessionResponse.SessionResult?> {
        return ApiRepository.getInstance().signInSocial(request)
    }

    suspend fun signUpUser(request: SessionRequest?): ApiResult<SessionResponse.SessionResult?> {
        return ApiRepository.getInstance().signUpUser(request)
    }

    suspend fun recoverPassword(email: String?): ApiResult<RetrieveForgottenPasswordResult?> {
        return ApiRepository.getInstance().retrieveForgottenPassword(email)
    }

    suspend fun clearLocalData() {
        // Only delegates to DataManager.syncLocalRecent; no other local data is touched here.
        DataManager.getInstance().syncLocalRecent()
    }

    fun saveSession(sessionResult: SessionResponse.SessionResult) {
        // Sign-in results are not stored by the calls above, so this is the step that persists
        // them.
        SessionManager.getInstance().saveSession(sessionResult)
    }

    // region Analytics
    fun trackScreen(content: String) {
        AnalyticsManager.getInstance().trackScreen(content)
    }

    fun trackPageView(
        pageType: String,
        content: String
    ) {
        AnalyticsManager.getInstance().trackPageView(pageType, content)
    }

    fun trackMethod(method: String) {
        AnalyticsManager.getInstance().trackMethod(method)
    }

    fun trackFormError(
        method: String,
        errorFields: String,
        userIsAuthorized: Boolean
    ) {
        AnalyticsManager.getInstance().trackFormError(method, errorFields, userIsAuthorized)
    }

    fun trackAttempt(method: String) {
        AnalyticsManager.getInstance().trackAttempt(method)
    }

    fun trackSuccess(method: String) {
        AnalyticsManager.getInstance().trackSuccess(method)
    }

    fun trackFailure(
        method: String,
        errorFields: String,
        userIsAuthorized: Boolean
    ) {
        AnalyticsManager.getInstance().trackFailure(method, errorFields, userIsAuthorized)
    }

    // endregion
    fun getConfigurationValue(
        pattern: String,
        value: String
    ): String {
        // Returns ConfigurationsManager's error text for the pattern and value, pairing with
        // isValidPattern.
        return ConfigurationsManager.getInstance().getPatternError(pattern, value)
    }

    init {
        this.autoLogin = autoLogin
        this.login = login
        this.showPersonalInfo = showPersonalInfo
    }
}
