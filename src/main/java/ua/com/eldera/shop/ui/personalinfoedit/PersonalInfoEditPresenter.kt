package ua.com.eldera.shop.ui.personalinfoedit

import java.util.Calendar
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.params.DateParam
import ua.com.eldera.shop.api.model.params.NamedParam
import ua.com.eldera.shop.api.model.params.PhoneParam
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.utils.exts.normalizePhone

class PersonalInfoEditPresenter(
) {

    /**
     * The screen for the next step gets the phone as typed, not the normalized form that is sent.
     */
    fun onAddNewPhoneClick(phone: String) = launch {
        phone.normalizePhone().let {
            when {
                // only the country code was entered
                it.equals("380", ignoreCase = true) -> view?.showUkrainianPhoneError()
                // A normalized number under 12 characters, such as 38067123, is rejected before
                // any request is made.
                it.length < 12 -> view?.showPhoneTooShortError()
                else -> PhoneParam(it).sendNewPhone { view?.openActivationActivity(phone) }
            }
        }
    }

    /**
     * onSuccess runs only on ApiResult.Success; any other result ends here without a callback.
     */
    private suspend fun PhoneParam.sendNewPhone(approvalPhone: String? = null, onSuccess: suspend () -> Unit) {
        if (modelOf(this@PersonalInfoEditPresenter).updateUserInfo(
                        phones = listOf(this),
                        approvalPhone = approvalPhone) is ApiResult.Success) {
            onSuccess()
        }
    }

    fun onChangeAuthPhoneClick(authPhone: Phone) = launch {
        runOnMainContext {
            // Nothing is shown if user info, details or a PHONES record is missing.
            modelOf(this@PersonalInfoEditPresenter).userInfo?.details?.flatMap { it.records }
                    ?.find { it.type == UserInfo.Detail.Record.Type.PHONES }
                    ?.phones?.filter { it != authPhone }
                    ?.let { filteredPhones ->
                        runOnBackgroundContext { view?.setPhones(filteredPhones) }
                    }
        }
    }

    fun onDateSet(dateInMillis: Long) = launch {
        val calendar = Calendar.getInstance().apply { timeInMillis = dateInMillis }
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so January gives 0, and that value is stored and sent
        // unchanged.
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        runOnMainContext {
            modelOf(this@PersonalInfoEditPresenter).userInfo?.details?.flatMap { it.records }
                    ?.find {
                        // Only the first record whose name matches detailName, ignoring case, gets
                        // the date.
                        it.name.equals(modelOf(this@PersonalInfoEditPresenter).detailName, ignoreCase = true)
                    }?.let {
                        it.date = UserInfo.Detail.Record.Date(
                                day = day,
                                month = month,
                                year = year)
                    }
        }
        // The local date is shown before the request, so it stays even if the update fails.
        showUserInfo()
        val result = modelOf(this@PersonalInfoEditPresenter).updateUserInfo(
                detailParams = NamedParam(modelOf(this@PersonalInfoEditPresenter).detailName, DateParam(day, month, year)))
        if (result is ApiResult.Success) {
            applyUserDetails(result.data)
        }
    }

    private suspend fun setUserInfoEmail(email: String) =
            modelOf(this).updateUserInfo(loginParam = email)
}
