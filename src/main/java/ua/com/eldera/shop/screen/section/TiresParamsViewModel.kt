/*
 * Holds one section's tire filter: year, vendor, model, modification and chosen size ids, kept in
 * a mutable TiresParams. The selection is restored from preferences as JSON under a key built from
 * the section id. Each selection handler updates params, clears the values that depend on the
 * changed one, and calls loadTiresParams to fetch matching options. The response is kept in
 * result, and publishUiState merges it with params into the LiveData the screen observes.
 * onApplyClick validates the selection and saves it back under the same key, while onClearClick
 * writes null there.
 */
package ua.com.eldera.shop.screen.section

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.TiresParamsResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.TiresParams
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.screen.base.BaseViewModel

class TiresParamsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    private val analyticsManager: AnalyticsManager,
    private val configurationsManager: ConfigurationsManager,
    private val savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Starts from a default UiState, so the first copy calls have a non-null base.
     */
    private val uiStateData = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = uiStateData

    /**
     * Falls back to -1 when saved state has no section_id, giving the key tires_params_-1.
     */
    private var sectionId: Int = savedStateHandle.get<Int>("section_id") ?: -1
    /**
     * Must stay below sectionId because getTiresParams reads it; declared above, sectionId would
     * still be 0 and the key would be tires_params_0.
     */
    private var params: TiresParams = getTiresParams()
    /**
     * Null until the first successful load, and set back to null whenever a year, vendor or model
     * change makes the old options invalid.
     */
    private var result: TiresParamsResult? = null

    init {
        // Shows only the restored selection; the option lists stay empty until a load fills
        // result.
        uiStateData.value = uiStateData.value?.copy(
            errorType = ErrorType.NONE,
            year = params.year,
            vendor = params.vendor,
            model = params.model,
            modification = params.modification
        )
    }

    /**
     * Decodes the stored JSON for this section, for example the key tires_params_12 for section
     * 12. A missing string or a JsonParseException both fall back to an empty TiresParams().
     */
    private fun getTiresParams(): TiresParams {
        val prefKey = "tires_params_" + sectionId
        val prefsStr = preferencesManager.getString(prefKey)
        val saved: TiresParams? = prefsStr?.let {
            try {
                GsonProvider.gson().fromJson<TiresParams>(
                    prefsStr,
                    TiresParamsTypeToken().type
                )
            } catch (e: JsonParseException) {
                f.a.a.c(e)
                null
            }
        }
        return saved ?: TiresParams()
    }

    /**
     * Sends the whole current selection, including the size ids, to ApiRepository.getTiresParams.
     */
    private fun loadTiresParams() =
        viewModelScope.launch {
            // Loading is cleared as soon as the call returns, before the outcome is checked, so
            // success and both errors all unblock the screen.
            loading.value = LoadingType.BLOCKING
            val apiResult = apiRepository.getTiresParams(
                sectionId,
                params.year,
                params.vendor,
                params.model,
                params.modification,
                params.sizeIds.toList()
            )
            loading.value = LoadingType.NONE
            // On either error the earlier lists stay in uiState and only errorType changes.
            when (apiResult) {
                is ApiResult2.Success -> {
                    result = apiResult.data
                    // Filters are replaced, not merged, so none from an earlier response remain; a
                    // null map leaves them empty.
                    params.sizeFilters.clear()
                    params.sizeFilters.putAll(result?.filters ?: emptyMap())
                    publishUiState()
                }
                is ApiResult2.Error -> uiStateData.value =
                        uiStateData.value?.copy(errorType = ErrorType.BAD_REQUEST)
                is ApiResult2.ConnectionError -> uiStateData.value =
                        uiStateData.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }

    private fun publishUiState() {
        // Both sides become sorted lists, so result ids [7,3] and the set {3,7} compare as [3,7]
        // and give true. With no result the left side is null and the flag is false.
        val isSelectedAll = result?.sizes?.map { it.id }?.sorted() == params.sizeIds.sorted()
        // Every list is rebuilt from result, so calling this right after result is cleared empties
        // all option lists and sets sizes to null.
        uiStateData.value = uiStateData.value?.copy(
            errorType = ErrorType.NONE,
            years = result?.years ?: emptyList(),
            year = params.year,
            vendors = result?.vendors ?: emptyList(),
            vendor = params.vendor,
            models = result?.models ?: emptyList(),
            model = params.model,
            modifications = result?.modifications ?: emptyList(),
            modification = params.modification,
            sizes = result?.sizes,
            selectedSizesIds = params.sizeIds,
            sizesCheckAll = isSelectedAll,
        )
    }

    private fun validateSelection(): Boolean {
        val errors = ValidationErrors()

        // Only the first missing field is recorded, since when runs just its first matching
        // branch; the order is vendor, model, modification, then sizes.
        when {
            params.vendor == null -> errors.addError(ValidationErrors.VENDOR)
            params.model == null -> errors.addError(ValidationErrors.MODEL)
            params.modification == null -> errors.addError(ValidationErrors.MODIFICATION)
            params.sizeIds.isEmpty() -> errors.addError(ValidationErrors.SIZE)
        }

        // On failure the joined codes go to analytics, and the ValidationErrors object reaches the
        // observer through eventSource.
        if (errors.isValid().not()) {
            analyticsManager.sendValidationError(errors.toString())
            eventSource.value = ValidationFailed(errors)
        }

        return errors.isValid()
    }

    fun onApplyClick() {
        viewModelScope.launch {
            analyticsManager.track("PopupWidgetAuto", "widgetAutoShow")
            if (validateSelection()) {
                // Written under the key getTiresParams reads, so a later instance for this section
                // starts from this selection.
                val prefsStr = GsonProvider.gson().toJson(params)
                preferencesManager.setString("tires_params_${sectionId}", prefsStr)
                eventSource.value = Applied()
            }
        }
    }

    fun onClearClick() {
        viewModelScope.launch {
            analyticsManager.track("PopupWidgetAuto", "widgetAutoReset")
            // Null is stored under the key; getTiresParams falls back to a default TiresParams
            // whenever the stored string reads back as null.
            preferencesManager.setString("tires_params_${sectionId}", null)
            eventSource.value = Applied()
        }
    }

    fun onModelSelected(model: String) {
        // Empty strings and a repeat of the current model are ignored, so they send no analytics
        // event and no request.
        if (model != params.model && model.isNotEmpty()) {
            analyticsManager.track(
                "PopupWidgetAuto",
                "widgetAutoCell",
                "model",
                model
            )
            params.model = model
            params.modification = null
            params.sizeIds.clear()
            params.sizeTitles.clear()
            params.sizeFilters.clear()
            result = null
            // Published before loading so the stale option lists disappear at once instead of
            // staying visible during the request.
            publishUiState()
            loadTiresParams()
        }
    }

    fun onModificationSelected(modification: String) {
        if (modification != params.modification && modification.isNotEmpty()) {
            analyticsManager.track(
                "PopupWidgetAuto",
                "widgetAutoCell",
                "modification",
                modification
            )
            // Unlike the year, vendor and model handlers, this keeps the chosen sizes and result
            // and only reloads with the new modification.
            params.modification = modification
            loadTiresParams()
        }
    }

    fun onSizeSelected(sizeId: Int, selected: Boolean) {
        // -1 stands for the "all sizes" item
        if (sizeId == -1) {
            if (selected) {
                // With no result nothing is added; because sizeIds is a set, ids already chosen
                // are not duplicated.
                result?.sizes?.map { it.id }?.let { sizes -> params.sizeIds.addAll(sizes) }
            } else {
                params.sizeIds.clear()
            }
            // Only the all-sizes path republishes here; a single toggle waits for the reload's
            // publishUiState.
            publishUiState()
        } else {
            if (selected) {
                params.sizeIds.add(sizeId)
            } else {
                params.sizeIds.remove(sizeId)
            }
        }

        // Titles are rebuilt from scratch in result order, so they always match the current
        // sizeIds.
        params.sizeTitles.clear()
        result?.sizes?.filter { params.sizeIds.contains(it.id) }?.forEach { size ->
            val title = when {
                size.titleFront == size.titleBack -> size.titleFront
                size.titleFront.isEmpty() -> size.titleBack
                size.titleBack.isEmpty() -> size.titleFront
                else -> {
                    val titleFront = size.titleFront
                    val titleBack = size.titleBack
                    "$titleFront $titleBack"
                }
            }
            params.sizeTitles.add(title)
            analyticsManager.track(
                "PopupWidgetAuto",
                "widgetAutoCell",
                "sizes",
                params.sizeTitles.joinToString(",")
            )
        }

        loadTiresParams()
    }

    fun onVendorSelected(vendor: String) {
        // A new vendor invalidates everything below it, so model, modification, sizes and filters
        // are cleared while the year is kept.
        if (vendor != params.vendor && vendor.isNotEmpty()) {
            analyticsManager.track(
                "PopupWidgetAuto",
                "widgetAutoCell",
                "vendor",
                vendor
            )
            params.vendor = vendor
            params.model = null
            params.modification = null
            params.sizeIds.clear()
            params.sizeTitles.clear()
            params.sizeFilters.clear()
            result = null
            publishUiState()
            loadTiresParams()
        }
    }

    fun onYearSelected(year: String) {
        // leading zero lets an empty string parse as 0
        val yearValue = "0$year".toInt()
        // Zero, which an empty string yields, and the current year are ignored; "2018" becomes
        // "02018" and then 2018.
        if (yearValue != params.year && yearValue != 0) {
            analyticsManager.track(
                "PopupWidgetAuto",
                "widgetAutoCell",
                "year",
                yearValue.toString()
            )
            params.year = yearValue
            // Clears model and everything below it but keeps the vendor.
            params.model = null
            params.modification = null
            params.sizeIds.clear()
            params.sizeTitles.clear()
            params.sizeFilters.clear()
            result = null
            publishUiState()
            loadTiresParams()
        }
    }

    /**
     * Loads only while no result is held, so a reset after a successful load makes no new request.
     */
    override fun reset() {
        if (result == null) {
            loadTiresParams()
        }
    }

    /**
     * Every field has a default, so the state can start empty and then change through copy.
     */
    data class UiState(
        val errorType: ErrorType = ErrorType.NONE,
        val years: List<Int> = emptyList(),
        val year: Int? = null,
        val vendors: List<String> = emptyList(),
        val vendor: String? = null,
        val models: List<String> = emptyList(),
        val model: String? = null,
        val modifications: List<String> = emptyList(),
        val modification: String? = null,
        val sizes: List<TiresParamsResult.Size>? = null,
        val selectedSizesIds: HashSet<Int> = HashSet(),
        val sizesCheckAll: Boolean = false
    )

    /**
     * Collects the codes of missing fields; hasError lets an observer find a given field, and
     * toString joins the codes with commas for analytics.
     */
    class ValidationErrors {

        private val errors: ArrayList<String> = ArrayList()

        companion object {
            const val VENDOR = "vendor"
            const val MODEL = "model"
            const val MODIFICATION = "modification"
            const val SIZE = "size"
        }

        fun addError(error: String) {
            errors.add(error)
        }

        fun hasError(error: String) = errors.contains(error)

        fun isValid() = errors.isEmpty()

        override fun toString(): String = errors.joinToString(",")
    }

    /**
     * Emitted after both a save and a clear, with no data attached.
     */
    class Applied : Event
    class ValidationFailed(val errors: ValidationErrors) : Event
}
