/*
 * Holds the phone being verified, the set-as-login flag and the phone id returned by the code
 * request, and forwards the request and check calls to ApiRepository.
 */
package ua.com.eldera.shop.ui.verifycode

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.VerifyPhoneResult
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BaseModel

class VerifyPhoneModel(
    private val phone: Phone,
    private val setAsLogin: Boolean
) : BaseModel() {

    /**
     * -1 means no code has been requested yet, 0 means the request failed, and any other value is
     * the id from the server. The presenter branches on these values.
     */
    private var phoneId: Int = -1

    fun getPhone() = phone

    fun getSetAsLogin() = setAsLogin

    suspend fun requestCode(phoneId: Int, phone: String): ApiResult<VerifyPhoneResult> =
        ApiRepository.getInstance().verifyPhone(phone, phoneId)

    suspend fun verifyCode(phoneId: Int, code: String, setAsLogin: Boolean): ApiResult<VerifyPhoneResult> =
        ApiRepository.getInstance().checkVerifyPhone(null, phoneId, code)

    fun addPhone(phone: Phone) {
        // Adds the verified phone to the current user from BaseModel. If there is no user, nothing
        // is added.
        user?.addPhone(phone)
    }

    fun getPhoneId() = phoneId

    fun setPhoneId(phoneId: Int) {
        this.phoneId = phoneId
    }
}
