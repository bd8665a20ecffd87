/*
 * Holds the profile edit screen's state and forwards its requests to the retail API repository,
 * the user manager and the analytics tracker, wrapping each repository response with toApiResult.
 * The screen writes the typed title into firstName, lastName and isUserTitleValid, and
 * hasUserTitleChanged compares them with the title record in info. The other fields hold dialog
 * input (address to delete, password, date name) between the dialog and the later request.
 */
package ua.com.eldera.shop.ui.personalinfoedit

import java.util.Locale
import ua.com.eldera.shop.api.v2.model.base.toApiResult
import ua.com.eldera.shop.api.v2.model.params.AddressParam
import ua.com.eldera.shop.api.v2.model.params.DateParam
import ua.com.eldera.shop.api.v2.model.params.NamedParam
import ua.com.eldera.shop.api.v2.model.params.PhoneParam
import ua.com.eldera.shop.api.v2.model.params.UserTitleParam
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.ConfigManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * The user's profile as the edit screen holds it (info; BaseModel's userInfo is the signed-in user's), the title typed
 * and not yet sent, and the fields of the open dialogs.
 */
class PersonalInfoEditModel(var info: UserInfo?) : BaseModel() {

    var firstName: String = ""
    var lastName: String = ""
    var dateName: String = ""
    var addressToDelete: Address? = null
    /**
     * Set by the caller after validating the typed title; while it is false, hasUserTitleChanged
     * reports no change whatever the names are.
     */
    var isUserTitleValid = false
    var password: String = ""

    fun matchesPattern(pattern: String, value: String) = ConfigManager.matches(pattern, value)
    fun currentLocale(): Locale = Locale.getDefault()

    /**
     * The title typed is valid and differs from the one that the profile holds (the last one sent).
     */
    fun hasUserTitleChanged(): Boolean {
        if (!isUserTitleValid) return false
        // Flattens the records of every detail and takes the first one of type TITLE; a null info,
        // null details or no such record gives null.
        val title = info?.details?.flatMap { it.records }?.find { it.type == UserInfo.Detail.Record.Type.TITLE }?.userTitle
        // A missing stored title counts as a change. Stored lastName null with typed "" compares
        // equal because of orEmpty, so stored "Ann"/null against typed "Ann"/"" returns false.
        return title == null || title.firstName != firstName || title.lastName.orEmpty() != lastName
    }

    suspend fun loadUserInfoList() = RetailApiRepository.getInstance().getUserInfo().toApiResult()
    suspend fun updateUserInfo(userInfo: UserInfo) {
        UserManager.getInstance().updateUserInfo(userInfo)
    }
    suspend fun deleteAddress(addressId: Int?, recordId: Int?) = RetailApiRepository.getInstance().deleteUserInfo(addressId, recordId).toApiResult()

    /**
     * The third argument of addUserInfo is always null here, so only the phone and address params
     * are sent.
     */
    suspend fun fetchPhoneRecords(phoneParam: PhoneParam?, addressParam: AddressParam?) = RetailApiRepository.getInstance().addUserInfo(phoneParam, addressParam, null).toApiResult()
    /**
     * Every argument defaults to null, so a call names only the values it sets, such as
     * fetchRecords(sex = ...).
     */
    suspend fun fetchRecords(
        userTitleParam: UserTitleParam? = null,
        title: String? = null,
        birthday: NamedParam<DateParam?>? = null,
        sex: NamedParam<Int?>? = null,
        agentsIds: NamedParam<List<Int>>? = null,
        subscriptions: NamedParam<Boolean?>? = null
    ) =
            RetailApiRepository.getInstance().setUserInfo(userTitleParam, title, birthday, sex, agentsIds, subscriptions).toApiResult()

    fun setLanguage(language: String) = UserManager.getInstance().setLanguage(language)

    /**
     * Passes the integer unchanged to the tracker's setOffers.
     */
    fun setCriteoOffers(i: Int) = AnalyticsTracker.getInstance().setOffers(i)

    suspend fun addEmail(email: String) = RetailApiRepository.getInstance().addUserMail(email).toApiResult()

    suspend fun changeUserMail(password: String, email: String) = RetailApiRepository.getInstance().changeUserMail(password, email).toApiResult()

    suspend fun cancelUserMailChange() = RetailApiRepository.getInstance().cancelUserMailChange().toApiResult()

    suspend fun changePassword(oldPwd: String, newPwd: String) = RetailApiRepository.getInstance().changeUserPassword(oldPwd, newPwd).toApiResult()

    suspend fun checkPassword(password: String) = RetailApiRepository.getInstance().checkUserPassword(password).toApiResult()

}
