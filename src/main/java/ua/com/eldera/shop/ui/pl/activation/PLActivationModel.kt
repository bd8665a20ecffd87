/*
 * Wraps the singleton managers the activation presenter needs: stored preferences, pattern
 * matching, API calls and the current user. phoneToVerify keeps the chosen phone between
 * requesting verification and confirming the code. The request methods return nothing, so their
 * results arrive only through the ApiCallback they are given.
 */
package ua.com.eldera.shop.ui.pl.activation

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.model.request.ApiRequest
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.SectionManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BaseModel

class PLActivationModel : BaseModel() {

    var phoneToVerify: Phone? = null

    /**
     * The value is read from preferences on every access and falls back to "+380 " when no phone
     * is stored.
     */
    val savedPhone: String
        get() = PreferencesManager.getInstance().getString("phone", "+380 ")

    fun matchesPattern(pattern: String, value: String): Boolean {
        return SectionManager.getInstance().matches(pattern, value)
    }

    fun requestPhoneVerification(phone: ApiRequest.PhoneRequest, callback: ApiCallback<*>) {
        // The second argument of verifyPhone is always null from this call site.
        ApiManager.getInstance().verifyPhone(phone, null, callback)
    }

    fun resendCode(id: Int, callback: ApiCallback<*>) {
        ApiManager.getInstance().resendPhoneCode(id, callback)
    }

    fun verifyCode(id: Int, verifyCode: String, callback: ApiCallback<*>) {
        ApiManager.getInstance().confirmPhone(id, verifyCode, callback)
    }

    fun setUserPhones(phones: List<Phone>) {
        // The list is written onto the shared user object, so any later reader of UserManager's
        // user sees it.
        UserManager.getInstance().user.phones = phones
    }

    /** The current user's phones. */
    val userPhones: List<Phone>
        get() = UserManager.getInstance().user.phones

    fun loadUserProfile(callback: ApiCallback<*>) {
        ApiManager.getInstance().getUserInfo(callback)
    }

}
