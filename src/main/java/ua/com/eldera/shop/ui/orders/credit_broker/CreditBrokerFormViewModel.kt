/*
 * Drives a multi-step credit broker form for one order: the form structure is loaded from
 * ApiRepository, user input is held in per-type value maps, and the current step is rebuilt as a
 * list of CreditBrokerItem rows published through uiState. Blocks are grouped into steps, and a
 * field is shown only when the options its requiredValues depend on are selected, so visibility is
 * recomputed whenever a selection changes. Pressing the action button validates the visible fields
 * of the current step. It then either marks errors and scrolls to the first one, or sends all
 * visible values to create or update the form on the server and moves to the next non-empty step.
 * Text and date edits re-render through a 500 ms debounced flow, spinner changes through a 350 ms
 * flow that also recomputes visibility, and one-off navigation is sent as Event objects.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import logging.Logger
import android.text.InputType
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult.Block
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult.Block.Field
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult.Block.Field.Option
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult.Block.Field.Type
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.provider.DateProvider
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.ui.base.BaseViewModel.Event
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Action
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.BlockTitle
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.CheckBox as CheckBoxItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.City
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.ConditionsAgreement
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Date as DateItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Description
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Input
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Phone as PhoneItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Spinner
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Street as StreetItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Warning
import ua.com.eldera.shop.util.ext.buildRegex
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.parseDate
import ua.com.eldera.shop.R

/**
 * Holds all form state in memory: blocks and visibleFields are indexed by step, and the six value
 * maps are keyed first by block name, then by field name. Methods that read or write these
 * collections run on both the main and default dispatchers without locking, and the debounced
 * collectors started in init call showItems after a burst of input settles.
 */
@HiltViewModel
class CreditBrokerFormViewModel @Inject constructor(
        private val apiRepository: ApiRepository,
        private val userManager: UserManager,
        private val analyticsManager: AnalyticsManager,
        private val dateProvider: DateProvider,
        private val gsonProvider: GsonProvider,
        savedStateHandle: SavedStateHandle,
        private val mainImmediateDispatcher: CoroutineDispatcher,
        private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Snapshot rendered by the screen: the rows of the current step, plus loading and error flags
     * that creditBrokerForm and createOrUpdateForm set around each request.
     */
    data class UiState(
            val items: List<CreditBrokerItem> = emptyList(),
            val loadingType: LoadingType = LoadingType.NONE,
            val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * OpenNextStep and ShowTitle carry a 1-based step number and the step count, computed as
     * currentBlock + 1 and blocks.size.
     */
    data class OpenNextStep(val step: Int, val totalSteps: Int) : Event
    data class ScrollToItem(val position: Int) : Event
    data class ShowAgreement(val checked: Boolean) : Event
    data class ShowChooseCity(val title: String) : Event
    data class ShowChooseStreet(val title: String, val city: LocalityAddress) : Event
    data class ShowDateChooser(val item: CreditBrokerItem.Date, val selectionInMillis: Long, val minDateMillis: Long?, val maxDateMillis: Long?) : Event
    data class ShowSuccess(val orderId: Int, val formId: Int) : Event
    data class ShowTitle(val step: Int, val totalSteps: Int) : Event
    class ShowNoConfirmedPhones : Event
    class ShowNotCompleted : Event
    data object ShowPersonalInfoEdit : Event

    /**
     * One stored field value: id is the server field id, value's type depends on which map holds
     * it (String, Long millis, Option, LocalityAddress or Street), and errorRes is set only by
     * validation or onStreetClick and cleared by writing a fresh FieldData.
     */
    data class FieldData(val id: Int, val value: Any?, @StringRes val errorRes: Int? = null)

    private val _uiState = MutableStateFlow(UiState())

    /**
     * The LiveData view of _uiState; every change goes through _uiState.value so the screen always
     * sees a whole UiState.
     */
    val uiState: LiveData<UiState> = _uiState.asLiveData()

    /**
     * -1 marks a missing order id, which makes init call close().
     */
    private val orderId = savedStateHandle.get<Int>("orderId") ?: -1
    /**
     * Stays -1 until a response carries additionalInfo.id; while it is -1 on the first step,
     * createOrUpdateForm creates instead of updating.
     */
    private var formId = savedStateHandle.get<Int>("formId") ?: -1
    private var warningText = ""
    /**
     * Outer list is the steps of the form, inner list the blocks shown together on one step;
     * currentBlock indexes the outer list.
     */
    private var blocks = listOf<List<Block>>()
    private var currentBlock = 0
    /**
     * Parallel to blocks: for each step, block name to the subset of that block's fields whose
     * requiredValues are met; rebuilt by formVisibleFieldsByStepsByBlocks.
     */
    private var visibleFields = listOf<Map<String, List<Field>>>()
    /**
     * Text, integer, decimal and phone input, stored as the raw String typed or parsed from active
     * data.
     */
    private val textFieldValues = mutableMapOf<String, MutableMap<String, FieldData>>()
    private val dateFieldValues = mutableMapOf<String, MutableMap<String, FieldData>>()
    /**
     * Selected Option for BOOLEAN, LIST and CHECK_BOX fields; its option ids drive field
     * visibility and are what gets submitted.
     */
    private val spinnerFieldValues = mutableMapOf<String, MutableMap<String, FieldData>>()
    /**
     * Text shown in BOOLEAN and LIST spinners, kept apart from the selected Option so typed text
     * that matches no option can still be displayed and flagged by showItems.
     */
    private val checkBoxFieldValues = mutableMapOf<String, MutableMap<String, FieldData>>()
    private val cityFieldValues = mutableMapOf<String, MutableMap<String, FieldData>>()
    private val streetFieldValues = mutableMapOf<String, MutableMap<String, FieldData>>()

    /**
     * Emitted on each text or date change; the debounce in init turns a burst of emissions into
     * one showItems call.
     */
    private val showItemsFlow = MutableSharedFlow<Unit>()
    /**
     * Emitted on spinner changes so visibility and rows are rebuilt once the selection settles.
     */
    private val formVisibleFieldsAndShowItemsFlow = MutableSharedFlow<Unit>()

    /**
     * Remembers which city or street row opened the chooser, so the chosen value can be stored
     * under that row's block and field when the result comes back.
     */
    private var selectedCity: CreditBrokerItem.City? = null
    private var selectedStreet: CreditBrokerItem.Street? = null

    /**
     * Consent checkbox state of the last step; id -1 because it is not a server field, and value
     * is always a Boolean.
     */
    private var agreementChecked = FieldData(-1, false)
    init {
        if (orderId == -1) close()
        // Each debounce drops emissions that arrive within the window; e.g. text changes at 0, 200
        // and 400 ms lead to a single showItems about 900 ms after the first change.
        showItemsFlow
                .debounce(500)
                .launchAndCollect(viewModelScope) { showItems() }
        formVisibleFieldsAndShowItemsFlow
                .debounce(350)
                .launchAndCollect(viewModelScope) {
                    // Visibility is recomputed before rendering because a new spinner selection
                    // can show or hide dependent fields.
                    formVisibleFieldsByStepsByBlocks()
                    showItems()
                }
    }

    /**
     * On each activation, the form is loaded the first time; later activations re-send the title
     * and redraw the current step, and any pending error state triggers retry instead.
     */
    override fun onActivated() {
        viewModelScope.launch {
            if (_uiState.value.errorType == ErrorType.NONE) {
                when {
                    blocks.isEmpty() -> creditBrokerForm()
                    else -> {
                        showTitle()
                        showItems()
                    }
                }
            } else retry()
        }
    }

    /**
     * Chooses what failed last time: with no blocks the form load is repeated, otherwise the
     * submission of the current step is sent again.
     */
    fun retry() {
        when {
            blocks.isEmpty() -> creditBrokerForm()
            else -> createOrUpdateForm()
        }
    }

    /**
     * Loads the form structure and any saved answers, then renders the first step.
     */
    private fun creditBrokerForm(): Job = viewModelScope.launch {
        // A running request leaves loadingType non-NONE, so a second call returns without sending
        // another request.
        if (_uiState.value.loadingType != LoadingType.NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)
        val result = apiRepository.getCreditBrokerForm()
        _uiState.value = _uiState.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                warningText = result.data.warningText
                blocks = result.data.form
                // A missing additionalInfo resets formId to -1, so the next submission from the
                // first step creates a new form.
                formId = result.data.additionalInfo?.id ?: -1
                // Saved answers are parsed into the value maps before visibility is computed,
                // since visibility reads the selected options.
                result.data.activeData?.let { parseActiveData(it) }
                formVisibleFieldsByStepsByBlocks()
                showTitle()
                showItems()
            }
            is ApiResult2.Failure -> {
                _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    /**
     * A field is visible when, for every entry of its requiredValues, the option currently
     * selected in that field id is among the allowed option ids; a field with empty requiredValues
     * is always visible. Example: requiredValues {12: [3, 4]} with option 4 selected in field 12
     * shows the field, while no selection in field 12 hides it.
     */
    private suspend fun formVisibleFieldsByStepsByBlocks() = withContext(defaultDispatcher) {
        // Flattens all selections across blocks into field id to selected option id; fields with
        // no Option selected are left out, so they never satisfy a requirement.
        val spinners = spinnerFieldValues.flatMap { it.value.values }.mapNotNull { (it.value as? Option)?.let { itValue -> it.id to itValue.id } }.toMap()
        visibleFields = blocks.map { fields ->
            fields.associate { block ->
                block.name to block.fields.filter { field ->
                    field.requiredValues.all { (requiredFieldId, requiredOptionIds) ->
                        requiredOptionIds.any { it == spinners[requiredFieldId] }
                    }
                }
            }
        }
    }

    /**
     * Fills the value maps from the server's active data, keyed by block name then field name.
     * Numbers are read as Double, so INTEGER 5.0 becomes "5" and DECIMAL 5.0 becomes "5.0". A
     * missing or mistyped value becomes an empty string, a null option or 0L.
     */
    private suspend fun parseActiveData(activeData: Map<String, Map<String, Any?>>) = withContext(defaultDispatcher) {
        blocks.forEach { block ->
            block.forEach { form ->
                val data = activeData[form.name]
                form.fields.forEach { field ->
                    val value = data?.get(field.name)
                    when (field.type) {
                        Type.INTEGER -> textFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, (value as? Double)?.toInt()?.toString().orEmpty())
                        Type.DECIMAL -> textFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, (value as? Double)?.toString().orEmpty())
                        Type.STRING, Type.PHONE -> textFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, (value as? String).orEmpty())
                        // The option is found by id, e.g. 3.0 selects the option whose id is 3.
                        // CHECK_BOX rows read only the Option, so only BOOLEAN and LIST also get
                        // the option name stored as spinner text.
                        Type.BOOLEAN, Type.CHECK_BOX, Type.LIST -> {
                            val option = (value as? Double)?.let { optionId -> field.options.firstOrNull { it.id == optionId.toInt() } }
                            spinnerFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, option)
                            if (field.type != Type.CHECK_BOX) checkBoxFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, option?.name.orEmpty())
                        }
                        Type.DATE -> {
                            // Dates arrive as "yyyy-MM-dd" text and are kept as epoch millis, with
                            // 0L meaning no date.
                            val date = (value as? String)?.parseDate("yyyy-MM-dd")?.time ?: 0L
                            dateFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, date)
                        }
                        // City and street values arrive as untyped maps; they are re-serialized to
                        // JSON and parsed into typed objects, and a parse failure is logged and
                        // stored as null. A value that is not a map leaves the existing entry
                        // unchanged.
                        Type.CITY -> (value as? Map<*, *>)?.let { map ->
                            val json = gsonProvider.gson.toJson(map)
                            val city = try {
                                gsonProvider.gson.fromJson(json, LocalityAddress::class.java)
                            } catch (ex: JsonParseException) {
                                ex.printStackTrace()
                                Logger.e(ex)
                                null
                            }
                            cityFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, city)
                        }

                        Type.STREET -> (value as? Map<*, *>)?.let { map ->
                            val json = gsonProvider.gson.toJson(map)
                            val street = try {
                                gsonProvider.gson.fromJson(json, Street::class.java)
                            } catch (ex: JsonParseException) {
                                ex.printStackTrace()
                                Logger.e(ex)
                                null
                            }
                            streetFieldValues.getOrPut(form.name) { mutableMapOf() }[field.name] = FieldData(field.id, street)
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * createOrUpdateForm and onActionClick run on defaultDispatcher, so their events are sent
     * after switching to mainImmediateDispatcher.
     */
    private suspend fun sendEventOnMain(event: Event) = withContext(mainImmediateDispatcher) {
        sendEvent(event)
    }

    /**
     * Rebuilds all rows of the current step: an optional warning, then each block that has at
     * least one visible field as a title followed by its rows, then the consent row on the last
     * step, and finally the action button.
     */
    private suspend fun showItems() = withContext(defaultDispatcher) {
        val items = arrayListOf<CreditBrokerItem>()
        if (warningText.isNotEmpty()) {
            items.add(Warning(warningText))
        }

        // Passed to each row to tell it whether to draw a separator. It is set after a field with
        // a maxLength and cleared after a description or a block title, so e.g. an input with
        // maxLength 10 gives the next row separator = true.
        var separator = false
        val visibleBlocks = visibleFields[currentBlock]
        blocks[currentBlock].forEach { block ->
            val blockName = block.name
            val blockItems = arrayListOf<CreditBrokerItem>()
            block.fields.forEach { field ->
                if (visibleBlocks[blockName]?.contains(field) != true) return@forEach
                val description = field.description
                if (!description.isNullOrEmpty()) {
                    blockItems.add(Description(separator, description))
                    separator = false
                }
                when (field.type) {
                    Type.STRING, Type.INTEGER, Type.DECIMAL -> {
                        val value = textFieldValues[blockName]?.get(field.name)
                        // Some field names override the input type set by the field type; e.g. a
                        // STRING field named "tin" gets a numeric keyboard.
                        val inputType = when {
                            field.name == "passport_number" || field.name == "tin" -> InputType.TYPE_CLASS_NUMBER
                            field.name == "passport_series" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                            else -> when (field.type) {
                                Type.INTEGER -> InputType.TYPE_CLASS_NUMBER
                                Type.DECIMAL -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                            }
                        }
                        blockItems.add(Input(
                                blockName,
                                field.id,
                                field.name,
                                inputType,
                                field.title,
                                field.minLength,
                                field.maxLength,
                                separator,
                                value?.errorRes,
                                (value?.value as? String).orEmpty()
                        ))
                    }
                    Type.PHONE -> {
                        val value = textFieldValues[blockName]?.get(field.name)
                        // An empty phone value is shown as the "+380 " prefix; validation and
                        // submission treat that exact string as empty.
                        val prefix = (value?.value as? String)?.takeIf { it.isNotEmpty() } ?: "+380 "
                        // The user's saved phones are offered to the phone row as formatted
                        // choices.
                        val phones = userManager.user.phones.map { it.title.formatPhone() }
                        blockItems.add(PhoneItem(blockName, field.id, field.name, field.title, phones, separator, value?.errorRes, prefix))
                    }
                    Type.DATE -> {
                        val value = dateFieldValues[blockName]?.get(field.name)
                        val error = value?.errorRes != null
                        // 0L is the no-date marker and is shown as empty text rather than as an
                        // epoch date.
                        val date = (value?.value as? Long)?.takeIf { it != 0L }?.let { Date(it).formatDate("d MMMM yyyy") }
                        blockItems.add(DateItem(blockName, field.id, field.name, field.title, field.minDate, field.maxDate, separator, error, date.orEmpty()))
                    }
                    Type.BOOLEAN, Type.LIST -> {
                        val value = checkBoxFieldValues[blockName]?.get(field.name)
                        val valueStr = (value?.value as? String).orEmpty()
                        val selected = spinnerFieldValues[blockName]?.get(field.name)?.value as? Option
                        val options = field.options.map { it.name }
                        // A spinner is invalid only when text was entered but no option matched
                        // it; an empty spinner counts as valid here, and required-ness is checked
                        // in onActionClick.
                        val isValid = selected != null || valueStr.isEmpty()
                        blockItems.add(Spinner(
                                blockName,
                                field.id,
                                field.name,
                                field.title,
                                options,
                                isValid,
                                separator,
                                value?.errorRes,
                                valueStr
                        ))
                    }
                    Type.CHECK_BOX -> {
                        // The checkbox is checked only when the selected option's name parses
                        // strictly as "true"; any other name or no selection shows it unchecked.
                        val value = (spinnerFieldValues[blockName]?.get(field.name)?.value as? Option)?.name?.toBooleanStrictOrNull() ?: false
                        blockItems.add(
                                CheckBoxItem(
                                        blockName,
                                        field.id,
                                        field.name,
                                        field.title,
                                        separator,
                                        value
                                )
                        )
                    }
                    Type.CITY -> {
                        val value = cityFieldValues[blockName]?.get(field.name)
                        val error = value?.errorRes != null
                        val city = value?.value as? LocalityAddress
                        blockItems.add(City(
                                blockName,
                                field.id,
                                field.name,
                                field.title,
                                separator,
                                error,
                                city
                        ))
                    }
                    Type.STREET -> {
                        val value = streetFieldValues[blockName]?.get(field.name)
                        val street = value?.value as? Street
                        blockItems.add(StreetItem(
                                blockName,
                                field.id,
                                field.name,
                                field.title,
                                separator,
                                value?.errorRes,
                                street
                        ))
                    }
                    else -> Unit
                }
                separator = field.maxLength != null
            }
            // Blocks whose fields are all hidden produce no title and no rows.
            if (blockItems.isNotEmpty()) {
                // The title gets an error flag when the row just before it is an input with an
                // error, so the title can be laid out after an error message.
                val titleAfterError = (items.lastOrNull() as? Input)?.errorRes != null
                items.add(BlockTitle(titleAfterError, block.title))
                separator = false
                items.addAll(blockItems)
            }
        }

        // Same check for the last row before the consent or action row.
        val inputError = (items.lastOrNull() as? Input)?.errorRes != null
        val lastBlock = currentBlock == blocks.lastIndex
        if (lastBlock) {
            val conditionsError = agreementChecked.errorRes != null
            val conditionsAccepted = agreementChecked.value as Boolean
            items.add(ConditionsAgreement(inputError, conditionsError, conditionsAccepted))
            separator = false
        }
        // The button label depends on the step: send on the last step, next on any other.
        items.add(Action(if (lastBlock) SEND_ACTION_RES else NEXT_ACTION_RES, separator))

        _uiState.value = _uiState.value.copy(items = items)
    }

    private fun showTitle() {
        sendEvent(ShowTitle(currentBlock + 1, blocks.size))
    }

    /**
     * Every edit replaces the FieldData without errorRes, so a validation error disappears as soon
     * as the user types.
     */
    private fun changeInputData(blockName: String, fieldId: Int, fieldName: String, value: String): Job = viewModelScope.launch {
        textFieldValues.getOrPut(blockName) { mutableMapOf() }[fieldName] = FieldData(fieldId, value)
        showItemsFlow.emit(Unit)
    }

    /**
     * Sends the visible values of all steps, creates or updates the form, and on success moves on
     * or finishes.
     */
    private fun createOrUpdateForm(): Job = viewModelScope.launch(defaultDispatcher) {
        // getAndUpdate switches to BLOCKING atomically, so two quick taps cannot both pass the
        // check; only the call that saw NONE continues.
        val previousState = _uiState.getAndUpdate { if (it.loadingType == LoadingType.NONE) it.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE) else it }
        if (previousState.loadingType != LoadingType.NONE) return@launch
        // The body maps each block name to a map of field name to value; fields without a usable
        // value are left out. Example: {"order_id": 7, "form_id": 15, "<block>": {"<field>":
        // "text"}}.
        val body = mutableMapOf<String, Any?>("order_id" to orderId)
        if (formId != -1) body["form_id"] = formId
        visibleFields.flatMap { it.entries }.forEach { (blockName, fields) ->
            body[blockName] = fields.mapNotNull { field ->
                when (field.type) {
                    // Strings are trimmed and blank ones omitted; integers and decimals that fail
                    // to parse are omitted rather than sent as text.
                    Type.STRING -> (textFieldValues[blockName]?.get(field.name)?.value as? String)?.trim().takeIf { it?.isNotEmpty() == true }
                    Type.INTEGER -> (textFieldValues[blockName]?.get(field.name)?.value as? String)?.toIntOrNull()
                    Type.DECIMAL -> (textFieldValues[blockName]?.get(field.name)?.value as? String)?.toDoubleOrNull()
                    // A phone equal to the bare prefix is omitted; otherwise only its digits are
                    // sent.
                    Type.PHONE -> (textFieldValues[blockName]?.get(field.name)?.value as? String)?.takeIf { it.isNotEmpty() && it != "+380 " }?.digitsOnly()
                    Type.BOOLEAN, Type.CHECK_BOX, Type.LIST -> (spinnerFieldValues[blockName]?.get(field.name)?.value as? Option)?.id
                    // Dates go back in the same "yyyy-MM-dd" form that parseActiveData reads.
                    Type.DATE -> (dateFieldValues[blockName]?.get(field.name)?.value as? Long)?.takeIf { it != 0L }?.let { Date(it).formatDate("yyyy-MM-dd") }
                    Type.CITY -> cityFieldValues[blockName]?.get(field.name)?.value as? LocalityAddress
                    Type.STREET -> streetFieldValues[blockName]?.get(field.name)?.value as? Street
                    else -> null
                }?.let { value -> field.name to value }
            }.toMap()
        }
        val requestBody = gsonProvider.gson.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType())
        // Only a first-step submission without a known formId creates the form; every other
        // submission updates it.
        val result = if (currentBlock == 0 && formId == -1) {
            apiRepository.createCreditBroker(requestBody)
        } else {
            apiRepository.creditBrokerUpdate(requestBody)
        }
        _uiState.value = _uiState.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // The response's active data is parsed again, so stored values follow the server's
                // copy.
                formId = result.data.additionalInfo?.id ?: -1
                result.data.activeData?.let { parseActiveData(it) }
                // Advances one step, then skips steps with no visible fields, but never past the
                // last step. Example: 4 steps, on step 0, step 1 empty and step 2 not empty, so
                // currentBlock becomes 2 and OpenNextStep(3, 4) is sent.
                if (currentBlock != blocks.lastIndex) {
                    currentBlock++
                    while (currentBlock < blocks.lastIndex) {
                        val block = visibleFields[currentBlock].flatMap { it.value }
                        if (block.isNotEmpty()) break
                        currentBlock++
                    }
                    sendEventOnMain(OpenNextStep(currentBlock + 1, blocks.size))
                } else {
                    // On the last step, success is reported only when the server marks the form
                    // complete; otherwise ShowNotCompleted is sent.
                    if (result.data.additionalInfo?.isComplete == true) {
                        analyticsManager.logFormBrokerSave(true, orderId.toString())
                        sendEventOnMain(ShowSuccess(orderId, formId))
                    } else {
                        analyticsManager.logFormBrokerSave(false, orderId.toString(), "notCompleted")
                        sendEventOnMain(ShowNotCompleted())
                    }
                }
            }
            is ApiResult2.Failure -> {
                // Failure code 178 leads to ShowNoConfirmedPhones instead of the generic
                // bad-request error.
                if (result.code == 178) {
                    analyticsManager.logFormBrokerSave(false, orderId.toString(), "noConfirmedPhones")
                    sendEventOnMain(ShowNoConfirmedPhones())
                } else {
                    analyticsManager.logFormBrokerSave(false, orderId.toString(), "badRequest")
                    _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
                }
            }
            is ApiResult2.ConnectionError -> {
                _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    fun onPersonalInfoEditClick() {
        sendEvent(ShowPersonalInfoEdit)
    }

    fun onConditionsClick() {
        sendEvent(ShowAgreement(agreementChecked.value as Boolean))
    }

    /**
     * Storing a fresh FieldData also clears the consent error set by onActionClick.
     */
    fun onConditionsAgreementCheckChanged(checked: Boolean): Job = viewModelScope.launch {
        agreementChecked = FieldData(-1, checked)
        showItems()
    }

    /**
     * Validates the visible fields of the current step and, on the last step, the consent. Failing
     * fields get an errorRes in their value map. With no errors the step is submitted; otherwise
     * rows are rebuilt and the list scrolls to the first failing field.
     */
    fun onActionClick(): Job = viewModelScope.launch(defaultDispatcher) {
        val lastBlock = currentBlock == blocks.lastIndex
        var firstError: Pair<Block, Field>? = null
        // Each entry is a field name and whether it failed for being empty (true) or for length or
        // pattern (false); the list is used only to check whether anything failed.
        val rawErrors = mutableListOf<Pair<String, Boolean>>()
        visibleFields[currentBlock].forEach { (blockName, fields) ->
            fields.forEach { field ->
                when (field.type) {
                    Type.STRING, Type.INTEGER, Type.DECIMAL -> {
                        val value = (textFieldValues[blockName]?.get(field.name)?.value as? String)?.trim()
                        // A blank required value is reset to "" with the empty-field error; a
                        // non-empty value is checked for minimum length before pattern. Example:
                        // minLength 9 and "AB123" gives the min-length error, and the pattern is
                        // not tested.
                        if (value.isNullOrBlank() && field.required) {
                            rawErrors.add(field.name to true)
                            if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                            textFieldValues.getOrPut(blockName) { mutableMapOf() }[field.name] = FieldData(field.id, "", EMPTY_FIELD_ERROR_RES)
                        } else if (!value.isNullOrEmpty()) {
                            val pattern = field.pattern
                            val minLength = field.minLength
                            if (minLength != null && value.length < minLength) {
                                rawErrors.add(field.name to false)
                                if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                                textFieldValues[blockName]?.put(field.name, FieldData(field.id, value, MIN_LENGTH_ERROR_RES))
                            } else if (pattern != null && !pattern.buildRegex().matches(value)) {
                                rawErrors.add(field.name to false)
                                if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                                textFieldValues[blockName]?.put(field.name, FieldData(field.id, value, PATTERN_ERROR_RES))
                            }
                        }
                    }
                    Type.PHONE -> {
                        val value = textFieldValues[blockName]?.get(field.name)?.value as? String
                        // The bare prefix counts as empty; the pattern is matched against digits
                        // only, e.g. "+380 50 123 45 67" is tested as "380501234567".
                        if ((value.isNullOrBlank() || value == "+380 ") && field.required) {
                            rawErrors.add(field.name to true)
                            if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                            textFieldValues.getOrPut(blockName) { mutableMapOf() }[field.name] = FieldData(field.id, "", EMPTY_FIELD_ERROR_RES)
                        } else if (value?.isNotEmpty() == true && value != "+380 ") {
                            val pattern = field.pattern
                            if (pattern != null && !pattern.buildRegex().matches(value.digitsOnly())) {
                                rawErrors.add(field.name to false)
                                if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                                textFieldValues[blockName]?.put(field.name, FieldData(field.id, value, PATTERN_ERROR_RES))
                            }
                        }
                    }
                    Type.DATE -> {
                        val value = dateFieldValues[blockName]?.get(field.name)?.value as? Long
                        // 0L counts as no date, the same as a missing entry.
                        if ((value == null || value == 0L) && field.required) {
                            rawErrors.add(field.name to true)
                            if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                            dateFieldValues.getOrPut(blockName) { mutableMapOf() }[field.name] = FieldData(field.id, 0L, EMPTY_FIELD_ERROR_RES)
                        }
                    }
                    // The empty error goes into the spinner text map because that is where
                    // showItems reads errorRes for spinners; CHECK_BOX fields are not validated.
                    Type.BOOLEAN, Type.LIST -> {
                        val value = spinnerFieldValues[blockName]?.get(field.name)?.value as? Option
                        if (value == null && field.required) {
                            rawErrors.add(field.name to true)
                            if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                            checkBoxFieldValues.getOrPut(blockName) { mutableMapOf() }[field.name] = FieldData(field.id, "", EMPTY_FIELD_ERROR_RES)
                        }
                    }
                    Type.CITY -> {
                        val value = cityFieldValues[blockName]?.get(field.name)?.value as? LocalityAddress
                        if (field.required && value == null) {
                            rawErrors.add(field.name to true)
                            if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                            cityFieldValues.getOrPut(blockName) { mutableMapOf() }[field.name] = FieldData(field.id, null, EMPTY_FIELD_ERROR_RES)
                        }
                    }
                    Type.STREET -> {
                        val value = streetFieldValues[blockName]?.get(field.name)?.value as? Street
                        if (field.required && value == null) {
                            rawErrors.add(field.name to true)
                            if (firstError == null) firstError = blocks[currentBlock].first { it.name == blockName } to field
                            streetFieldValues.getOrPut(blockName) { mutableMapOf() }[field.name] = FieldData(field.id, null, EMPTY_FIELD_ERROR_RES)
                        }
                    }
                    else -> Unit
                }
            }
        }
        // On the last step, the consent must be checked; its error is stored on agreementChecked
        // for showItems to render.
        val conditionsNotAccepted = lastBlock && agreementChecked.value as Boolean == false
        if (conditionsNotAccepted) {
            rawErrors.add("conditions" to true)
            agreementChecked = agreementChecked.copy(errorRes = EMPTY_FIELD_ERROR_RES)
        }
        if (rawErrors.isEmpty()) {
            createOrUpdateForm()
        } else {
            // Rows are rebuilt first so the index lookup below searches the rows that now carry
            // the errors.
            showItems()
            // Finds the row with the same block and field name as the first failing field; -1
            // means no such row, and then no scroll is sent.
            firstError?.let { (block, field) ->
                val index = _uiState.value.items.indexOfFirst {
                    when (it) {
                        is Input -> it.blockName == block.name && it.fieldName == field.name
                        is PhoneItem -> it.blockName == block.name && it.fieldName == field.name
                        is DateItem -> it.blockName == block.name && it.fieldName == field.name
                        is Spinner -> it.blockName == block.name && it.fieldName == field.name
                        is CheckBoxItem -> it.blockName == block.name && it.fieldName == field.name
                        is City -> it.blockName == block.name && it.fieldName == field.name
                        is StreetItem -> it.blockName == block.name && it.fieldName == field.name
                        else -> false
                    }
                }
                if (index != -1) sendEventOnMain(ScrollToItem(index))
            }
        }
    }

    fun onInputTextChanged(item: CreditBrokerItem.Input, text: CharSequence?): Job = viewModelScope.launch {
        changeInputData(item.blockName, item.fieldId, item.fieldName, text?.toString().orEmpty())
    }

    fun onInputClick(item: CreditBrokerItem.Input) {
        item.blockName
        item.fieldName
    }

    fun onPhoneTextChanged(item: CreditBrokerItem.Phone, text: CharSequence?): Job = viewModelScope.launch {
        changeInputData(item.blockName, item.fieldId, item.fieldName, text?.toString().orEmpty())
    }

    fun onPhoneClick(item: CreditBrokerItem.Phone) {
        item.blockName
        item.fieldName
    }

    /**
     * The field is looked up in the current step by block and field name. The option is matched by
     * its display name, so text matching no option stores a null Option while keeping the text.
     */
    fun onSpinnerValueChanged(item: CreditBrokerItem.Spinner, text: CharSequence?): Job = viewModelScope.launch {
        val field = blocks[currentBlock]
                .first { item.blockName == it.name }.fields
                .first { item.fieldName == it.name }
        val option = field.options.firstOrNull { it.name == text?.toString() }
        spinnerFieldValues.getOrPut(item.blockName) { mutableMapOf() }[item.fieldName] = FieldData(item.fieldId, option)
        checkBoxFieldValues.getOrPut(item.blockName) { mutableMapOf() }[item.fieldName] = FieldData(item.fieldId, text?.toString().orEmpty())
        // Goes through the 350 ms debounce, which recomputes visibility before re-rendering.
        formVisibleFieldsAndShowItemsFlow.emit(Unit)
    }

    /**
     * Opens the date chooser at the stored date, or at the current time when none is set, with
     * optional bounds from the field's "yyyy-MM-dd" limits.
     */
    fun onDateClick(item: CreditBrokerItem.Date) {
        val value = dateFieldValues[item.blockName]?.get(item.fieldName)
        val calendar = TimeZone.getDefault()
        val now = dateProvider.now()
        val date = (value?.value as? Long)?.takeIf { it != 0L } ?: now.time
        // Adding the zone offset makes the UTC fields of each instant equal its local clock time;
        // e.g. in a zone at UTC+2, 22:00 UTC (00:00 local) becomes 00:00 UTC.
        val initSelection = date + calendar.getOffset(date)
        val minDate = item.minDate?.parseDate("yyyy-MM-dd")?.time?.let { it + calendar.getOffset(it) }
        val maxDate = item.maxDate?.parseDate("yyyy-MM-dd")?.time?.let { it + calendar.getOffset(it) }
        sendEvent(ShowDateChooser(item, initSelection, minDate, maxDate))
    }

    /**
     * The picked time is stored as received, and rendering waits for the debounced flow.
     */
    fun onDateChosen(item: CreditBrokerItem.Date, time: Long): Job = viewModelScope.launch {
        dateFieldValues.getOrPut(item.blockName) { mutableMapOf() }[item.fieldName] = FieldData(item.fieldId, time)
        showItemsFlow.emit(Unit)
    }

    /**
     * Only applies when a city row was clicked first; the result is dropped otherwise, and
     * selectedCity is cleared in both cases.
     */
    fun onCityChosen(localityAddress: LocalityAddress): Job = viewModelScope.launch {
        selectedCity?.let {
            val oldValue = cityFieldValues[it.blockName]?.get(it.fieldName)?.value as? LocalityAddress
            // Replaces the block's whole city map, so only this field's city remains for the
            // block.
            cityFieldValues[it.blockName] = mutableMapOf(it.fieldName to FieldData(it.fieldId, localityAddress))
            // A different city clears all street values of the block, since a street is picked
            // within a city; an unchanged city skips the re-render.
            if (localityAddress != oldValue) {
                streetFieldValues[it.blockName] = mutableMapOf()
                showItems()
            }
        }
        selectedCity = null
    }

    /**
     * Stores the street under the row saved by onStreetClick, then clears the saved row.
     */
    fun onStreetChosen(street: Street): Job = viewModelScope.launch {
        selectedStreet?.let {
            streetFieldValues[it.blockName] = mutableMapOf(it.fieldName to FieldData(it.fieldId, street))
            showItems()
        }
        selectedStreet = null
    }

    fun onCityClick(item: CreditBrokerItem.City) {
        selectedCity = item
        sendEvent(ShowChooseCity(item.title))
    }

    /**
     * The street chooser needs a city: the first city value stored for the same block is used.
     */
    fun onStreetClick(item: CreditBrokerItem.Street): Job = viewModelScope.launch {
        selectedStreet = item
        val cityData = cityFieldValues[item.blockName]?.values?.firstOrNull()
        val error = cityData?.errorRes
        val city = cityData?.value as? LocalityAddress
        // The chooser opens only when that city exists and has no error; otherwise the street row
        // gets the city-not-chosen error and the rows are redrawn.
        if (cityData != null && error == null && city != null) {
            sendEvent(ShowChooseStreet(item.title, city))
        } else {
            streetFieldValues[item.blockName] = mutableMapOf(item.fieldName to FieldData(item.fieldId, null, CITY_NOT_CHOSEN_ERROR_RES))
            showItems()
        }
    }

    /**
     * The checked state is mapped to the field's option whose name parses strictly as "true" or
     * "false"; when none matches, a null Option is stored.
     */
    fun onCheckBoxCheckedChanged(item: CreditBrokerItem.CheckBox, checked: Boolean): Job = viewModelScope.launch {
        val value = blocks[currentBlock].firstOrNull { it.name == item.blockName }?.fields?.firstOrNull { it.name == item.fieldName }?.options?.firstOrNull { it.name.toBooleanStrictOrNull() == checked }
        spinnerFieldValues.getOrPut(item.blockName) { mutableMapOf() }[item.fieldName] = FieldData(item.fieldId, value)
        // Visibility is recomputed at once, without the debounce, because checkbox options can
        // show or hide other fields.
        formVisibleFieldsByStepsByBlocks()
        showItems()
    }

    /**
     * Steps back once, then keeps going back past steps with no visible fields, stopping at step
     * 0.
     */
    fun onBackClick(): Job = viewModelScope.launch {
        if (currentBlock > 0) currentBlock--
        while (currentBlock > 0) {
            val block = visibleFields[currentBlock].flatMap { it.value }
            if (block.isNotEmpty()) break
            currentBlock--
        }
    }

    companion object {
        // String resource ids.
        private const val CITY_NOT_CHOSEN_ERROR_RES = R.string.credit_broker_form_city_not_chosen_error
        private const val NEXT_ACTION_RES = R.string.credit_broker_form_next_action
        private const val PATTERN_ERROR_RES = R.string.credit_broker_form_pattern_error
        private const val MIN_LENGTH_ERROR_RES = R.string.credit_broker_form_min_length_error
        private const val EMPTY_FIELD_ERROR_RES = R.string.credit_broker_form_empty_field_error
        private const val SEND_ACTION_RES = R.string.credit_broker_form_send_action
    }
}
