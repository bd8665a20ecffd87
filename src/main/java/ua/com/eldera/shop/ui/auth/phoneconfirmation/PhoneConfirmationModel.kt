/*
 * Holds the ids and phone of the registration being confirmed and hands code requests and code
 * checks to the ApiManager singleton, which answers through the callback given. The two flags
 * carry no logic of their own; the code that holds the model sets and reads them.
 */
package ua.com.eldera.shop.ui.auth.phoneconfirmation

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.result.SendRegistrationPhoneVerifyCodeResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.ui.base.BaseModel

class PhoneConfirmationModel(
    val phoneId: String,
    val phone: String,
    val userId: String
) : BaseModel() {

    var isLimitReached: Boolean = false
    var isTimerTicking: Boolean = false

    /*
    * Requests a verification code for the phone
    * */
    fun sendVerifyCode(phoneId: String, userId: String, callback: ApiCallback<SendRegistrationPhoneVerifyCodeResponse>) {
        ApiManager.getInstance().sendRegistrationPhoneVerifyCode(phoneId, userId, callback)
    }

    /*
    * Checks the verification code entered for the phone
    * */
    fun verifyCode(phoneId: String, userId: String, verifyCode: String, callback: ApiCallback<RetailResponse<*>>) {
        ApiManager.getInstance().checkRegistrationPhoneVerifyCode(phoneId, userId, verifyCode, callback)
    }

}
