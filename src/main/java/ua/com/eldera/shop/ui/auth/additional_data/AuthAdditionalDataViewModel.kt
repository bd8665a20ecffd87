/*
 * Collects the extra sign-up fields a session says are still required, then checks them and
 * returns them as a parcelable result. The init block reads the AdditionalData from saved state
 * and uses it and two configuration flags to decide which inputs, agreements and rule texts the
 * UiState shows. The screen observes liveState and sends checkbox changes through the setters.
 * submit then validates against configuration patterns and emits either ShowErrors or
 * AdditionalDataSubmitted. onActivated closes the screen when no data arrived.
 */
package ua.com.eldera.shop.ui.auth.additional_data

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.ui.base.BaseViewModel
import app.ui.views.ValidationErrors

@HiltViewModel
class AuthAdditionalDataViewModel @Inject constructor(
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    private val _state: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    val liveState: LiveData<UiState> = _state.asLiveData()

    /**
     * Null when the saved state has no "ARG_DATA" entry; onActivated closes the screen in that
     * case, and submit does nothing.
     */
    private var data: SessionResponse.SessionResult.AdditionalData? = savedStateHandle["ARG_DATA"]
    /**
     * Held outside the state so the init block and enableMarketingMore copy the same value into
     * it.
     */
    private var polandMarketingMore = false

    init {
        _state.update {
            it.copy(
                showPhone = data?.phoneRequired == true,
                showEmail = data?.emailRequired == true,
                showName = data?.nameRequired == true
            )
        }
        // debugFlag wins: the testFlag branch runs only when debugFlag is false, so at most one of
        // the two state setups applies.
        if (configurationsManager.debugFlag) {
            _state.update {
                it.copy(showAgreements = data?.newUser == true)
            }
        } else if (configurationsManager.testFlag) {
            if (data?.acceptTermsRequired == true) {
                // Starts both answers at false instead of null, so the result reports an explicit
                // false unless the user ticks them, for example acceptTerms false written as 1
                // then 0.
                _state.update { it.copy(acceptTermsSignUp = false, acceptMarketingSignUp = false) }
            }
            // Terms and marketing rules are exposed only when terms must be accepted; the policy
            // rule is exposed whenever the configuration has one.
            _state.update {
                it.copy(
                    polandTerms = configurationsManager.poland?.terms?.takeIf { data?.acceptTermsRequired == true },
                    polandMarketing = configurationsManager.poland?.marketing?.takeIf { data?.acceptTermsRequired == true },
                    polandPolicy = configurationsManager.poland?.policy,
                    polandMarketingMore = polandMarketingMore
                )
            }
        }
    }

    /**
     * One-way switch; nothing in this class sets it back to false.
     */
    fun enableMarketingMore() {
        polandMarketingMore = true
        _state.update { it.copy(polandMarketingMore = polandMarketingMore) }
    }

    fun showContent(content: Content) = sendEvent(OpenContent(content))
    /**
     * Writes into the current state object in place; submit reads these fields when it validates
     * and builds the result.
     */
    fun setAcceptTerms(value: Boolean) {
        _state.value.acceptTermsSignUp = value
    }
    fun setAcceptMarketing(value: Boolean) {
        _state.value.acceptMarketingSignUp = value
    }
    fun openPage(page: String) = sendEvent(ShowPageFragment(page))

    override fun onActivated() {
        if (data == null) close()
    }

    fun submit(firstName: String, lastName: String, phone: String, email: String) {
        data?.let {
            val validation = ValidationErrors().also {
                // Each check runs only for a field the data marks as required. Phone relies on the
                // pattern alone, while email and names also fail when empty. The terms check
                // applies only under testFlag and fails for both null and false.
                if (data?.phoneRequired == true && !configurationsManager.validatePattern("user_phone", phone)) it.add("phone")
                if (data?.emailRequired == true && (email.isEmpty() || !configurationsManager.validatePattern("email", email))) it.add("email")
                if (data?.nameRequired == true && (firstName.isEmpty() || !configurationsManager.validatePattern("user_title", firstName))) it.add("first_name")
                if (data?.nameRequired == true && (lastName.isEmpty() || !configurationsManager.validatePattern("user_title", lastName))) it.add("last_name")
                if (data?.acceptTermsRequired == true && configurationsManager.testFlag && _state.value.acceptTermsSignUp != true) it.add("accept_terms")
            }
            if (!validation.isValid()) {
                sendEvent(BaseViewModel.ShowErrors(validation))
            } else {
                // The phone is kept only if it matches the pattern, so an optional phone typed as
                // invalid text is sent as "", while email and names are passed exactly as typed.
                val result = AdditionalDataResult(
                    if (configurationsManager.validatePattern("user_phone", phone)) phone else "",
                    email,
                    lastName,
                    firstName,
                    _state.value.acceptTermsSignUp,
                    _state.value.acceptMarketingSignUp
                )
                sendEvent(AdditionalDataSubmitted(result))
            }
        }
    }

    class AdditionalDataSubmitted(val result: AdditionalDataResult) : BaseViewModel.Event

    data class UiState(
        var phone: String = "",
        val showPhone: Boolean = false,
        val showEmail: Boolean = false,
        val showName: Boolean = false,
        val showAgreements: Boolean = false,
        var acceptTermsSignUp: Boolean? = null,
        var acceptMarketingSignUp: Boolean? = null,
        var polandTerms: Configurations.Poland.Rule? = null,
        var polandMarketing: Configurations.Poland.Rule? = null,
        var polandPolicy: Configurations.Poland.Rule? = null,
        var polandMarketingMore: Boolean = false,
    )

    /**
     * The constructor order phone, email, lastName, firstName is the order writeToParcel and
     * createFromParcel use.
     */
    class AdditionalDataResult(
        val phone: String,
        val email: String,
        val lastName: String,
        val firstName: String,
        var acceptTerms: Boolean?,
        var acceptMarketing: Boolean?,
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(phone)
            dest.writeString(email)
            dest.writeString(lastName)
            dest.writeString(firstName)
            // Each nullable Boolean is a presence int followed, when present, by a value int: null
            // gives 0, true gives 1 then 1, false gives 1 then 0.
            val acceptTerms = this.acceptTerms
            if (acceptTerms == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (acceptTerms) 1 else 0)
            }
            val acceptMarketing = this.acceptMarketing
            if (acceptMarketing == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (acceptMarketing) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AdditionalDataResult> = object : Parcelable.Creator<AdditionalDataResult> {
                override fun createFromParcel(parcel: Parcel): AdditionalDataResult {
                    // Arguments are evaluated left to right, so each presence int is read before
                    // its value int, mirroring writeToParcel; the string reads assume non-null
                    // strings, as writeToParcel writes them.
                    return AdditionalDataResult(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<AdditionalDataResult?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
