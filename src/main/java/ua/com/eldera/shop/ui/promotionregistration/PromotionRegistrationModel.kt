/*
 * Keeps the fields a user fills in to register for a promotion, and passes validation,
 * registration, session and analytics work to shared singletons. isValid checks a value against a
 * pattern through ConfigurationsManager. registerContestant and requestSession go through
 * ApiRepository.
 */
package ua.com.eldera.shop.ui.promotionregistration

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.response.SessionResponse
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionContestantRequest
import ua.com.eldera.shop.ui.base.BaseModel

class PromotionRegistrationModel(val promotionId: Int, val registrationInfo: Promotion.RegistrationInfo) : BaseModel() {
    /*
     * Fields
     */
    var selectedModel = 0

    var userId = 0

    var orderId = ""

    var phone = ""
    var email = ""
    var fio = ""
    var city = ""

    var userAnswer = ""


    /*
     * Config calls
     */
    fun isValid(pattern: String, value: String): Boolean =
            ConfigurationsManager.getInstance().isValid(pattern, value)

    /*
     * Api calls
     */
    suspend fun registerContestant(request: PromotionContestantRequest?) =
            ApiRepository.getInstance().registerContestant(request)

    /*
     * Session
     */
    fun saveSession(sessionResult: SessionResponse) =
            SessionManager.getInstance().saveSession(sessionResult)

    /**
     * Asks the API for a session. saveSession and getSessionId both go through the SessionManager
     * instance, so this model keeps no session state of its own.
     */
    suspend fun requestSession(recaptcha: String?) =
            ApiRepository.getInstance().requestSession(recaptcha)

    /*
     * Etc
     */
    fun highlightErrorFields(errorFields: java.util.ArrayList<String>) =
            AnalyticsManager.getInstance().highlightErrorFields(errorFields)

    /**
     * Calls AnalyticsManager rather than SessionManager, even though saveSession and getSessionId
     * use SessionManager.
     */
    fun clearSession() =
            AnalyticsManager.getInstance().clearSession()

    fun getSessionId(): String =
            SessionManager.getInstance().sessionId
}
