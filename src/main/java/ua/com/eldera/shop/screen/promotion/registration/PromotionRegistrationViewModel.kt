/*
 * Backs a promotion registration form. It reads the promotion id and registration info from saved
 * state, prefills the contact fields from the current user, and republishes a list of FieldItem
 * rows through uiState after each edit. Input callbacks replace values in formData and then call
 * updateFieldItems. validateForm stores errors in formData and either submits through
 * registerPromotionContestant or rebuilds the rows. registrationInfo is set only when both saved
 * values exist, and pickupsByLocality is a per-locality cache that reset fills and
 * onLocalityChanged clears.
 */
package ua.com.eldera.shop.screen.promotion.registration

import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionRegistrationPickup
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.normalizePhone

class PromotionRegistrationViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    dorsalinClient: DorsalinClient
) : BaseViewModel() {

    /**
     * Holds the rows and the loading state. It is exposed to the screen as LiveData, and every
     * update copies the current value so that the fields not being changed are kept.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asLiveData()

    /**
     * -1 means no id was found. It is replaced only in init, and only when both saved-state values
     * are present.
     */
    private var promotionId = -1
    private lateinit var registrationInfo: Promotion.RegistrationInfo

    lateinit var formData: FormData
        private set

    /**
     * Pickups keyed by the name of each WITH_PICKUPS field. An empty map means nothing is loaded
     * for the current locality: loadPickups skips the request when the map is non-empty, and
     * onLocalityChanged empties it.
     */
    var pickupsByLocality = mapOf<String, List<PromotionRegistrationPickup>>()

    init {
        formData = FormData()
        val promotionId = savedStateHandle.get<Int>("promotionId") ?: -1
        val registrationInfo = savedStateHandle.get<Promotion.RegistrationInfo>("registrationInfo")
        // If either value is missing, a reload is requested and the registrationInfo property
        // stays uninitialized.
        if (promotionId == -1 || registrationInfo == null) {
            emitReload()
        } else {
            this.promotionId = promotionId
            this.registrationInfo = registrationInfo
        }
        // Uses the local registrationInfo, so nothing is seeded when it is null. Each INPUT field
        // starts as an empty, error-free entry, which validateForm later treats as blank.
        // updateFieldItems skips any INPUT field without an entry.
        registrationInfo?.fields?.filter { it.type == Promotion.RegistrationInfo.Field.Type.INPUT }
            ?.forEach {
                formData.customFieldsValues[it.name] = FormData.FieldDataWithSimpleError("")
            }
        registrationInfo?.fields?.filter { it.type == Promotion.RegistrationInfo.Field.Type.CHECK_BOX }
            ?.forEach {
                formData.customCheckBoxesValues[it.name] = false
            }
        // Prefills synchronously. The collector below refreshes the prefill later when the user
        // changes.
        fillFormFromUser(userManager.user)

        dorsalinClient.trackScreen(POPUP_PROMOTION_REGISTRATION)
        viewModelScope.launch {
            userManager.userFlow.collect {
                // The isInitialized check keeps the collector from touching the lateinit property
                // when saved state was incomplete. Each emission overwrites the name, email, phone
                // and locality fields and clears their errors.
                if (userManager.hasSessionToken() && this@PromotionRegistrationViewModel::registrationInfo.isInitialized) {
                    fillFormFromUser(it)
                    updateFieldItems()
                }
            }
        }
    }

    /**
     * Replaces the four contact fields with fresh, error-free values taken from the given user.
     */
    private fun fillFormFromUser(user: User) {
        formData.run {
            userTitle = FormData.FieldDataWithErrorMessage(user.title)
            email = FormData.FieldDataWithErrorMessage(user.email)

            // Phone fallback order: the user's first phone title, then the stored "phone"
            // preference, then the "+380 " prefix. The chosen value is always passed through
            // formatPhone.
            val phone = user.phones.firstOrNull()?.title
                ?: preferencesManager.getString(PF_PHONE, DEFAULT_PREFIX)
            phone.formatPhone().let { this.phone = FormData.FieldDataWithErrorMessage(it) }

            // The user's own locality wins over the default one. Both can be null, which leaves
            // the city unset and makes validateForm report it as required.
            val city = user.localityAddress ?: user.defaultLocalityAddress
            localityAddress = FormData.FieldDataWithErrorMessage(city)
        }
    }

    /**
     * Fetches pickups for the selected locality, asking only for the names of WITH_PICKUPS fields.
     */
    private fun loadPickups() = viewModelScope.launch {
        val pickupsFields = registrationInfo.fields
            .filter { it.type == Promotion.RegistrationInfo.Field.Type.WITH_PICKUPS }

        val localityId = formData.localityAddress.value?.mdmId

        // No request is made when pickups are already cached, when no pickup field exists, or when
        // the locality has no mdmId.
        if (pickupsByLocality.isNotEmpty() || pickupsFields.isEmpty() || localityId.isNullOrEmpty()) return@launch

        val result = apiRepository.getPickups(localityId, pickupsFields.map { it.name })
        // Resets the loading state to NONE whatever the result was.
        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> if (formData.localityAddress.value?.mdmId == localityId) {
                pickupsByLocality = result.value
                updateFieldItems()
            }
            else -> {}
        }
    }

    private fun registerPromotionContestant() = viewModelScope.launch {
        // Ignores the call while a request is pending, so repeated taps send only one
        // registration.
        if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch

        val userTitle = formData.userTitle.value.trim()
        val email = formData.email.value.trim()
        val phone = normalizePhone(formData.phone.value)
        // Returns quietly if the city, its mdmId or its title is missing. This happens before the
        // blocking state is set, so no loading indicator appears.
        val city = formData.localityAddress.value ?: return@launch
        val localityId = city.mdmId ?: return@launch
        val cityName = city.title ?: return@launch
        uiStateFlow.value =
            uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING)

        val modelField = registrationInfo.fields
            .firstOrNull { it.type == Promotion.RegistrationInfo.Field.Type.MODEL }
        // The offer is matched by the selected model's title. The id is null when there is no
        // MODEL field or no offer has that title.
        val preOrderOfferId = modelField.let { it?.preorderOffers }
            ?.firstOrNull { it.title == formData.selectedModel.value?.title }
            ?.id
        // A value that is not a whole number yields a null id; for example, "A-12" becomes null,
        // while validateForm only rejects blank values.
        val orderId = formData.orderNumber.value.toIntOrNull()
        val fieldName = formData.selectedPickup.value?.fieldName
        val pickupTitle = formData.selectedPickup.value?.title
        // Finds the pickup by field name and title in the cache. It is null if the cache was
        // cleared or no pickup was selected.
        val pickup = pickupsByLocality[fieldName]?.firstOrNull { it.title == pickupTitle }

        // Trims custom text values. Checkbox values are passed unchanged.
        val customFieldValues = formData.customFieldsValues.mapValues { it.value.value.trim() }

        val result = apiRepository.registerPromotion(promotionId, userTitle, email, phone, localityId,
            cityName, preOrderOfferId, orderId, fieldName, pickup?.id, pickup?.title, customFieldValues,
            formData.customCheckBoxesValues)
        // Loading is reset before the branch, so every outcome allows another submission.
        uiStateFlow.value =
            uiStateFlow.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // Analytics is recorded for every Success, even when the server's success flag is
                // false.
                analyticsManager.trackPromotionRegistration()
                if (result.value.success) eventSource.value = ShowSuccess()
                else setCounter(R.string.request_failure)
            }
            is ApiResult2.Error -> when (result.code) {
                // These two error codes open the "already exists" dialog. Each dialog carries the
                // phone or email exactly as typed, not trimmed or normalized.
                1006 ->
                    eventSource.value =
                        ShowUserExistDialog(R.string.promotion_registration_phone_exist, formData.phone.value)
                1019 ->
                    eventSource.value =
                        ShowUserExistDialog(R.string.promotion_registration_email_exist, formData.email.value)
                else -> if (result.message.isNotEmpty()) setText(result.message) else setCounter(R.string.request_failure)
            }
            is ApiResult2.ConnectionError ->
                setCounter(R.string.common_no_internet)
        }
    }

    /**
     * Rebuilds every row in the order of registrationInfo.fields. Field types without a branch
     * give null and add no row.
     */
    private fun updateFieldItems() {
        val fieldItems = mutableListOf<FieldItem>()
        registrationInfo.fields.forEach { field ->
            val user = userManager.user
            when (field.type) {
                Promotion.RegistrationInfo.Field.Type.ORDER -> formData.orderNumber
                    .let { FieldItem.OrderInput(field, it.value, it.errorRes) }
                Promotion.RegistrationInfo.Field.Type.NAME -> formData.userTitle
                    .let { FieldItem.UserNameInput(field, it.value, it.errorRes) }
                Promotion.RegistrationInfo.Field.Type.EMAIL -> formData.email
                    .let { FieldItem.EmailInput(field, it.value, user.email.isEmpty(), it.errorRes) }
                Promotion.RegistrationInfo.Field.Type.PHONE -> formData.phone
                    .let { FieldItem.PhoneInput(field, it.value, user.phones.map { p -> p.title.formatPhone() }, it.errorRes) }
                Promotion.RegistrationInfo.Field.Type.CITY -> formData.localityAddress
                    .let { FieldItem.City(field, it.value, it.errorRes) }
                Promotion.RegistrationInfo.Field.Type.WITH_PICKUPS -> pickupsByLocality[field.name]
                    ?.map { it.title }.orEmpty()
                    .let {
                        // A field shows the selected title only if the selection belongs to it,
                        // and it is enabled only when a locality is set and the field has pickups.
                        // The pickup error appears on the selected field, or on every pickup field
                        // when nothing is selected; for example, with fields a and b and no
                        // selection, both show it.
                        FieldItem.Pickup2(field, it, formData.selectedPickup.value?.takeIf { p -> p.fieldName == field.name }?.title.orEmpty(),
                            formData.localityAddress.value != null && it.isNotEmpty(), formData.selectedPickup.errorRes.takeIf { p -> p != null && (formData.selectedPickup.value?.fieldName ?: field.name) == field.name })
                    }
                Promotion.RegistrationInfo.Field.Type.MODEL -> field.preorderOffers
                    ?.map { it.title }.orEmpty()
                    .let { FieldItem.Model(field, it, formData.selectedModel.value?.title, formData.selectedModel.errorRes) }
                Promotion.RegistrationInfo.Field.Type.INPUT ->
                    formData.customFieldsValues[field.name]?.let {
                        // The label is cut at the first colon, so "Size: S" becomes "Size"; a
                        // title with no colon is kept whole.
                        FieldItem.Input(field.name, field.title.substringBefore(':'), it.value, it.error)
                    } ?: return@forEach
                Promotion.RegistrationInfo.Field.Type.CHECK_BOX ->
                    formData.customCheckBoxesValues[field.name]?.let {
                        FieldItem.CheckBox2(field, it)
                    } ?: return@forEach
                else -> null
            }?.let {
                fieldItems.add(it)
            }

        }

        // The contact data header goes right before the first contact field
        fieldItems.indexOfFirst { it is FieldItem.EmailInput || it is FieldItem.PhoneInput || it is FieldItem.UserNameInput }
            .takeIf { it != -1 }
            ?.apply { fieldItems.add(this, FieldItem.ContactDataHeader()) }

        // The Submit row is always added last and carries whether any rules of conduct text
        // exists.
        val hasRulesOfConduct = registrationInfo.rulesOfConduct.isNotEmpty()
        fieldItems.add(FieldItem.Submit(hasRulesOfConduct))

        // Publishes the new list. The loading and error states are kept through copy.
        uiStateFlow.value = uiStateFlow.value.copy(items = fieldItems)
    }

    /**
     * Checks each field in turn. Failures are stored on formData and collected as analytics keys
     * such as "phone" or "city". Errors are only added here; they are removed when a callback
     * replaces the field's value.
     */
    fun validateForm() {
        val errorFields = mutableListOf<String>()
        val errorMessage = R.string.required_field
        formData.orderNumber.takeIf { it.value.isBlank() }?.let {
            errorFields.add("order_id")
            formData.orderNumber = formData.orderNumber.copy(errorRes = errorMessage)
        }
        // The phone is normalized first and then tested against the configured "user_phone"
        // pattern.
        normalizePhone(formData.phone.value).takeIf { !configurationsManager.matchesPattern("user_phone", it) }
            ?.let {
                errorFields.add("phone")
                formData.phone = formData.phone.copy(errorRes = R.string.common_error_phone)
            }
        formData.localityAddress.value.let {
            when {
                it == null -> {
                    errorFields.add("city")
                    formData.localityAddress = formData.localityAddress.copy(errorRes = errorMessage)
                }
                // This checks the pickups of every field together. It only fails when a pickup field
                // exists and the locality has no pickups at all.
                registrationInfo.fields.any { it.type == Promotion.RegistrationInfo.Field.Type.WITH_PICKUPS } &&
                    pickupsByLocality.values.flatten().isEmpty() -> {
                    errorFields.add("city")
                    formData.localityAddress = formData.localityAddress.copy(errorRes = R.string.promotion_registration_error_city_no_pickups)
                }
                // With pickups loaded, a blank selection is reported as required. A title not
                // found under the selected field's cache entry gets the separate "choose pickup"
                // error.
                registrationInfo.fields.any { it.type == Promotion.RegistrationInfo.Field.Type.WITH_PICKUPS } -> {
                    val fieldName = formData.selectedPickup.value?.fieldName
                    val selectedPickupTitle = formData.selectedPickup.value?.title
                    val pickup = pickupsByLocality[fieldName]?.firstOrNull { it.title == selectedPickupTitle }
                    when {
                        selectedPickupTitle.isNullOrBlank() -> {
                            errorFields.add("pickup")
                            formData.selectedPickup = formData.selectedPickup.copy(errorRes = errorMessage)
                        }
                        pickup == null -> {
                            errorFields.add("pickup")
                            formData.selectedPickup = formData.selectedPickup.copy(errorRes = R.string.promotion_registration_error_choose_pickup)
                        }
                    }
                }
            }
        }
        // A blank email is reported as required. Only a non-blank email is tested against the
        // "email" pattern, so each field gets at most one error.
        formData.email.value.let {
            when {
                it.isBlank() -> {
                    errorFields.add("email")
                    formData.email = formData.email.copy(errorRes = errorMessage)
                }
                !configurationsManager.matchesPattern("email", it) -> {
                    errorFields.add("email")
                    formData.email = formData.email.copy(errorRes = R.string.common_error_email)
                }
            }
        }
        formData.userTitle.value.let {
            when {
                it.isBlank() -> {
                    errorFields.add("userTitle")
                    formData.userTitle = formData.userTitle.copy(errorRes = errorMessage)
                }
                !configurationsManager.matchesPattern("user_title", it) -> {
                    errorFields.add("userTitle")
                    formData.userTitle = formData.userTitle.copy(errorRes = R.string.common_error_first_name)
                }
            }
        }

        // Runs only when a MODEL field exists. A blank selection and a title matching no preorder
        // offer produce different errors.
        registrationInfo.fields.find { it.type == Promotion.RegistrationInfo.Field.Type.MODEL }?.let { modelField ->
            val selectedModelTitle = formData.selectedModel.value?.title
            val offer = modelField.preorderOffers?.find { it.title == selectedModelTitle }
            when {
                selectedModelTitle.isNullOrBlank() -> {
                    errorFields.add("preOrderOffer")
                    formData.selectedModel = formData.selectedModel.copy(errorRes = errorMessage)
                }
                offer == null -> {
                    errorFields.add("preOrderOffer")
                    formData.selectedModel = formData.selectedModel.copy(errorRes = R.string.promotion_registration_error_choose_offer)
                }
            }
        }

        // Any blank custom input is flagged, and its field name is used as the analytics key.
        formData.customFieldsValues
            .filter { it.value.value.isBlank() }
            .forEach {
                errorFields.add(it.key)
                formData.customFieldsValues[it.key] = it.value.copy(error = true)
            }

        // Submits only when no check failed. Otherwise the failed keys are reported and the rows
        // are redrawn so the errors appear.
        if (errorFields.isEmpty()) registerPromotionContestant() else {
            analyticsManager.trackFormErrors(errorFields)
            updateFieldItems()
        }
    }

    /**
     * Replacing the value drops any earlier error, so editing a field clears its message. The same
     * holds for the callbacks below.
     */
    fun onUserTitleChanged(s: CharSequence?) {
        formData.userTitle = FormData.FieldDataWithErrorMessage(s?.toString().orEmpty())
        updateFieldItems()
    }

    fun onEmailChanged(s: CharSequence?) {
        formData.email = FormData.FieldDataWithErrorMessage(s?.toString().orEmpty())
        updateFieldItems()
    }

    fun onPhoneChanged(s: CharSequence?) {
        formData.phone = FormData.FieldDataWithErrorMessage(s?.toString().orEmpty())
        updateFieldItems()
    }

    fun onOrderNumberChanged(s: CharSequence?) {
        formData.orderNumber = FormData.FieldDataWithErrorMessage(s?.toString().orEmpty())
        updateFieldItems()
    }

    fun onCustomFieldChanged(fieldName: String, s: CharSequence?) {
        formData.customFieldsValues[fieldName] = FormData.FieldDataWithSimpleError(s?.toString().orEmpty())
        updateFieldItems()
    }

    /**
     * Checkbox changes are stored by field name. Checkboxes are never validated.
     */
    fun onCheckBoxChanged(fieldName: String, isChecked: Boolean) {
        formData.customCheckBoxesValues[fieldName] = isChecked
        updateFieldItems()
    }


    /**
     * Storing a new selection clears the model error.
     */
    fun onModelSelected(fieldName: String, s: CharSequence?) {
        formData.selectedModel = FormData.FieldDataWithErrorMessage(FormData.FieldNameAndTitle(fieldName, s?.toString().orEmpty()))
        updateFieldItems()
    }

    fun onPickupSelected(fieldName: String, s: CharSequence?) {
        val pickupTitle = s?.toString().orEmpty()
        // An empty title is ignored, so the current selection stays.
        if (pickupTitle.isEmpty()) return
        val old = formData.selectedPickup
        formData.selectedPickup = FormData.FieldDataWithErrorMessage(FormData.FieldNameAndTitle(fieldName, pickupTitle))
        // Rows are rebuilt only when the selection moves to another field or an error has to be
        // cleared. Changing the title within the same field skips the rebuild.
        if (old.value?.fieldName != fieldName || old.errorRes != null) updateFieldItems()
    }

    fun onLocalityChanged(localityAddress: LocalityAddress) {
        // Reselecting the same locality does nothing. A new one empties the pickup cache and the
        // selection; pickups are fetched again only in reset.
        if (formData.localityAddress.value != localityAddress) {
            formData.localityAddress =
                FormData.FieldDataWithErrorMessage(localityAddress)
            pickupsByLocality = mapOf()
            formData.selectedPickup = FormData.FieldDataWithErrorMessage(null)
            updateFieldItems()
        }
    }

    /**
     * Opens the rules of conduct text in a web view, under the conditions title.
     */
    fun showRulesOfConduct() = ShowWeb(R.string.promotion_registration_conditions, null, registrationInfo.rulesOfConduct).let {
        eventSource.value = it
    }

    /**
     * If the login was found, the phone is cleared. Otherwise a non-empty email or phone opens
     * authorization with it, and an empty one does nothing.
     */
    fun handleEmailCheck(found: Boolean, emailOrPhone: String?) {
        when {
            found -> onPhoneChanged("")
            !emailOrPhone.isNullOrEmpty() -> eventSource.value = ShowAuth(emailOrPhone)
        }
    }

    /**
     * With a session, loads pickups and rebuilds the rows. Without a session, it asks the screen
     * to require authorization.
     */
    override fun reset() {
        if (userManager.hasSessionToken()) {
            loadPickups()
            updateFieldItems()
        } else {
            eventSource.value = ShowAuthRequired()
        }
    }

    /**
     * Carries the message resource and the login shown in the "already exists" dialog.
     */
    data class ShowUserExistDialog(@StringRes val messageRes: Int, val login: String) : Event
    class ShowSuccess : Event
    class ShowAuthRequired : Event

    companion object {
        /**
         * Screen name sent to trackScreen in init.
         */
        private const val POPUP_PROMOTION_REGISTRATION = "PromotionRegistration"
        /**
         * Preference key for the stored phone, read when the user has no phone.
         */
        private const val PF_PHONE = "phone"
        private const val DEFAULT_PREFIX = "+380 "
    }

    /**
     * Mutable form state shared by the callbacks, validation and submission. Custom maps are keyed
     * by field name.
     */
    class FormData(
        var orderNumber: FieldDataWithErrorMessage<String> = FieldDataWithErrorMessage(""),
        var phone: FieldDataWithErrorMessage<String> = FieldDataWithErrorMessage(""),
        var localityAddress: FieldDataWithErrorMessage<LocalityAddress?> =
            FieldDataWithErrorMessage(null),
        var email: FieldDataWithErrorMessage<String> = FieldDataWithErrorMessage(""),
        var userTitle: FieldDataWithErrorMessage<String> = FieldDataWithErrorMessage(""),
        var selectedModel: FieldDataWithErrorMessage<FieldNameAndTitle?> = FieldDataWithErrorMessage(null),
        var selectedPickup: FieldDataWithErrorMessage<FieldNameAndTitle?> = FieldDataWithErrorMessage(null),
        val customFieldsValues: MutableMap<String, FieldDataWithSimpleError<String>> = mutableMapOf(),
        val customCheckBoxesValues: MutableMap<String, Boolean> = mutableMapOf(),
    ) {
        /**
         * Pairs a value with an optional error string resource; null means no error.
         */
        data class FieldDataWithErrorMessage<T>(val value: T, @StringRes val errorRes: Int? = null)
        /**
         * For custom inputs, which show only a true or false error flag.
         */
        data class FieldDataWithSimpleError<T>(val value: T, val error: Boolean = false)
        /**
         * A selection tagged with the field it belongs to, so pickups from different pickup fields
         * stay apart.
         */
        data class FieldNameAndTitle(val fieldName: String, val title: String?)
    }

    /**
     * Screen state: the rows to draw and the loading state. Both start empty and NONE.
     */
    data class UiState(val items: List<FieldItem> = emptyList(),
                       val loadingType: LoadingType = LoadingType.NONE,
                       val errorType: ErrorType = ErrorType.NONE)
}
