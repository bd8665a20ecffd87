/*
 * Forwards the add-email screen's work to shared managers. It sends the email through the
 * ApiManager singleton's confirmEmail with the caller's callback, and it delegates pattern-based
 * message lookup to ConfigManager.
 */
package ua.com.eldera.shop.ui.premium.addemail

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.ConfigManager
import ua.com.eldera.shop.ui.base.BaseModel

class AddEmailModel : BaseModel() {

  fun sendEmail(email: String, apiCallback: ApiCallback<RetailResponse<*>>) {
    ApiManager.getInstance().confirmEmail(email, apiCallback)
  }

  /**
   * Passes pattern and value to ConfigManager.findErrorMessage.
   */
  fun formatByPattern(pattern: String, value: String): String {
    return ConfigManager.findErrorMessage(pattern, value)
  }
}
