/*
 * Keeps the personal-info screen's state and passes its actions on to singleton services. The
 * profile, a date name and the saved cards sit in mutable fields that callers fill through setters
 * after a load. The suspend API calls only return their results and never write these fields.
 * Tokens, the stored user and the language go through SessionManager and UserManager, and Facebook
 * logout goes through LoginManager.
 */
package ua.com.eldera.shop.ui.personalinfo

import com.facebook.login.LoginManager
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.model.params.DateParam
import ua.com.eldera.shop.api.model.params.NamedParam
import ua.com.eldera.shop.api.model.params.UserTitleParam
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.result.ChangeUserPasswordResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.response.result.DeleteUserCardResult
import ua.com.eldera.shop.api.response.result.ResendConfirmUserEmailResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseModel
import java.util.Locale

class PersonalInfoModel : BaseModel() {
    /**
     * Seeded from the user that UserManager already holds, so getUserInfo has data before any
     * load. It becomes null only through clearUserInfo or setUserInfo(null).
     */
    private var personalInfo: UserInfo? = UserInfo(getUserInfoDefaults())
    /**
     * Empty until setDateName is called, and getDateName returns it unchanged.
     */
    private var dateName = ""
    /**
     * Starts empty, and setUserCards replaces the whole list rather than adding to it.
     */
    private var userCards: List<CheckoutOrdersResult.Order.Tranzzo.Card> = ArrayList()
    fun getUserCards(): List<CheckoutOrdersResult.Order.Tranzzo.Card> {
        return userCards
    }

    suspend fun loadUserInfo(): ApiResult<BaseListResult<UserInfo>> {
        return ApiRepository.getInstance().getUserInfo()
    }

    @JvmName("getPersonalInfo") // BaseModel.userInfo's getter has the JVM name getUserInfo
    fun getUserInfo(): UserInfo? {
        return personalInfo
    }

    /**
     * Read again on each access, so it follows the current default locale instead of one captured
     * when the model was built.
     */
    val locale: Locale
        get() = Locale.getDefault()

    /**
     * This only asks the server; userCards keeps the card until setUserCards gets a new list.
     */
    suspend fun deleteUserCard(cardId:String): ApiResult<DeleteUserCardResult> {
        return ApiRepository.getInstance().deleteUserCard(cardId)
    }

    suspend fun loadUserCards(): ApiResult<BaseListResult<CheckoutOrdersResult.Order.Tranzzo.Card>> {
        return ApiRepository.getInstance().getUserCards()
    }

    suspend fun resendConfirmEmail():ApiResult<ResendConfirmUserEmailResult> {
        return ApiRepository.getInstance().resendConfirmUserEmail()
    }

    fun saveRefreshToken(refreshToken: String) {
        SessionManager.getInstance().saveRefreshToken(refreshToken)
    }

    suspend fun saveUserInfo(info: UserInfo) {
        UserManager.getInstance().saveUserInfo(info)
    }

    fun setDateName(dateName: String) {
        this.dateName = dateName
    }

    fun setUserCards(userCards: List<CheckoutOrdersResult.Order.Tranzzo.Card>) {
        this.userCards = userCards
    }

    suspend fun loadUserDetailRecords(userTitle: UserTitleParam?, phone: String,
                                      birthDate: NamedParam<DateParam?>?, cityId: NamedParam<Int?>?,
                                      sectionIds: NamedParam<List<Int>?>?, isSubscribed: NamedParam<Boolean>)
    : ApiResult<List<UserInfo.Detail.Record?>?> {
        // Every argument is forwarded unchanged; phone and isSubscribed are required, while the
        // other fields may be passed as null.
        return ApiRepository.getInstance().editUserInfo(userTitle, phone, birthDate, cityId, sectionIds, isSubscribed)
    }

    /**
     * Sends only this dated record of the profile (its name and date); the profile's other fields are not sent and
     * stay as they are.
     */
    suspend fun updateDateRecord(date: ua.com.eldera.shop.api.request.personal_info.NamedParam<ua.com.eldera.shop.api.request.personal_info.DateParam>) =
        ApiRepository.getInstance().updatePersonalInfo(date = date)

    fun setUserInfo(userInfo: UserInfo?) {
        this.personalInfo = userInfo
    }

    fun setLanguage(language: String) {
        UserManager.getInstance().setLanguage(language)
    }

    fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    suspend fun changePassword(oldPassword: String, newPassword: String): ApiResult<ChangeUserPasswordResult> {
        return ApiRepository.getInstance().changeUserPassword(oldPassword, newPassword)
    }

    /**
     * This clears only the session, leaving personalInfo and the stored user in place, so
     * clearUserInfo has to be called as well.
     */
    fun clearTokens() {
        SessionManager.getInstance().clear()
    }

    suspend fun clearUserInfo() {
        // Cleared before the suspending call, so getUserInfo already returns null while the stored
        // data is still being removed.
        personalInfo = null
        UserManager.getInstance().clearUserData()
    }

    fun getDateName(): String {
        return dateName
    }

    /** Until the profile loads, it shows the user that the app holds. */
    private fun getUserInfoDefaults(): User = UserManager.getInstance().user

}
