/*
 * Lets the user fill in car parameters for one catalog section and stores them. The section id
 * comes from saved state, and the parameters are restored from preferences or created fresh.
 * Activation loads field definitions from the API using the current parameters. Each adapter
 * change updates the parameters and reloads the fields. Saving first validates every field, then
 * persists according to the section's configuration, sends ShowSuccess and closes.
 */
package ua.com.eldera.shop.ui.section.car_params

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.CarPartsModificationsResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.CarParams
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

@HiltViewModel
class CarParamsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    savedStateHandle: SavedStateHandle,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {

    /**
     * Every updateItems call replaces the whole item list; the UI sees it through the LiveData
     * derived here.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiLiveData: LiveData<UiState> = _uiState.asLiveData()

    private val params: CarParams
    /**
     * Server field definitions kept in server order, which selectValue relies on; an empty list
     * makes onActivated load them again.
     */
    private var fields: List<CarPartsModificationsResult.Field> = emptyList()

    init {
        // A missing argument yields -1, which onActivated answers by closing the screen.
        val sectionId = savedStateHandle.get<Int>("ARG_SECTION_ID") ?: -1
        params = preferencesManager.restoreCarParams().firstOrNull { it.sectionId == sectionId } ?: CarParams(sectionId)
        // For car-id sections, the user's current car overrides whatever was restored.
        if (configurationsManager.isWithCarId(sectionId))
            userManager.user.car?.let { params.setCar(it) }
    }

    /**
     * Returns true for an empty field list; if any field is invalid, the items are redrawn with
     * error flags.
     */
    private fun validateAll(): Boolean = fields.all { params.isValid(it) }.also { valid -> if (!valid) updateItems(true) }

    private fun loadFields() {
        // Skips the request while any loading is running, including the saveCar calls in saveData
        // and onClearClick.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.carPartsModifications(params.sectionId, params.toRequestMap())
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    fields = result.data.fields ?: emptyList()
                    // A successful response with no fields closes the screen.
                    if (fields.isEmpty()) close()
                    else {
                        params.setData(result.data)
                        updateItems(false)
                    }
                }
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun selectValue(key: String, value: String) {
        // Any manual selection resets car_id before the fields are reloaded.
        params.addValue("car_id", "")
        var reset = false
        // With fields [brand, model, year], changing model keeps brand and empties year, because
        // reset turns true at model.
        fields.forEach {
            if (it.name == key) {
                // The shown title is mapped back to its option name with spaces written as %20; an
                // unknown title stores an empty string.
                params.addValue(it.name, (it.values.find { option -> option.title == value }?.name ?: "").replace(" ", "%20"))
                reset = true
            } else if (reset) params.addValue(it.name, "") // fields after the changed one are cleared
        }
        loadFields()
    }

    private fun setMultiValue(key: String, items: List<String>) {
        // An empty selection clears the key.
        if (items.isEmpty()) params.addValue(key, "")
        else items.forEach { params.addValues(key, it) }
        loadFields()
    }

    private fun saveData() {
        viewModelScope.launch {
            // Filter sections replace this section's entry in the stored list; car-id sections
            // store the car instead, and any other section stores nothing.
            if (configurationsManager.isWithFilters(params.sectionId)) {
                preferencesManager.storeCarParams(
                    preferencesManager.restoreCarParams().filter { it.sectionId != params.sectionId } + params
                )
            } else if (configurationsManager.isWithCarId(params.sectionId)) {
                params.car?.let {
                    userManager.user.car = it
                    preferencesManager.storeCar(it)
                    if (userManager.isLogged()) {
                        loadingType = LoadingType.BLOCKING
                        apiRepository.saveCar(it.id, it.year)
                        loadingType = LoadingType.NONE
                    }
                }
            }
            sendEvent(ShowSuccess(params))
            close()
        }
    }

    private fun updateItems(withError: Boolean) {
        _uiState.update {
            // Only "Select" and "OptionsListWheels" fields become items. A Select shows the title
            // of the option whose name equals its first selected value, or an empty string.
            val items = fields.mapNotNull { field ->
                val error = withError && !params.isValid(field)
                if (field.type == "Select")
                    CarParamItem.Select(field, field.values.find { it.name == field.selected.firstOrNull() }?.title ?: "", error)
                else if (field.type == "OptionsListWheels")
                    CarParamItem.Wheels(field, error)
                else null
            }
            it.copyWith(items)
        }
    }

    fun save() {
        if (validateAll()) saveData()
    }

    fun onClearClick() {
        viewModelScope.launch {
            // Clears this section's stored parameters and the user's car in memory and
            // preferences, and on the server with 0, 0 when logged in, then reloads fields for the
            // empty parameters.
            params.clear()
            preferencesManager.storeCarParams(preferencesManager.restoreCarParams().filter { it.sectionId != params.sectionId })
            userManager.user.car = null
            preferencesManager.remove("car")
            if (userManager.isLogged()) {
                loadingType = LoadingType.BLOCKING
                apiRepository.saveCar(0, 0)
                loadingType = LoadingType.NONE
            }
            sendEvent(ShowSuccess(params))
            loadFields()
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is CarParamsAdapter.OnValueChanged -> selectValue(action.name, action.value)
            is CarParamsAdapter.OnWheelsChecked -> setMultiValue(action.name, action.values)
        }
    }

    /**
     * Does nothing when fields are already loaded, so returning to the screen keeps the current
     * state.
     */
    override fun onActivated() = when {
        params.sectionId == -1 -> close()
        fields.isEmpty() -> loadFields()
        else -> Unit
    }

    data class ShowSuccess(val carParams: CarParams) : Event

    data class UiState(val items: List<CarParamItem> = emptyList()) {
        fun copyWith(items: List<CarParamItem>): UiState {
            return UiState(items)
        }
    }
}
