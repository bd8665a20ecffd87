/*
 * Runs a promotion registration form whose fields are described by a server-sent RegistrationInfo,
 * with the promotion id and info read from saved state. Input handlers replace entries in the
 * shared FormState, and most of them then call buildItems, which rebuilds the whole item list and
 * publishes it through uiStateFlow to liveState. submit validates FormState and writes error
 * resources back into it, then either sends the registration or rebuilds to show the errors.
 * onActivated lets the form proceed only when the user is logged in and starts pickup loading,
 * which needs a chosen locality with an mdmId.
 */
package ua.com.eldera.shop.ui.promotion.registration

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion.RegistrationInfo
import ua.com.eldera.shop.model.dto.Promotion.RegistrationInfo.Field.Type
import ua.com.eldera.shop.model.dto.PromotionRegistrationPickup
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.promotion.registration.PromotionRegistrationViewModel.FormState.FieldDataWithErrorMessage
import ua.com.eldera.shop.ui.promotion.registration.PromotionRegistrationViewModel.FormState.FieldDataWithSimpleError
import ua.com.eldera.shop.ui.promotion.registration.PromotionRegistrationViewModel.FormState.FieldNameAndTitle
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatPhone

@HiltViewModel
class PromotionRegistrationViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    internal val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    dorsalinClient: DorsalinTracker
) : BaseViewModel() {

    /**
     * Records that the auth screen was already requested, so a later activation while still logged
     * out closes the screen instead of asking again.
     */
    private var authShown: Boolean = false
    /**
     * -1 means no promotion id was passed in the arguments.
     */
    private var promotionId = -1
    private lateinit var registrationInfo: RegistrationInfo
    val formState = FormState()
    /**
     * Pickup options keyed by pickup field name; emptied on a locality change because the options
     * depend on the locality's mdmId.
     */
    var pickups: Map<String, List<PromotionRegistrationPickup>> = emptyMap()

    /**
     * Holds the latest item list; liveState exposes the same value as LiveData.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val liveState: LiveData<UiState> = uiStateFlow.asLiveData()

    init {
        val promotionIdArg = savedStateHandle.get<Int>("ARG_PROMOTION_ID") ?: -1
        val registrationInfoArg: RegistrationInfo? = savedStateHandle.get<RegistrationInfo>("registrationInfo")
        if (promotionIdArg != -1 && registrationInfoArg != null) {
            promotionId = promotionIdArg
            registrationInfo = registrationInfoArg
        } else {
            close()
        }

        // Seeds one empty entry per INPUT field and one false entry per CHECK_BOX field;
        // buildItems renders only fields that have an entry, and submit checks every entry for
        // blankness.
        registrationInfo.fields.filter { it.type == Type.INPUT }.forEach {
            formState.customFieldsValues[it.name] = FieldDataWithSimpleError("")
        }
        registrationInfo.fields.filter { it.type == Type.CHECK_BOX }.forEach {
            formState.customCheckBoxesValues[it.name] = false
        }

        fillUserData(userManager.user)

        dorsalinClient.trackPageVisit("promotion_registration")

        // Refills the user fields on each user emission for as long as viewModelScope lives.
        viewModelScope.launch {
            userManager.userStateFlow.collect(ViewModelUserCollector(this@PromotionRegistrationViewModel))
        }
    }

    /**
     * Overwrites the user-derived fields, which also clears their errors because each new
     * FieldDataWithErrorMessage starts with a null errorRes. The phone comes from the user's first
     * phone, else the stored "phone" preference, else "+380 ", and is then formatted; the locality
     * prefers localityAddress over defaultLocalityAddress.
     */
    internal fun fillUserData(user: User) {
        formState.userTitle = FieldDataWithErrorMessage(user.title)
        formState.email = FieldDataWithErrorMessage(user.email)
        val phone: String = (
            user.phones.firstOrNull()?.title ?: preferencesManager.getStringOrDefault("phone", "+380 ")
        ).formatPhone()
        formState.phone = FieldDataWithErrorMessage(phone)
        formState.localityAddress = FieldDataWithErrorMessage(user.localityAddress ?: user.defaultLocalityAddress)
    }

    private fun loadPickups() {
        viewModelScope.launch {
            val pickupFields = registrationInfo.fields.filter { it.type == Type.WITH_PICKUPS }
            val mdmId = (formState.localityAddress.value as LocalityAddress?)?.mdmId
            // Skips the request when options are already loaded, the form has no WITH_PICKUPS
            // field, or no locality with an mdmId is chosen.
            if (pickups.isNotEmpty() || pickupFields.isEmpty() || mdmId.isNullOrEmpty()) return@launch

            loadingType = LoadingType.NON_BLOCKING

            val pickupFieldNames = pickupFields.map { it.name }
            val apiResult = apiRepository.promotionRegisterPickups(mdmId, pickupFieldNames)

            loadingType = LoadingType.NONE

            // The result is applied only if the locality still has the same mdmId, so a late
            // response for a city the user has since replaced is dropped; failures leave pickups
            // empty.
            if (apiResult is ApiResult2.Success && (formState.localityAddress.value as LocalityAddress?)?.mdmId == mdmId) {
                pickups = apiResult.data
                buildItems()
            }
        }
    }

    private fun registerPromotionContestant() {
        // Any loading in progress, including the non-blocking pickup fetch, makes a submit do
        // nothing.
        if (loadingType != LoadingType.NONE) {
            return
        }
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            val userTitle = (formState.userTitle.value as String).trim()
            val email = (formState.email.value as String).trim()
            val phone = (formState.phone.value as String).digitsOnly()
            // City data is sent only when the form contains a CITY field, even if a locality was
            // filled from the user.
            val isCityExist = registrationInfo.fields.any { it.type == Type.CITY }
            val localityAddress = formState.localityAddress.value as LocalityAddress?
            val mdmId = if (isCityExist) localityAddress?.mdmId else null
            val localityTitle = if (isCityExist) localityAddress?.title else null
            // A non-numeric or empty order number becomes null, e.g. "12a" gives null.
            val orderId = (formState.orderNumber.value as String).toIntOrNull()
            // The offer id is found by exact title match against the selected model.
            val preOrderOfferId =
                registrationInfo.fields.firstOrNull { it.type == Type.MODEL }?.preorderOffers?.find {
                    it.title == (formState.selectedModel.value as FieldNameAndTitle?)?.title
                }?.id
            val selectedPickup = formState.selectedPickup.value as FieldNameAndTitle?
            val pickupName = selectedPickup?.fieldName
            val pickupTitle = selectedPickup?.title
            // The pickup is looked up only in the list of the field it was chosen in, by title,
            // taking the first match.
            val pickupId = pickupName?.let { pickups[it] }?.firstOrNull { it.title == pickupTitle }
            val customData = formState.customFieldsValues.map { it.key to (it.value.value as String).trim() }.toMap()
            val apiResult = apiRepository.promotionRegister(
                promotionId,
                userTitle,
                email,
                phone,
                mdmId,
                localityTitle,
                preOrderOfferId,
                orderId,
                pickupName,
                pickupId?.id,
                pickupId?.title,
                customData,
                formState.customCheckBoxesValues
            )
            loadingType = LoadingType.NONE

            // A successful call whose data reports success false still shows the generic error.
            when (apiResult) {
                is ApiResult2.Success -> {
                    if (apiResult.data.success) sendEvent(RegistrationSuccess())
                    else showMessageRes(R.string.registration_promotion_error)
                }
                is ApiResult2.Failure -> {
                    when {
                        // Failure codes 1006 and 1019 open the existing-user dialog carrying the
                        // entered phone or email respectively.
                        apiResult.code == 1006 -> sendEvent(ShowUserExistDialog(R.string.user_exist_by_phone, formState.phone.value as String))
                        apiResult.code == 1019 -> sendEvent(ShowUserExistDialog(R.string.user_exist_by_email, formState.email.value as String))
                        // The server's own message is preferred over the generic one when it is
                        // non-empty.
                        apiResult.errorMessage.isNotEmpty() -> showMessage(apiResult.errorMessage)
                        else -> showMessageRes(R.string.registration_promotion_error)
                    }
                }
                is ApiResult2.ConnectionError -> showMessageRes(R.string.common_error_connection_error)
            }
        }
    }

    /**
     * Emits one item per field in server order, skipping unknown types, then inserts a header
     * before the first contact item and appends the submit item. Every rebuild reads the current
     * FormState, so it must run after a state change for the change to become visible.
     */
    internal fun buildItems() {
        val items = buildList {
            registrationInfo.fields.forEach { field ->
                val user = userManager.user
                when (field.type) {
                    Type.INPUT -> field.name.let { fieldName ->
                        formState.customFieldsValues[fieldName]?.let { fieldData ->
                            add(
                                FieldItem.InputItem(
                                    fieldName = fieldName,
                                    inputTitle = field.title.trimEnd(':'),
                                    inputValue = fieldData.value as String,
                                    isError = fieldData.error
                                )
                            )
                        }
                    }
                    Type.PHONE -> add(
                        FieldItem.PhoneItem(
                            phoneFieldInfo = field,
                            phoneValue = formState.phone.value as String,
                            phones = user.phones.map { it.title.formatPhone() },
                            errorRes = formState.phone.errorRes
                        )
                    )
                    Type.EMAIL -> add(
                        FieldItem.EmailItem(
                            emailFieldInfo = field,
                            emailValue = formState.email.value as String,
                            isEmailEditable = user.email.isEmpty(),
                            errorRes = formState.email.errorRes
                        )
                    )
                    Type.NAME -> add(
                        FieldItem.UserNameItem(
                            userNameInfo = field,
                            userNameValue = formState.userTitle.value as String,
                            errorRes = formState.userTitle.errorRes
                        )
                    )
                    Type.ORDER -> add(
                        FieldItem.OrderInputItem(
                            orderFieldInfo = field,
                            orderNumberValue = formState.orderNumber.value as String,
                            errorRes = formState.orderNumber.errorRes
                        )
                    )
                    Type.CITY -> add(
                        FieldItem.LocalityItem(
                            localityFieldInfo = field,
                            localityValue = formState.localityAddress.value as LocalityAddress?,
                            errorRes = formState.localityAddress.errorRes
                        )
                    )
                    Type.WITH_PICKUPS -> {
                        // Empty until loadPickups has filled the options for this field.
                        val pickupsByField = pickups[field.name]?.map { it.title } ?: emptyList()
                        val selectedPickup = (formState.selectedPickup.value as FieldNameAndTitle?)?.takeIf {
                            it.fieldName == field.name
                        }?.title ?: ""
                        // The field is enabled only with a chosen locality and loaded options.
                        val isPickupEnabled =
                            formState.localityAddress.value != null && pickupsByField.isNotEmpty()
                        add(
                            FieldItem.PickupItem(
                                pickupFieldInfo = field,
                                pickupsByField = pickupsByField,
                                pickupValue = selectedPickup,
                                isPickupEnabled = isPickupEnabled,
                                // the error belongs only to the field the pickup was selected in,
                                // or to every pickup field while none is selected
                                errorRes = formState.selectedPickup.errorRes.takeIf {
                                    ((formState.selectedPickup.value as FieldNameAndTitle?)?.fieldName ?: field.name) == field.name
                                }
                            )
                        )
                    }
                    Type.MODEL -> {
                        // Options are filtered by case-insensitive prefix: typing "gal" keeps
                        // titles beginning with "Gal", and an empty value keeps all of them.
                        val value = ((formState.selectedModel.value as FieldNameAndTitle?)?.title ?: "").trim()
                        val availableModels = field.preorderOffers?.map { it.title } ?: emptyList()
                        add(
                            FieldItem.ModelItem(
                                modelFieldInfo = field,
                                availableModels = availableModels.filter { value.isEmpty() || it.startsWith(value, ignoreCase = true) },
                                modelValue = (formState.selectedModel.value as FieldNameAndTitle?)?.title,
                                errorRes = formState.selectedModel.errorRes
                            )
                        )
                    }
                    Type.CHECK_BOX -> {
                        // Only checkboxes seeded in init have an entry and are shown.
                        formState.customCheckBoxesValues[field.name]?.let {
                            add(FieldItem.CheckBoxItem(
                                inputTitle = field,
                                isChecked = it
                            ))
                        }
                    }
                    else -> Unit
                }
            }
            // the header goes right before the first contact field
            indexOfFirst { it is FieldItem.EmailItem || it is FieldItem.PhoneItem || it is FieldItem.UserNameItem }
                .takeIf { it != -1 }
                ?.let { add(it, FieldItem.HeaderItem()) }

            // The flag tells the submit item whether rules of conduct exist.
            add(FieldItem.SubmitItem(registrationInfo.rulesOfConduct.isNotEmpty()))
        }
        // Only items are replaced; other UiState fields are kept by copy.
        uiStateFlow.value = uiStateFlow.value.copy(items = items)
    }

    fun onCheckBoxChanged(fieldName: String, checked: Boolean) {
        formState.customCheckBoxesValues[fieldName] = checked
        buildItems()
    }

    /**
     * A new locality invalidates both the options and the selection; options are fetched again
     * only on the next onActivated, which calls loadPickups.
     */
    fun onLocalityChanged(localityAddress: LocalityAddress) {
        if (formState.localityAddress.value != localityAddress) {
            formState.localityAddress = FieldDataWithErrorMessage(localityAddress)
            pickups = emptyMap()
            formState.selectedPickup = FieldDataWithErrorMessage(null)
            buildItems()
        }
    }

    /**
     * Each text handler replaces the whole entry, which drops any error shown for that field.
     */
    fun onEmailChanged(value: CharSequence?) {
        formState.email = FieldDataWithErrorMessage(value?.toString() ?: "")
        buildItems()
    }

    fun onCustomFieldChanged(fieldName: String, value: CharSequence?) {
        formState.customFieldsValues[fieldName] = FieldDataWithSimpleError(value = value?.toString() ?: "")
        buildItems()
    }

    fun onModelSelected(fieldName: String, value: CharSequence?) {
        formState.selectedModel = FieldDataWithErrorMessage(FieldNameAndTitle(fieldName, value?.toString() ?: ""))
        buildItems()
    }

    fun onOrderNumberChanged(value: CharSequence?) {
        formState.orderNumber = FieldDataWithErrorMessage(value?.toString() ?: "")
        buildItems()
    }

    fun onPhoneChanged(value: CharSequence?) {
        formState.phone = FieldDataWithErrorMessage(value?.toString() ?: "")
        buildItems()
    }

    /**
     * An empty title is ignored. A rebuild is needed only when the selection moves to another
     * field, because buildItems assigns the error by fieldName, or when an existing error must be
     * cleared.
     */
    fun onPickupSelected(fieldName: String, value: CharSequence?) {
        val title = value?.toString() ?: ""
        if (title.isNotEmpty()) {
            val previous = formState.selectedPickup
            formState.selectedPickup = FieldDataWithErrorMessage(FieldNameAndTitle(fieldName, title))
            if ((previous.value as FieldNameAndTitle?)?.fieldName != fieldName || previous.errorRes != null) {
                buildItems()
            }
        }
    }

    /**
     * Collects a key for each failed check; only whether the list is empty matters. Each failure
     * copies its field with an error resource and keeps the value.
     */
    fun submit() {
        val errorMessages = mutableListOf<String>()

        if (registrationInfo.fields.any { it.type == Type.ORDER } && (formState.orderNumber.value as String).isBlank()) {
            errorMessages.add("order_id")
            formState.orderNumber = formState.orderNumber.copy(errorRes = R.string.common_error_required_field)
        }

        val phone = formState.phone.value as String
        // The phone is checked as digits against the "user_phone" pattern from
        // configurationsManager.
        if (!configurationsManager.validatePattern("user_phone", phone.digitsOnly())) {
            errorMessages.add("phone")
            formState.phone = formState.phone.copy(errorRes = R.string.common_error_phone)
        }

        val isCityExist = registrationInfo.fields.any { it.type == Type.CITY }
        // Missing locality gives a required error. With a locality, if every option list is empty,
        // which is also the case before options load since all() on an empty map is true, the
        // error goes on the locality. Otherwise the pickup selection is checked, and forms without
        // a CITY field go straight to that check.
        if (isCityExist && formState.localityAddress.value == null) {
            errorMessages.add("city")
            formState.localityAddress = formState.localityAddress.copy(errorRes = R.string.common_error_required_field)
        } else if (isCityExist && registrationInfo.fields.any { it.type == Type.WITH_PICKUPS } && pickups.values.all { it.isEmpty() }) {
            errorMessages.add("city")
            formState.localityAddress = formState.localityAddress.copy(errorRes = R.string.common_empty_pickups_error)
        } else if (registrationInfo.fields.any { it.type == Type.WITH_PICKUPS }) {
            val selectedFieldAndTitle = formState.selectedPickup.value as FieldNameAndTitle?
            val pickupName = selectedFieldAndTitle?.fieldName
            val pickupTitle = selectedFieldAndTitle?.title
            val pickupId = pickupName?.let { pickups[it] }?.firstOrNull { it.title == pickupTitle }
            // A blank title gives a required error; a title absent from that field's loaded
            // options gives a registration error.
            if (pickupTitle.isNullOrBlank()) {
                errorMessages.add("pickup")
                formState.selectedPickup = formState.selectedPickup.copy(errorRes = R.string.common_error_required_field)
            } else if (pickupId == null) {
                errorMessages.add("pickup")
                formState.selectedPickup = formState.selectedPickup.copy(errorRes = R.string.promotion_registration_error)
            }
        }

        val email = formState.email.value as String
        // Blank email gives a required error, otherwise the "email" pattern is checked.
        if (email.isBlank()) {
            errorMessages.add("email")
            formState.email = formState.email.copy(errorRes = R.string.common_error_required_field)
        } else if (!configurationsManager.validatePattern("email", email)) {
            errorMessages.add("email")
            formState.email = formState.email.copy(errorRes = R.string.common_error_email)
        }

        val userTitle = formState.userTitle.value as String
        // Blank name gives a required error, otherwise the "user_title" pattern is checked.
        if (userTitle.isBlank()) {
            errorMessages.add("userTitle")
            formState.userTitle = formState.userTitle.copy(errorRes = R.string.common_error_required_field)
        } else if (!configurationsManager.validatePattern("user_title", userTitle)) {
            errorMessages.add("userTitle")
            formState.userTitle = formState.userTitle.copy(errorRes = R.string.common_error_name)
        }

        // The model is validated only when the form has a MODEL field, requiring a title that
        // exactly matches one of its offers.
        registrationInfo.fields.firstOrNull { it.type == Type.MODEL }?.let { modelField ->
            val selectedModelTitle = (formState.selectedModel.value as FieldNameAndTitle?)?.title
            val preOrderId = modelField.preorderOffers?.firstOrNull { it.title == selectedModelTitle }
            if (selectedModelTitle.isNullOrBlank()) {
                errorMessages.add("preOrderOffer")
                formState.selectedModel = formState.selectedModel.copy(errorRes = R.string.common_error_required_field)
            } else if (preOrderId == null) {
                errorMessages.add("preOrderOffer")
                formState.selectedModel = formState.selectedModel.copy(errorRes = R.string.promotion_automation_model_not_found)
            }
        }

        // filter builds a separate map, so writing back into customFieldsValues during forEach
        // does not change the collection being iterated.
        formState.customFieldsValues.filter { (it.value.value as String).isBlank() }.forEach {
            errorMessages.add(it.key)
            formState.customFieldsValues[it.key] = it.value.copy(error = true)
        }

        // Without errors nothing is rebuilt here; registerPromotionContestant reports its outcome
        // through events and messages.
        if (errorMessages.isEmpty()) {
            registerPromotionContestant()
        } else {
            buildItems()
        }
    }

    fun showRulesOfConduct() {
        // Shows the rules as HTML in a web screen titled with the registration string.
        sendEvent(ShowWebFragment(titleRes = R.string.promotion_register, html = registrationInfo.rulesOfConduct))
    }

    /**
     * Either clears the phone so another can be entered, or reopens auth prefilled with the phone
     * to log in with.
     */
    fun onLoginResult(shouldResetPhone: Boolean, phoneToLogin: String?) {
        if (shouldResetPhone) {
            onPhoneChanged("")
        } else if (!phoneToLogin.isNullOrEmpty()) {
            sendEvent(ShowAuth(phone = phoneToLogin))
        }
    }

    fun onUserTitleChanged(value: CharSequence?) {
        formState.userTitle = FieldDataWithErrorMessage(value?.toString() ?: "")
        buildItems()
    }

    /**
     * A logged-in user resets authShown so a later logout asks again. For a logged-out user the
     * first activation requests auth, and the next one, reached after returning still logged out,
     * closes the screen.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            authShown = false

            loadPickups()
            buildItems()
        } else {
            if (!authShown) {
                authShown = true
                sendEvent(ShowAuth())
            } else {
                close()
            }
        }
    }

    /**
     * Values are untyped and cast where used: String for text fields and the order number,
     * LocalityAddress for the locality, FieldNameAndTitle for model and pickup.
     */
    class FormState(
        var orderNumber: FieldDataWithErrorMessage = FieldDataWithErrorMessage(""),
        var phone: FieldDataWithErrorMessage = FieldDataWithErrorMessage(""),
        var localityAddress: FieldDataWithErrorMessage = FieldDataWithErrorMessage(null),
        var email: FieldDataWithErrorMessage = FieldDataWithErrorMessage(""),
        var userTitle: FieldDataWithErrorMessage = FieldDataWithErrorMessage(""),
        var selectedModel: FieldDataWithErrorMessage = FieldDataWithErrorMessage(null),
        var selectedPickup: FieldDataWithErrorMessage = FieldDataWithErrorMessage(null),
        val customFieldsValues: MutableMap<String, FieldDataWithSimpleError> = mutableMapOf(),
        val customCheckBoxesValues: MutableMap<String, Boolean> = mutableMapOf()
    ) {
        /**
         * errorRes null means no error is shown.
         */
        data class FieldDataWithErrorMessage(val value: Any?, val errorRes: Int? = null)
        /**
         * Custom inputs only flag an error, with no message resource.
         */
        data class FieldDataWithSimpleError(val value: Any?, val error: Boolean = false)
        /**
         * Pairs a choice with the field it was made in, since a form can have several pickup
         * fields.
         */
        data class FieldNameAndTitle(
            val fieldName: String,
            val title: String?
        )
    }

    class RegistrationSuccess : Event
    /**
     * login carries the phone or email that matched an existing account.
     */
    data class ShowUserExistDialog(@StringRes val messageRes: Int, val login: String) : Event

    data class UiState(val items: List<FieldItem> = emptyList())
}
