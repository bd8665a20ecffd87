/*
 * Keeps a verified-phone flag and passes verification requests to ApiRepository and pattern checks
 * to ConfigurationsManager.
 */
package ua.com.eldera.shop.ui.bonus.activation

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.base.BaseModel

class BonusActivationModel : BaseModel() {
    var wasPhoneVerified = false

    suspend fun requestVerification() = ApiRepository.getInstance().confirmPl()

    fun checkConfiguration(pattern: String, value: String) =
        ConfigurationsManager.instance.validatePattern(pattern, value)
}
