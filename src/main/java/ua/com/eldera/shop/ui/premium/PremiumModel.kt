/*
 * Holds the premium screen's data and wraps the calls it needs. Network requests go through the
 * ApiManager singleton, with results arriving in the supplied callbacks. Name checks use a regex,
 * pattern checks go to ConfigManager, and open and close events go to AnalyticsTracker. Its
 * mutable fields carry state between calls, and setting the payment-success flag also writes it to
 * the current user.
 */
package ua.com.eldera.shop.ui.premium

import java.util.HashMap
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.result.GetPremiumSubscriptionResponse
import ua.com.eldera.shop.api.response.result.PayPremiumSubscriptionResponse
import ua.com.eldera.shop.api.response.result.PremiumResult
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.ConfigManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.formatters.TextFormatter

class PremiumModel : BaseModel() {

    /**
     * A mutable map open to any holder of the model; nothing here clears it.
     */
    val additionalFields = HashMap<String, String>()

    var isPaymentSuccessResult = false
        set(value) {
            field = value
            UserManager.getUser().premiumAvailable = value
        }

    var premiumResult: PremiumResult? = null

    var isAutoProcessing = false

    fun sendAdditionalFields(orderId: Int, additionalFields: Map<String, String>, apiCallback: ApiCallback<RetailResponse<*>>) {
        ApiManager.getInstance().sendPremiumAdditionalFields(orderId, additionalFields, apiCallback)
    }

    fun loadSubscription(callback: ApiCallback<GetPremiumSubscriptionResponse>) {
        ApiManager.getInstance().getPremiumSubscription(callback)
    }

    fun payPremium(apiCallback: ApiCallback<PayPremiumSubscriptionResponse>) {
        ApiManager.getInstance().payPremiumSubscription(apiCallback)
    }

    /**
     * A whole-value check against Cyrillic letters plus the listed dashes, underscore, parentheses
     * and quote marks. The slash-delimited pattern with a trailing i goes to
     * TextFormatter.parseRegex as written.
     */
    fun isValidName(value: String): Boolean =
        TextFormatter.parseRegex("/^[а-яієёїґ—\\-–_()'\"’]+$/i").matches(value)

    fun matchesPattern(pattern: String, value: String) = ConfigManager.matchesPattern(pattern, value)

    fun logPremiumOpen() {
        AnalyticsTracker.logPremiumOpen()
    }

    fun logPremiumClose() {
        AnalyticsTracker.logPremiumClose()
    }
}
