/*
 * Runs a multi-step credit application form whose layout, made of steps, blocks and fields, comes
 * from the API. creditBrokerForm() loads that layout and any saved answers. parseActiveData()
 * spreads the answers into per-type value maps, keyed by block name and then field name.
 * formVisibleFieldsByStepsByBlocks() uses the selected options to decide which fields are visible,
 * and showItems() turns the current step into list items published through formState. Input
 * callbacks update the maps and trigger rebuilds, some of them debounced. onActionClick()
 * validates the current step and then createOrUpdateForm() sends every visible value and moves to
 * the next step, or finishes the form on the last one. Because showItems() indexes visibleFields
 * by currentStep, visibility must be computed after steps is set and before any rebuild.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

import android.text.InputType
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult.Block
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult.Block.Field
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult.Block.Field.Option
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.provider.GsonHolder
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.AgreementItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.BlockTitleItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.ButtonItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.CheckBoxItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.CityItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.DateItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.HintItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.PhoneItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.SpinnerItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.StreetItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.TextItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.WarningItem
import ua.com.eldera.shop.utils.exts.cleanPhone
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.utils.exts.toPatternRegex

/**
 * A [ViewModel] for a credit broker form screen.
 */
class CreditBrokerFormViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val analyticsManager: AnalyticsManager,
    savedStateHandle: SavedStateHandle,
    private val mainImmediateDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {
    /**
     * Single source of the screen's state. Its loadingType also works as a busy flag: both network
     * methods return early unless it is NONE.
     */
    private val formState = MutableStateFlow(UiState())
    /**
     * Read-only LiveData view of formState for the screen.
     */
    val state: LiveData<UiState> = formState.asLiveData()

    /**
     * -1 means no order. It is read from the saved state in init and sent as "order_id" in every
     * create or update request.
     */
    private var orderId = -1
    /**
     * Stays -1 until a response carries additionalInfo.id. While it is -1 on step 0,
     * createOrUpdateForm() calls createForm; otherwise it calls updateForm and also sends
     * "form_id". Each successful response overwrites it, so a response without additionalInfo sets
     * it back to -1.
     */
    private var formId = -1

    /**
     * The city item whose chooser is open. onCityChosen() writes into this item's block and field,
     * then clears it.
     */
    private var selectedCity: CityItem? = null
    /**
     * The street item whose chooser is open, set by onStreetClick() and cleared by
     * onStreetChosen().
     */
    private var selectedStreet: StreetItem? = null

    /**
     * Filled from getForm. When it is non-empty, showItems() puts a WarningItem at the top of
     * every step.
     */
    private var warningText = ""

    // current form steps
    private var steps: List<List<CreditBrokerFormResult.Block>> = emptyList()

    // visible fields of every step by block name
    private var visibleFields: List<Map<String, List<CreditBrokerFormResult.Block.Field>>> = emptyList()

    // current step
    private var currentStep = 0

    // field values by block name and field name
    private val textValues: MutableMap<String, MutableMap<String, FieldData<String>>> = mutableMapOf()
    /**
     * Dates are held as epoch millis. 0L means no date is chosen, both in validation and when
     * sending.
     */
    private val dateValues: MutableMap<String, MutableMap<String, FieldData<Long>>> = mutableMapOf()
    /**
     * The selected Option for CHECK_BOX, BOOLEAN and LIST fields. Its id is what gets sent, and it
     * is the only input to the visibility rules; a null value means nothing is selected.
     */
    private val optionValues: MutableMap<String, MutableMap<String, FieldData<Option?>>> = mutableMapOf()
    /**
     * The text shown by BOOLEAN and LIST spinners, plus their validation error. It is kept beside
     * optionValues, so the text can be set while no matching Option exists.
     */
    private val booleanValues: MutableMap<String, MutableMap<String, FieldData<String>>> = mutableMapOf()
    /**
     * Chosen locality per city field. A null value with an errorRes marks a required field that is
     * still empty.
     */
    private val cityValues: MutableMap<String, MutableMap<String, FieldData<LocalityAddress?>>> = mutableMapOf()
    /**
     * Chosen street per street field. onCityChosen() clears the block's entry when the city
     * changes.
     */
    private val streetValues: MutableMap<String, MutableMap<String, FieldData<Street?>>> = mutableMapOf()
    /**
     * Agreement checkbox shown on the last step. It is not a server field, hence id -1. Its value
     * must be true before the last step can be sent.
     */
    private var agreementField: FieldData<Boolean> = FieldData(-1, false)

    /**
     * Signal from text and phone edits. Only a debounced collector reads it, which then rebuilds
     * the items.
     */
    private val itemsFlow = MutableSharedFlow<Unit>()
    /**
     * Signal from spinner changes. Its collector recomputes visibility before rebuilding, because
     * a new option can show or hide fields.
     */
    private val visibleFieldsFlow = MutableSharedFlow<Unit>()

    /**
     * The collectors start before anything else runs. With debounce(500), a burst of keystrokes
     * causes one rebuild, 500 ms after the last emit.
     */
    init {
        itemsFlow.debounce(500).launchAndCollect(viewModelScope) { showItems() }
        // The order matters: showItems() reads visibleFields, so it must run after the
        // recomputation.
        visibleFieldsFlow.debounce(350).launchAndCollect(viewModelScope) {
            formVisibleFieldsByStepsByBlocks()
            showItems()
        }

        // The ids come from the navigation arguments. A missing key becomes -1.
        orderId = savedStateHandle.get<Int>("orderId") ?: -1
        formId = savedStateHandle.get<Int>("formId") ?: -1

        // no order to fill the form for
        if (orderId == -1) close()
    }

    // fills the field values from the form's active data
    private suspend fun parseActiveData(activeData: Map<String, Map<String, Any?>>) = withContext(defaultDispatcher) {
        (steps.flatten()).forEach { block ->
            val blockName = block.name
            // A null blockData, meaning no saved data for the block, still gives each handled
            // field an entry with an empty, 0L or null value. Existing entries are replaced, which
            // also drops any validation error.
            val blockData = activeData[blockName]
            block.fields.forEach { field ->
                val fieldId = field.id
                val fieldName = field.name
                // Only values of the expected Kotlin type are read: numbers are cast to Double and
                // dates to String. Any other type falls back to the empty value.
                when (field.type) {
                    Field.Type.STRING, Field.Type.PHONE -> {
                        // A non-String or missing value becomes "".
                        val fieldValue = blockData?.get(fieldName) as? String ?: ""
                        val fieldData = FieldData(fieldId, fieldValue)
                        textValues[blockName]?.set(fieldName, fieldData)
                            ?: run { textValues[blockName] = mutableMapOf(fieldName to fieldData) }
                    }
                    Field.Type.INTEGER -> {
                        // A Double is truncated to Int text, for example 25.0 becomes 25 and then
                        // "25". Any other value becomes "".
                        val fieldValue = (blockData?.get(fieldName) as? Double)?.toInt()?.toString() ?: ""
                        val fieldData = FieldData(fieldId, fieldValue)
                        textValues[blockName]?.set(fieldName, fieldData)
                            ?: run { textValues[blockName] = mutableMapOf(fieldName to fieldData) }
                    }
                    Field.Type.DECIMAL -> {
                        // Uses Double.toString(), so 12.5 gives "12.5" and 12.0 gives "12.0".
                        val fieldValue = (blockData?.get(fieldName) as? Double)?.toString() ?: ""
                        val fieldData = FieldData(fieldId, fieldValue)
                        textValues[blockName]?.set(fieldName, fieldData)
                            ?: run { textValues[blockName] = mutableMapOf(fieldName to fieldData) }
                    }
                    Field.Type.CHECK_BOX, Field.Type.BOOLEAN, Field.Type.LIST -> {
                        // The saved value is an option id. For example 3.0 becomes 3, which picks
                        // the option with id 3. An unknown id leaves the option null.
                        val optionId = (blockData?.get(fieldName) as? Double)?.toInt()
                        val option = optionId?.let { id -> field.options.firstOrNull { it.id == id } }
                        val fieldData = FieldData(fieldId, option)
                        optionValues[blockName]?.set(fieldName, fieldData)
                            ?: run { optionValues[blockName] = mutableMapOf(fieldName to fieldData) }

                        // BOOLEAN and LIST spinners also need the option name as their shown text.
                        // A checkbox reads only the Option.
                        if (field.type != Field.Type.CHECK_BOX) {
                            val stringField = FieldData(fieldId, option?.name ?: "")
                            booleanValues[blockName]?.set(fieldName, stringField)
                                ?: run { booleanValues[blockName] = mutableMapOf(fieldName to stringField) }
                        }
                    }
                    Field.Type.DATE -> {
                        // A "yyyy-MM-dd" string is parsed in the default time zone, giving local
                        // midnight in millis. A missing value becomes 0L, meaning unset.
                        val selectionInMillis =
                            (blockData?.get(fieldName) as? String)
                                ?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it)?.time }
                                ?: 0L
                        val fieldData = FieldData(fieldId, selectionInMillis)
                        dateValues[blockName]?.set(fieldName, fieldData)
                            ?: run { dateValues[blockName] = mutableMapOf(fieldName to fieldData) }
                    }
                    Field.Type.CITY -> {
                        // A nested JSON object arrives as a Map. It is serialized back to JSON and
                        // read as LocalityAddress. On JsonParseException the exception goes to
                        // f.a.a.c and the field is stored as null.
                        val city = (blockData?.get(fieldName) as? Map<*, *>)?.let {
                            val json = GsonHolder.instance.toJson(it, object : TypeToken<Map<*, *>>() {}.type)
                            try {
                                GsonHolder.instance.fromJson<LocalityAddress>(
                                    json,
                                    object : TypeToken<LocalityAddress>() {}.type
                                )
                            } catch (e: JsonParseException) {
                                f.a.a.c(e)
                                null
                            }
                        }
                        val fieldData = FieldData(fieldId, city)
                        cityValues[blockName]?.set(fieldName, fieldData)
                            ?: run { cityValues[blockName] = mutableMapOf(fieldName to fieldData) }
                    }
                    Field.Type.STREET -> {
                        // Same round trip as for cities, but into Street. A parse failure stores
                        // null.
                        val street = (blockData?.get(fieldName) as? Map<*, *>)?.let {
                            val json = GsonHolder.instance.toJson(it, object : TypeToken<Map<*, *>>() {}.type)
                            try {
                                GsonHolder.instance.fromJson<Street>(json, object : TypeToken<Street>() {}.type)
                            } catch (e: JsonParseException) {
                                f.a.a.c(e)
                                null
                            }
                        }
                        val fieldData = FieldData(fieldId, street)
                        streetValues[blockName]?.set(fieldName, fieldData)
                            ?: run { streetValues[blockName] = mutableMapOf(fieldName to fieldData) }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Callers run on defaultDispatcher, so events are posted by switching to
     * mainImmediateDispatcher before eventSource is assigned.
     */
    private suspend fun sendEventOnMain(event: Event) =
        withContext(mainImmediateDispatcher) { eventSource.value = event }

    /**
     * Rebuilds the whole item list for currentStep from the layout, the visibility map and the
     * value maps. It needs steps and visibleFields to be filled and to share the same indexes.
     */
    private suspend fun showItems() = withContext(defaultDispatcher) {
        val items = mutableListOf<CreditBrokerItem>()
        // warning text above the form, if any
        if (warningText.isNotEmpty()) items.add(WarningItem(title = warningText))

        // Passed as `first` to the next item built. It is set after each visible field to whether
        // that field has a maxLength. A hint, a block title or the agreement item clear it. At the
        // end it becomes the button's hasDivider.
        var needToShowHint = false
        val blocks = visibleFields[currentStep]
        val steps = steps[currentStep]
        steps.forEach { block ->
            val blockName = block.name
            val blockItems = mutableListOf<CreditBrokerItem>()
            block.fields.forEach { field ->
                val fieldItems = mutableListOf<CreditBrokerItem>()
                val fieldId = field.id
                val fieldName = field.name
                // show only the fields visible on this step
                blocks[blockName]?.takeIf { it.contains(field) }?.let {
                    val description = field.description
                    // A non-empty description adds a HintItem before the field. The hint takes the
                    // pending `first` flag, so the field item itself gets false.
                    if (!description.isNullOrEmpty()) {
                        fieldItems.add(HintItem(first = needToShowHint, hint = description))
                        needToShowHint = false
                    }
                    when (field.type) {
                        Field.Type.STRING, Field.Type.INTEGER, Field.Type.DECIMAL -> {
                            val fieldData = textValues[blockName]?.get(fieldName)
                            // The branches are tried in order. passport_series uses capital
                            // letters; passport_number, tin and any INTEGER field use plain
                            // digits; DECIMAL allows a decimal point; everything else capitalizes
                            // words. A DECIMAL field named "tin" therefore gets plain digits.
                            val fieldInputType = when {
                                fieldName == "passport_series" -> InputType.TYPE_CLASS_TEXT or
                                        InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                                fieldName == "passport_number" || fieldName == "tin" ||
                                        field.type == Field.Type.INTEGER -> InputType.TYPE_CLASS_NUMBER
                                field.type == Field.Type.DECIMAL -> InputType.TYPE_CLASS_NUMBER or
                                        InputType.TYPE_NUMBER_FLAG_DECIMAL
                                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                            }
                            fieldItems.add(
                                TextItem(
                                    first = needToShowHint,
                                    blockName = blockName,
                                    fieldId = fieldId,
                                    fieldName = fieldName,
                                    inputType = fieldInputType,
                                    title = field.title,
                                    minLength = field.minLength,
                                    maxLength = field.maxLength,
                                    error = fieldData?.errorRes,
                                    value = fieldData?.value ?: ""
                                )
                            )
                        }
                        Field.Type.PHONE -> {
                            val fieldData: FieldData<String>? = textValues[blockName]?.get(fieldName)
                            // A missing or empty value shows the "+380 " prefix. Validation and
                            // sending both treat that exact string as empty.
                            val phone: String =
                                fieldData?.let { it.value.ifEmpty { null } } ?: "+380 "

                            fieldItems.add(
                                PhoneItem(
                                    blockName = blockName,
                                    fieldId = fieldId,
                                    fieldName = fieldName,
                                    title = field.title,
                                    phones = userManager.getUser().phones.map { it.title.formatPhone() },
                                    first = needToShowHint,
                                    error = fieldData?.errorRes,
                                    value = phone
                                )
                            )
                        }
                        Field.Type.BOOLEAN, Field.Type.LIST -> {
                            val fieldData: FieldData<String>? = booleanValues[blockName]?.get(fieldName)
                            // The spinner is enabled when an option is selected or its text is
                            // empty. Text with no matching option, for example text set by
                            // onSpinnerValueChanged that equals no option name, disables it.
                            val value = fieldData?.value ?: ""
                            val option = optionValues[blockName]?.get(fieldName)?.value
                            fieldItems.add(
                                SpinnerItem(
                                    blockName = blockName,
                                    fieldId = fieldId,
                                    fieldName = fieldName,
                                    title = field.title,
                                    values = field.options.map { it.name },
                                    isEnabled = option != null || value.isEmpty(),
                                    first = needToShowHint,
                                    error = fieldData?.errorRes,
                                    selectedValue = value
                                )
                            )
                        }
                        Field.Type.DATE -> {
                            val fieldData: FieldData<Long>? = dateValues[blockName]?.get(fieldName)
                            // DateItem takes only a flag, not the message, so any errorRes counts
                            // as an error.
                            val shouldShowError = fieldData?.errorRes != null

                            // 0L or a missing entry shows an empty string. Any other value is
                            // formatted as "d MMMM yyyy".
                            val date = fieldData?.let {
                                if (it.value != 0L) {
                                    Date(it.value).formatDate("d MMMM yyyy")
                                } else {
                                    null
                                }
                            }.orEmpty()

                            fieldItems.add(
                                DateItem(
                                    blockName = blockName,
                                    fieldId = fieldId,
                                    fieldName = fieldName,
                                    title = field.title,
                                    minDate = field.minDate,
                                    maxDate = field.maxDate,
                                    first = needToShowHint,
                                    error = shouldShowError,
                                    date = date
                                )
                            )
                        }
                        Field.Type.CHECK_BOX -> {
                            val fieldData: FieldData<Option?>? = optionValues[blockName]?.get(fieldName)
                            // The box is checked only when the selected option's name is exactly
                            // "true". A null option, "True" or any other text leaves it unchecked.
                            val isChecked = (fieldData?.value)?.name?.toBooleanStrictOrNull() ?: false
                            fieldItems.add(
                                CheckBoxItem(
                                    blockName = blockName,
                                    fieldId = fieldId,
                                    fieldName = fieldName,
                                    title = field.title,
                                    first = needToShowHint,
                                    isChecked = isChecked
                                )
                            )
                        }
                        Field.Type.CITY -> {
                            val fieldData: FieldData<LocalityAddress?>? = cityValues[blockName]?.get(fieldName)
                            // Like dates, the city item gets only a boolean error.
                            val shouldShowError = fieldData?.errorRes != null
                            fieldItems.add(
                                CityItem(
                                    blockName = blockName,
                                    fieldId = fieldId,
                                    fieldName = fieldName,
                                    title = field.title,
                                    first = needToShowHint,
                                    error = shouldShowError,
                                    city = fieldData?.value
                                )
                            )
                        }
                        Field.Type.STREET -> {
                            val fieldData: FieldData<Street?>? = streetValues[blockName]?.get(fieldName)
                            fieldItems.add(
                                StreetItem(
                                    blockName = blockName,
                                    fieldId = fieldId,
                                    fieldName = fieldName,
                                    title = field.title,
                                    first = needToShowHint,
                                    error = fieldData?.errorRes,
                                    street = fieldData?.value
                                )
                            )
                        }
                        else -> Unit
                    }
                    // This runs after every visible field, whatever its type. For example, a field
                    // with maxLength 10 makes the next hint or field item get first = true.
                    needToShowHint = field.maxLength != null
                }
                blockItems.addAll(fieldItems)
            }
            // A block with no visible fields gets no title. The title shows a divider when the
            // item just before it is a TextItem with an error.
            if (blockItems.isNotEmpty()) {
                items.add(BlockTitleItem(needDividerVisible = items.lastOrNull()?.takeIf { it is TextItem }?.let { (it as TextItem).error != null } ?: false, title = block.title))
                // The block's items were already built, so this reset only affects the first item
                // of the next block.
                needToShowHint = false
                items.addAll(blockItems)
            }
        }

        // Compares against the step count of the property, not the shadowing local list.
        val isLastStep = currentStep == this@CreditBrokerFormViewModel.steps.size - 1

        // add dynamic buttons
        val shouldShowError = items.lastOrNull()?.takeIf { it is TextItem }?.let { (it as TextItem).error != null } ?: false
        if (isLastStep) {
            items.add(
                AgreementItem(
                    hasDivider = shouldShowError,
                    error = agreementField.errorRes != null,
                    checked = agreementField.value
                )
            )
            // The agreement consumes the flag, so on the last step the button never gets a
            // divider.
            needToShowHint = false
        }
        // On the last step the button saves; on the others it continues. hasDivider is true only
        // when the last visible field had a maxLength.
        items.add(ButtonItem(buttonTitle = if (isLastStep) R.string.credit_broker_save_only_ua else R.string.credit_broker_continue_only_ua, hasDivider = needToShowHint))

        // The item list is replaced as a whole. copy keeps the current loading and error values.
        formState.value = formState.value.copy(items = items)
    }

    /**
     * Shows a 1-based step number, for example currentStep 0 of 3 steps gives ShowTitle(1, 3). It
     * assigns eventSource directly, so it is called only from main-thread code.
     */
    private fun updateTitle() {
        eventSource.value = ShowTitle(currentStep + 1, this@CreditBrokerFormViewModel.steps.size)
    }

    /**
     * Storing a new FieldData without errorRes clears any validation message. The message
     * disappears from the screen once the debounced rebuild runs, 500 ms after the last edit.
     */
    private fun changeInputData(blockName: String, fieldId: Int, fieldName: String, value: String) =
        viewModelScope.launch {
            val fieldData = FieldData(fieldId, value)
            textValues[blockName]?.set(fieldName, fieldData)
                ?: run { textValues[blockName] = mutableMapOf(fieldName to fieldData) }

            itemsFlow.emit(Unit)
        }

    // sends the visible fields of the form; the form is created on the first step
    private fun createOrUpdateForm() =
        viewModelScope.launch(defaultDispatcher) {
            // getAndUpdate moves to BLOCKING only when idle, in one atomic step. The returned
            // previous state shows whether this call won, so a second tap during a request returns
            // on the next line.
            val previousState = formState.getAndUpdate { if (it.loadingType == LoadingType.NONE) it.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE) else it }
            if (previousState.loadingType != LoadingType.NONE) return@launch

            // The body holds order_id, form_id once known, and one map of field name to value for
            // each visible block of every step, not just the current one.
            val map = mutableMapOf<String, Any?>("order_id" to orderId)
            if (formId != -1) map["form_id"] = formId

            (visibleFields.flatMap { it.entries }).forEach { blockEntry ->
                val blockName = blockEntry.key
                // Fields with no value are left out, so a block with nothing filled in is sent as
                // an empty map.
                val fieldValues = mutableListOf<Pair<String, Any>>()
                blockEntry.value.forEach { field ->
                    val fieldName = field.name

                    val fieldValue: Any? = when (field.type) {
                        Field.Type.STRING -> textValues[blockName]?.get(fieldName)?.value
                            ?.let { if (it.isEmpty()) null else it }
                        Field.Type.INTEGER -> textValues[blockName]?.get(fieldName)?.value?.toIntOrNull()
                        Field.Type.DECIMAL -> textValues[blockName]?.get(fieldName)?.value?.toDoubleOrNull()
                        Field.Type.PHONE -> textValues[blockName]?.get(fieldName)?.value
                            ?.takeIf { it.isNotEmpty() && it != "+380 " }
                            ?.cleanPhone()
                        Field.Type.BOOLEAN, Field.Type.CHECK_BOX, Field.Type.LIST -> (optionValues[blockName]?.get(fieldName)?.value)?.id
                        Field.Type.DATE -> dateValues[blockName]?.get(fieldName)?.value?.let { if (it == 0L) null else Date(it).formatDate("yyyy-MM-dd") }
                        Field.Type.CITY -> cityValues[blockName]?.get(fieldName)?.value
                        Field.Type.STREET -> streetValues[blockName]?.get(fieldName)?.value
                        else -> null
                    }

                    fieldValue?.let { fieldValues.add(fieldName to it) }
                }
                map[blockName] = fieldValues.toMap()
            }

            val json = GsonHolder.instance.toJson(map, object : TypeToken<Map<String, Any?>>() {}.type)

            val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
            // A form is created only on step 0 with no formId. Once a success sets formId, later
            // calls update the form.
            val apiResult = if (currentStep == 0 && formId == -1) apiRepository.createForm(requestBody)
            else apiRepository.updateForm(requestBody)

            // Loading ends before the result is handled. The error branches set loadingType again
            // together with their errorType.
            formState.value = formState.value.copy(loadingType = LoadingType.NONE)

            when (apiResult) {
                is ApiResult.Success -> {
                    // A success without additionalInfo resets formId to -1, so the next step-0
                    // send would create a form again.
                    formId = apiResult.data.additionalInfo?.id ?: -1
                    // The server's copy of the answers overwrites the local values and clears
                    // their errors.
                    apiResult.data.activeData?.let { parseActiveData(it) }
                }
                is ApiResult.Error -> {
                    // error code for a user without confirmed phones
                    if (apiResult.code == 178) {
                        // This path sets no error state. It only logs and sends NoConfirmedPhones
                        // to the screen.
                        analyticsManager.logError("FormBroker", "formBroker", "noConfirmedPhones", orderId.toString())
                        analyticsManager.onMakeCreditApplicationCompleted(false, orderId.toString(), "noConfirmedPhones")
                        sendEventOnMain(NoConfirmedPhones())
                    } else {
                        // Any other error code shows BAD_REQUEST. onRetryClick() then resends,
                        // because steps is already filled.
                        analyticsManager.logError("FormBroker", "formBroker", "badRequest", orderId.toString())
                        analyticsManager.onMakeCreditApplicationCompleted(false, orderId.toString(), "badRequest")
                        formState.value = formState.value.copy(errorType = ErrorType.BAD_REQUEST, loadingType = LoadingType.NONE)
                    }
                    return@launch
                }
                is ApiResult.ConnectionError -> {
                    // A connection failure shows BAD_CONNECTION and keeps the current step, so a
                    // retry sends the same data again.
                    formState.value =
                        formState.value.copy(errorType = ErrorType.BAD_CONNECTION, loadingType = LoadingType.NONE)
                    return@launch
                }
                else -> return@launch
            }

            // move to the next step with visible fields, or finish the form on the last one
            if (currentStep != this@CreditBrokerFormViewModel.steps.size - 1) {
                // Steps after the first send are never index 0, so from here on only updateForm is
                // used.
                currentStep++

                // skip steps without visible fields
                while (currentStep < this@CreditBrokerFormViewModel.steps.size - 1) {
                    // Skips steps whose visible blocks are all empty, but never goes past the last
                    // index. For example, with 4 steps, moving from step 0 when step 1 is empty
                    // lands on 2, and the last step is reached even if it has no visible fields.
                    val hasFields = visibleFields[currentStep].values.flatten().isNotEmpty()
                    if (hasFields) break
                    currentStep++
                }

                // The step number is 1-based, for example currentStep 2 of 4 gives OpenNextStep(3,
                // 4).
                sendEventOnMain(OpenNextStep(currentStep + 1, this@CreditBrokerFormViewModel.steps.size))
            } else {
                // The cast holds because every non-Success branch above returned. isComplete true
                // leads to success; false or missing leads to ShowNotCompleted.
                if ((apiResult as ApiResult.Success).data.additionalInfo?.isComplete == true) {
                    analyticsManager.onFormSubmission("FormBroker", "formBroker", orderId = orderId.toString())
                    analyticsManager.onMakeCreditApplicationCompleted(true, orderId.toString())
                    sendEventOnMain(ShowSuccess(orderId, formId))
                } else {
                    analyticsManager.logError("FormBroker", "formBroker", "notCompleted", orderId.toString())
                    analyticsManager.onMakeCreditApplicationCompleted(false, orderId.toString(), "notCompleted")
                    sendEventOnMain(ShowNotCompleted())
                }
            }
        }

    private fun creditBrokerForm() =
        viewModelScope.launch {
            // Runs on the main dispatcher. An ongoing load or send makes this call do nothing.
            if (formState.value.loadingType != LoadingType.NONE) return@launch
            formState.value = formState.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)

            val apiResult = apiRepository.getForm()

            formState.value = formState.value.copy(loadingType = LoadingType.NONE)

            when (apiResult) {
                is ApiResult.Success -> {
                    // Replaces the warning, the whole layout and the form id, then reads the saved
                    // answers into the maps.
                    warningText = apiResult.data.warningText
                    steps = apiResult.data.form
                    formId = apiResult.data.additionalInfo?.id ?: -1
                    apiResult.data.activeData?.let { parseActiveData(it) }
                }
                is ApiResult.Error -> {
                    formState.value =
                        formState.value.copy(errorType = ErrorType.BAD_REQUEST, loadingType = LoadingType.NONE)
                    return@launch
                }
                is ApiResult.ConnectionError -> {
                    formState.value =
                        formState.value.copy(errorType = ErrorType.BAD_CONNECTION, loadingType = LoadingType.NONE)
                    return@launch
                }
                else -> return@launch
            }
            // The order matters: visibility depends on the parsed options, and showItems() indexes
            // visibleFields by currentStep.
            formVisibleFieldsByStepsByBlocks()
            updateTitle()
            showItems()
        }

    /**
     * A field is visible when it has no requiredValues, or when, for each (fieldId, values) pair,
     * the option selected for field fieldId has an id in values. For example, requiredValues {12:
     * [1, 2]} shows the field while field 12 has option 2 selected, and hides it for option 3 or
     * for no selection.
     */
    private suspend fun formVisibleFieldsByStepsByBlocks() =
        withContext(defaultDispatcher) {
            // selected option id by field id
            val visibleFieldsWithValues = optionValues.values.flatMap { it.values }.mapNotNull { it.id to (it.value?.id ?: return@mapNotNull null) }.toMap()
            // The id map covers option fields in all blocks and steps; fields without a selection
            // are left out. If two entries share a field id, toMap keeps the last one.
            val validFields = steps.map { it.map { block -> block.name to block.fields.filter { field -> field.requiredValues.isEmpty() || field.requiredValues.all { (fieldId, values) -> values.any { value -> value == visibleFieldsWithValues[fieldId] } } } } }
            // Indexes match steps, so visibleFields[i] belongs to step i.
            visibleFields = validFields.map { it.toMap() }
        }

    /**
     * Runs on defaultDispatcher. It checks every visible field of the current step, stores error
     * messages in the value maps, and then either sends the step or rebuilds the items and scrolls
     * to the first failure.
     */
    fun onActionClick() = viewModelScope.launch(defaultDispatcher) {
        val isLastStep = currentStep == this@CreditBrokerFormViewModel.steps.size - 1

        if (isLastStep) {
            analyticsManager.onButtonPressed("FormBroker", "confirmForm", orderId = orderId.toString())
            analyticsManager.onClickButtonWithEntity("FormBroker", "click_confirmForm", "FormBroker", orderId.toString())
        } else {
            analyticsManager.onButtonPressed("FormBroker", "continueForm", "${currentStep + 1}", orderId.toString())
            analyticsManager.onClickButtonWithEntity("FormBroker", "click_continueForm", "FormBroker", orderId.toString(), (currentStep + 1).toDouble())
        }
        // Collects the names of failing fields; only whether it is empty decides what happens
        // next.
        val missingFieldsEntity = mutableListOf<String>()
        // The first failure in display order, used only to scroll to it.
        var firstInvalidBlock: Pair<Block, Field>? = null

        val blocks = visibleFields[currentStep]
        val steps = steps[currentStep]
        steps.forEach { block ->
            val blockName = block.name
            // A block missing from the visibility map is skipped as a whole.
            val validFields = blocks[blockName] ?: return@forEach
            block.fields.forEach field@{ field ->
                val fieldId = field.id
                val fieldName = field.name
                val fieldIsValid = validFields.contains(field)
                if (!fieldIsValid) return@field
                when (field.type) {
                    Field.Type.STRING, Field.Type.INTEGER, Field.Type.DECIMAL -> {
                        val value = textValues[blockName]?.get(fieldName)?.value
                        // A blank required value is replaced by "" with the required-field error.
                        // The checks below run only on non-empty values.
                        if (value.isNullOrBlank() && field.required) {
                            missingFieldsEntity.add(fieldName)
                            if (firstInvalidBlock == null) firstInvalidBlock = block to field
                            textValues[blockName]?.set(fieldName, FieldData(fieldId, "", R.string.credit_broker_required_field_only_ua))
                                ?: run { textValues[blockName] = mutableMapOf(fieldName to FieldData<String>(fieldId, "", R.string.credit_broker_required_field_only_ua)) }
                        } else value?.takeIf { it.isNotEmpty() }?.let {
                            // check the value by its min length and pattern
                            val pattern = field.pattern
                            // Only one message per field: the length check wins over the pattern.
                            // For example, with minLength 8 the text "1234" gets the min-length
                            // error even if the pattern would also fail.
                            when {
                                field.minLength != null && it.length < field.minLength -> {
                                    missingFieldsEntity.add(fieldName)
                                    if (firstInvalidBlock == null) firstInvalidBlock = block to field
                                    // The typed text is kept with the error so the user can
                                    // correct it. The map exists because the value was just read
                                    // from it.
                                    textValues[blockName]?.put(fieldName, FieldData(fieldId, it, R.string.credit_broker_min_length))
                                }
                                pattern != null && !pattern.toPatternRegex().matches(it) -> {
                                    missingFieldsEntity.add(fieldName)
                                    if (firstInvalidBlock == null) firstInvalidBlock = block to field
                                    textValues[blockName]?.put(fieldName, FieldData(fieldId, it, R.string.credit_broker_invalid_input))
                                }
                            }
                        }
                    }
                    Field.Type.PHONE -> {
                        val value = textValues[blockName]?.get(fieldName)?.value
                        // The prefix "+380 " counts as empty, just like a blank value.
                        if ((value.isNullOrBlank() || value == "+380 ") && field.required) {
                            missingFieldsEntity.add(fieldName)
                            if (firstInvalidBlock == null) firstInvalidBlock = block to field
                            textValues[blockName]?.set(fieldName, FieldData(fieldId, "", R.string.credit_broker_required_field_only_ua))
                                ?: run { textValues[blockName] = mutableMapOf(fieldName to FieldData<String>(fieldId, "", R.string.credit_broker_required_field_only_ua)) }
                        } else if (!value.isNullOrEmpty() && value != "+380 ") {
                            val pattern = field.pattern
                            // The pattern is checked against the cleanPhone result, not the shown
                            // text.
                            if (pattern != null && !pattern.toPatternRegex().matches(value.cleanPhone())) {
                                missingFieldsEntity.add(fieldName)
                                if (firstInvalidBlock == null) firstInvalidBlock = block to field
                                textValues[blockName]?.put(fieldName, FieldData(fieldId, value, R.string.credit_broker_invalid_input))
                            }
                        }
                    }
                    Field.Type.BOOLEAN, Field.Type.LIST -> {
                        val value = optionValues[blockName]?.get(fieldName)?.value
                        // The option is checked in optionValues, but the error goes into
                        // booleanValues, which is where SpinnerItem reads its error.
                        if (value == null && field.required) {
                            missingFieldsEntity.add(fieldName)
                            if (firstInvalidBlock == null) firstInvalidBlock = block to field
                            booleanValues[blockName]?.set(fieldName, FieldData(fieldId, "", R.string.credit_broker_required_field_only_ua))
                                ?: run { booleanValues[blockName] = mutableMapOf(fieldName to FieldData<String>(fieldId, "", R.string.credit_broker_required_field_only_ua)) }
                        }
                    }
                    Field.Type.DATE -> {
                        val value = dateValues[blockName]?.get(fieldName)?.value
                        // 0L counts as unset, the same as a missing entry.
                        if ((value == null || value == 0L) && field.required) {
                            missingFieldsEntity.add(fieldName)
                            if (firstInvalidBlock == null) firstInvalidBlock = block to field
                            // Keeps 0L so the date still shows empty and carries the error.
                            dateValues[blockName]?.set(fieldName, FieldData(fieldId, 0L, R.string.credit_broker_required_field_only_ua))
                                ?: run { dateValues[blockName] = mutableMapOf(fieldName to FieldData(fieldId, 0L, R.string.credit_broker_required_field_only_ua)) }
                        }
                    }
                    Field.Type.CITY -> {
                        val value = cityValues[blockName]?.get(fieldName)?.value
                        // A null city with a message is shown as CityItem's error flag, and
                        // onStreetClick() reads it as "no valid city".
                        if (value == null && field.required) {
                            missingFieldsEntity.add(fieldName)
                            if (firstInvalidBlock == null) firstInvalidBlock = block to field
                            cityValues[blockName]?.set(fieldName, FieldData<LocalityAddress?>(fieldId, null, R.string.credit_broker_required_field_only_ua))
                                ?: run { cityValues[blockName] = mutableMapOf(fieldName to FieldData<LocalityAddress?>(fieldId, null, R.string.credit_broker_required_field_only_ua)) }
                        }
                    }
                    Field.Type.STREET -> {
                        val value = streetValues[blockName]?.get(fieldName)?.value
                        if (value == null && field.required) {
                            missingFieldsEntity.add(fieldName)
                            if (firstInvalidBlock == null) firstInvalidBlock = block to field
                            streetValues[blockName]?.set(fieldName, FieldData<Street?>(fieldId, null, R.string.credit_broker_required_field_only_ua))
                                ?: run { streetValues[blockName] = mutableMapOf(fieldName to FieldData<Street?>(fieldId, null, R.string.credit_broker_required_field_only_ua)) }
                        }
                    }
                    else -> Unit
                }
            }
        }

        // The agreement is checked only on the last step. Unchecked adds "conditions" and stores
        // the required-field error.
        if (isLastStep && agreementField.value == false) {
            missingFieldsEntity.add("conditions")
            agreementField =
                agreementField.copy(errorRes = R.string.credit_broker_required_field_only_ua)
        }

        // With no failures the step is sent. createOrUpdateForm() starts its own coroutine and
        // holds its own busy guard.
        if (missingFieldsEntity.isEmpty()) createOrUpdateForm()
        else {
            // The rebuild runs right away, not debounced, so the errors appear and the item
            // positions below match the new list.
            showItems()

            val invalidField = firstInvalidBlock ?: return@launch
            val blockName = invalidField.first.name
            val fieldName = invalidField.second.name
            // Searches the fresh list for the failing field's item. Positions count warning, title
            // and hint items too. If nothing is found the result is -1 and no scroll happens.
            val itemToInvalidFieldPosition = formState.value.items.indexOfFirst {
                (it is TextItem && it.blockName == blockName && it.fieldName == fieldName) ||
                        (it is PhoneItem && it.blockName == blockName && it.fieldName == fieldName) ||
                        (it is DateItem && it.blockName == blockName && it.fieldName == fieldName) ||
                        (it is SpinnerItem && it.blockName == blockName && it.fieldName == fieldName) ||
                        (it is CheckBoxItem && it.blockName == blockName && it.fieldName == fieldName) ||
                        (it is CityItem && it.blockName == blockName && it.fieldName == fieldName) ||
                        (it is StreetItem && it.blockName == blockName && it.fieldName == fieldName)
            }
            if (itemToInvalidFieldPosition != -1) sendEventOnMain(ScrollToItem(itemToInvalidFieldPosition))
        }
    }

    /**
     * Steps back once, then past any steps with no visible fields, stopping at 0. For example,
     * from step 3, with step 2 empty and step 1 filled, it lands on 1. No event or rebuild happens
     * here.
     */
    fun onBack() = viewModelScope.launch {
        if (currentStep > 0) currentStep--

        // skip steps without visible fields
        while (currentStep > 0) {
            val hasFields = visibleFields[currentStep].values.flatten().isNotEmpty()
            if (hasFields) break
            currentStep--
        }
    }

    /**
     * Stores the option whose name is exactly "true" or "false" to match the new state. The search
     * covers only the current step's layout, and no match stores null. Visibility and items are
     * then rebuilt at once, without debounce.
     */
    fun onCheckBoxCheckedChanged(item: CheckBoxItem, isChecked: Boolean) = viewModelScope.launch {
        val option =
            steps[currentStep].firstOrNull { it.name == item.blockName }
                ?.fields?.firstOrNull { it.name == item.fieldName }
                ?.options?.firstOrNull { it.name.toBooleanStrictOrNull() == isChecked }

        val fieldData = FieldData(item.fieldId, option)
        val map = optionValues[item.blockName]
        map?.set(item.fieldName, fieldData) ?: run { optionValues[item.blockName] = mutableMapOf(item.fieldName to fieldData) }

        formVisibleFieldsByStepsByBlocks()
        showItems()
    }

    /**
     * Does something only when onCityClick() recorded which item to fill.
     */
    fun onCityChosen(localityAddress: LocalityAddress) =
        viewModelScope.launch {
            selectedCity?.let { selectedItem ->
                val previousCity = cityValues[selectedItem.blockName]?.get(selectedItem.fieldName)?.value
                // Replaces the block's whole city map. Any error, and any other city field in the
                // same block, is dropped.
                cityValues[selectedItem.blockName] =
                    mutableMapOf(selectedItem.fieldName to FieldData<LocalityAddress?>(selectedItem.fieldId, localityAddress))

                // the chosen street belongs to the previous city
                if (localityAddress != previousCity) {
                    // A different city clears every street of the block. Items are rebuilt only in
                    // this case.
                    streetValues[selectedItem.blockName] = mutableMapOf()
                    showItems()
                }
            }
            // Cleared so that a later result without a new click is ignored.
            selectedCity = null
        }

    /**
     * Remembers the target item before the city chooser opens.
     */
    fun onCityClick(item: CityItem) {
        selectedCity = item

        eventSource.value = ShowChooseCity(item.title)
    }

    fun onConditionsAgreementCheckChanged(isChecked: Boolean) =
        viewModelScope.launch {
            // A fresh FieldData clears the "required" error set by onActionClick().
            agreementField = FieldData(-1, isChecked)
            showItems()
        }

    /**
     * Passes the current checkbox state to the agreement screen.
     */
    fun onAgreementClick() {
        eventSource.value = ShowAgreement(agreementField.value)
    }

    /**
     * Stores the chosen millis without errorRes, which clears the date's error, then rebuilds at
     * once.
     */
    fun onDateChosen(item: DateItem, selectionInMillis: Long) =
        viewModelScope.launch {
            val fieldData = FieldData(item.fieldId, selectionInMillis)
            dateValues[item.blockName]?.set(item.fieldName, fieldData) ?: run { dateValues[item.blockName] = mutableMapOf(item.fieldName to fieldData) }
            showItems()
        }

    fun onDateClick(item: DateItem) {
        // A missing entry or 0L makes the chooser start from today.
        val fieldData = dateValues[item.blockName]?.get(item.fieldName)

        // Each millis value is shifted by the zone offset at that moment. For example, in UTC+2,
        // local midnight of a day is 22:00 UTC of the previous day, and adding 2 h gives midnight
        // UTC of the same calendar day.
        val timeZone = TimeZone.getDefault()

        // shifted by the time zone offset
        val selectionInMillis = ((fieldData?.takeIf { it.value != 0L }?.value ?: Date().time)
            .run { this + timeZone.getOffset(this) })

        // minDate and maxDate are read as "yyyy-MM-dd" and shifted the same way. A null bound
        // stays null.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val minDate = item.minDate
            ?.let { fmt.parse(it)?.time }
            ?.let { it + timeZone.getOffset(it) }

        val maxDate = item.maxDate
            ?.let { fmt.parse(it)?.time }
            ?.let { it + timeZone.getOffset(it) }

        eventSource.value =
            ShowDateChooser(
                item = item,
                selectionInMillis = selectionInMillis,
                minDateMillis = minDate,
                maxDateMillis = maxDate
            )
    }

    /**
     * A null text is stored as "". Storing goes through changeInputData(), so the rebuild is
     * debounced.
     */
    fun onInputTextChanged(item: TextItem, charSequence: CharSequence?) =
        viewModelScope.launch {
            changeInputData(item.blockName, item.fieldId, item.fieldName, charSequence?.toString().orEmpty())
        }

    /**
     * Wraps the current user from UserManager for the edit screen.
     */
    fun onPersonalInfoEditClick() {
        eventSource.value = ShowPersonalInfoEdit(UserInfo(userManager.getUser()))
    }

    fun onPhoneTextChanged(item: PhoneItem, charSequence: CharSequence?) =
        viewModelScope.launch {
            changeInputData(item.blockName, item.fieldId, item.fieldName, charSequence?.toString().orEmpty())
        }

    /**
     * Without a layout the whole form is loaded again; otherwise the current step's send is
     * repeated.
     */
    fun onRetryClick() {
        if (steps.isEmpty()) creditBrokerForm()
        else createOrUpdateForm()
    }

    /**
     * Stores the shown text, then looks for an option with exactly that name in the current step
     * only. No match stores a null option, which disables the spinner and fails a required check.
     */
    fun onSpinnerValueChanged(item: SpinnerItem, charSequence: CharSequence?) =
        viewModelScope.launch {
            val value = charSequence?.toString().orEmpty()
            val fieldData = FieldData(item.fieldId, value)
            booleanValues[item.blockName]?.set(item.fieldName, fieldData)
                ?: run { booleanValues[item.blockName] = mutableMapOf(item.fieldName to fieldData) }

            val optionData =
                steps[currentStep].firstOrNull { it.name == item.blockName }
                    ?.fields?.firstOrNull { it.name == item.fieldName }
                    ?.options?.firstOrNull { it.name == value }
            val optionFieldData = FieldData(item.fieldId, optionData)
            optionValues[item.blockName]?.set(item.fieldName, optionFieldData)
                ?: run { optionValues[item.blockName] = mutableMapOf(item.fieldName to optionFieldData) }

            // Visibility and items are refreshed 350 ms after the last spinner change.
            visibleFieldsFlow.emit(Unit)
        }

    /**
     * Replaces the block's whole street map with the chosen street, without an error, then
     * rebuilds.
     */
    fun onStreetChosen(street: Street) =
        viewModelScope.launch {
            selectedStreet?.let { selectedItem ->
                streetValues[selectedItem.blockName] =
                    mutableMapOf(selectedItem.fieldName to FieldData<Street?>(selectedItem.fieldId, street))
                showItems()
            }
            selectedStreet = null
        }

    /**
     * The street chooser needs a city. It takes the first city entry of the same block, in
     * insertion order, and that entry must have a value and no error.
     */
    fun onStreetClick(item: StreetItem) = viewModelScope.launch {
        selectedStreet = item

        val cityField = cityValues[item.blockName]?.values?.firstOrNull()
        val city = cityField?.value

        if (cityField != null && cityField.errorRes == null && city != null) {
            eventSource.value = ShowChooseStreet(item.title, city)
        } else {
            // a street can be chosen only after the city
            streetValues[item.blockName] = mutableMapOf(item.fieldName to FieldData<Street?>(item.fieldId, null, R.string.credit_broker_choose_city_first_only_ua))
            // Stores the "choose city first" message on the street field and shows it at once.
            showItems()
        }
    }

    /**
     * After an error it retries. With no layout yet it loads the form. Otherwise it only shows the
     * title and items again from the data already held.
     */
    override fun load() {
        viewModelScope.launch {
            when {
                formState.value.errorType != ErrorType.NONE -> {
                    onRetryClick()
                }
                else -> {
                    if (steps.isEmpty()) {
                        creditBrokerForm()
                    } else {
                        updateTitle()
                        showItems()
                    }
                }
            }
        }
    }

    companion object

    /**
     * Loading and error default to NONE. Both network methods return early unless loadingType is
     * NONE.
     */
    data class UiState(
        val items: List<CreditBrokerItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * id is the server field id (or -1 for the agreement). errorRes is a string resource for the
     * message, and null means the field has no error.
     */
    data class FieldData<T>(val id: Int, val value: T, @StringRes val errorRes: Int? = null)

    class NoConfirmedPhones : Event
    data class ShowPersonalInfoEdit(val userInfo: UserInfo) : Event
    /**
     * All millis are already shifted by the zone offset in onDateClick(). A null bound means no
     * limit.
     */
    data class ShowDateChooser(
        val item: DateItem,
        val selectionInMillis: Long,
        val minDateMillis: Long?,
        val maxDateMillis: Long?
    ) : Event
    /**
     * step is 1-based.
     */
    data class ShowTitle(val step: Int, val totalSteps: Int) : Event
    /**
     * step is the 1-based number of the step reached after skipping empty steps.
     */
    data class OpenNextStep(val step: Int, val totalSteps: Int) : Event
    data class ShowChooseCity(val title: String) : Event
    data class ShowChooseStreet(val title: String, val city: LocalityAddress) : Event
    data class ShowAgreement(val checked: Boolean) : Event
    data class ScrollToItem(val position: Int) : Event
    /**
     * Sent only when the last step was saved and the server marked the form complete.
     */
    data class ShowSuccess(val orderId: Int, val formId: Int) : Event
    class ShowNotCompleted : Event
}
