package ua.com.eldera.shop.ui.personalinfoedit

import java.util.Locale
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.model.params.AddressParam
import ua.com.eldera.shop.api.model.params.DateParam
import ua.com.eldera.shop.api.model.params.NamedParam
import ua.com.eldera.shop.api.model.params.PhoneParam
import ua.com.eldera.shop.api.model.params.UserTitleParam
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.CriteoManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseModel

class PersonalInfoEditModel(var userInfo: UserInfo?) : BaseModel() {

    var firstName: String = ""
    var lastName: String = ""
    var dateName: String = ""
    var addressToDelete: Address? = null
    /**
     * Starts false, so the title counts as invalid until something sets this.
     */
    var isUserTitleValid = false
    var password: String = ""

    fun matchesPattern(pattern: String, value: String) = ConfigurationsManager.getInstance().matches(pattern, value)
    /**
     * Read on each call rather than stored, so it follows any later change to the process default
     * locale.
     */
    fun currentLocale(): Locale = Locale.getDefault()

    suspend fun loadUserInfoList() = ApiRepository.getInstance().getUserInfoList()
    /**
     * Null is forwarded to UserManager unchanged.
     */
    suspend fun updateUserInfo(userInfo: UserInfo?) {
        UserManager.getInstance().updateUserInfo(userInfo)
    }
    /**
     * Both ids are nullable and forwarded as given.
     */
    suspend fun deleteAddress(addressId: Int?, recordId: Int?) = ApiRepository.getInstance().deleteAddress(addressId, recordId)

    suspend fun fetchPhoneRecords(phoneParam: PhoneParam?, addressParam: AddressParam?) = ApiRepository.getInstance().editContacts(phoneParam, addressParam)
    /**
     * Every argument defaults to null, so a caller names only the fields it sets; the others go to
     * editPersonalInfo as null.
     */
    suspend fun fetchRecords(
        userTitleParam: UserTitleParam? = null,
        title: String? = null,
        birthday: NamedParam<DateParam>? = null,
        sex: NamedParam<Int>? = null,
        agentsIds: NamedParam<List<Int>>? = null,
        subscriptions: NamedParam<Boolean>? = null
    ) =
            ApiRepository.getInstance().editPersonalInfo(userTitleParam, title, birthday, sex, agentsIds, subscriptions)

    fun setLanguage(language: String) = UserManager.getInstance().setLanguage(language)

    fun setCriteoOffers(i: Int) = CriteoManager.getInstance().setOffers(i)

    suspend fun submitChanges() = ApiRepository.getInstance().submitChanges()

    suspend fun changePassword(oldPwd: String?, newPwd: String?) = ApiRepository.getInstance().changePassword(oldPwd, newPwd)

    suspend fun checkPassword(password: String?) = ApiRepository.getInstance().checkPassword(password)

}
