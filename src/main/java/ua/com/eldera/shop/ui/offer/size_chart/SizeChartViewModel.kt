/*
 * Loads a size chart for an offer from saved-state arguments and flattens it into cells exposed
 * through LiveData. Each activation starts a load unless one is running, and the result or error
 * sets UiState or the base error type. After a successful load the stored measure info backs
 * showMeasureInfo.
 */
package ua.com.eldera.shop.ui.offer.size_chart

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.SizeChartResult
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class SizeChartViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val uiState = MutableStateFlow(UiState())
    private val liveUiState = uiState.asLiveData()

    val uiStateLiveData: LiveData<UiState>
        get() = liveUiState

    /**
     * Missing arguments fall back to -1 or an empty string, which init treats as invalid.
     */
    private val offerId: Int = savedStateHandle["ARG_OFFER_ID"] ?: -1
    private val producerId: Int = savedStateHandle["ARG_PRODUCER_ID"] ?: -1
    private val mpath: String = savedStateHandle["ARG_MPATH"] ?: ""
    private val sizeOption: String? = savedStateHandle["ARG_SIZE_OPTION"]
    private val selected: String = savedStateHandle["ARG_SELECTED"] ?: ""
    private var measureInfo: SizeChartResult.MeasureInfo? = null

    init {
        // The screen closes at once when the offer, producer or path argument is missing.
        if (offerId == -1 || producerId == -1 || mpath.isEmpty()) close()
    }

    override fun onActivated() {
        loadSizeChart()
    }

    fun showMeasureInfo() {
        // Does nothing until a loaded chart has measure content; the trailing breaks pad the
        // bottom of the page.
        measureInfo?.content
            ?.let { ShowWebFragment(R.string.offer_how_to_measure, html = "$it<br/><br/><br/><br/>") }
            ?.let { sendEvent(it) }
    }

    private fun loadSizeChart() {
        // Skips the call while any load is in progress, so repeated activations don't stack
        // requests.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getSizeChart(offerId, producerId, mpath, sizeOption)
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult2.Success -> {
                    val sizeChart = result.data
                    val title = sizeChart.title
                    // Each column holds one title cell plus one cell per row, so 3 rows give 4
                    // cells per column.
                    val rows = sizeChart.rows.count() + 1
                    val items = mutableListOf<SizeChartItem>()
                    // This is a row index: the first row whose size equals the selected argument,
                    // or -1 when none does, so no cell gets the section colour.
                    var selectedColumn = sizeChart.rows.indexOfFirst { it.size == selected }
                    // Cells are emitted column by column: a bold title, then that column's value
                    // from each row, blank when the row is short.
                    sizeChart.titles.forEachIndexed { column, text ->
                        items += SizeChartItem(text = text ?: "", bold = true)
                        sizeChart.rows.forEachIndexed { row, rowValues ->
                            val value = rowValues.values.getOrNull(column) ?: ""
                            // With 3 rows and row 1 selected, rows 0 and 2 are striped and row 1
                            // uses the section colour; the selected row wins over striping.
                            val backgroundColor = when {
                                row == selectedColumn -> R.color.section_background
                                row % 2 == 0 -> R.color.striped_background
                                else -> android.R.color.transparent
                            }
                            // Only the first column's values are bold.
                            items += SizeChartItem(text = value, bold = column == 0, backgroundColor = backgroundColor)
                        }
                    }
                    measureInfo = sizeChart.measureInfo
                    // measureInfo was assigned just before this, so showMeasure reflects the newly
                    // loaded chart.
                    uiState.update { state ->
                        state.copy(
                            title = title,
                            items = items,
                            rows = rows,
                            showMeasure = !measureInfo?.content.isNullOrEmpty(),
                            showEmpty = items.isEmpty()
                        )
                    }
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> {
                    // A failure with code 3 shows the empty state instead of a request error.
                    if (result.code == 3) {
                        uiState.update { it.copy(showEmpty = true) }
                    } else {
                        errorType = ErrorType.BAD_REQUEST
                    }
                }
            }
        }
    }

    /**
     * rows defaults to 1, matching a chart that has only the title cell per column.
     */
    data class UiState(
        val title: String = "",
        val items: List<SizeChartItem> = emptyList(),
        val rows: Int = 1,
        val showMeasure: Boolean = false,
        val showEmpty: Boolean = false,
    )
}
