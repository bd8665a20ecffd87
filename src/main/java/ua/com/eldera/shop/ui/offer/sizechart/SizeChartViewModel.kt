/*
 * Loads a product size chart for the offer, producer and category passed in through
 * SavedStateHandle, and publishes the result as a ViewState through LiveData. onLoad starts the
 * fetch. A successful response is turned into one flat list of cells, laid out column by column,
 * and its measure info is kept for later. showMeasureInfo only has an effect after that load has
 * stored measure info. The init block closes the screen when required arguments are absent.
 */
package ua.com.eldera.shop.ui.offer.sizechart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.SizeChartResult
import ua.com.eldera.shop.ui.base.BaseViewModel

class SizeChartViewModel(
    private val repository: ApiRepository,
    private val savedState: SavedStateHandle,
) : BaseViewModel() {

    /**
     * The defaults of -1 and "" act as "missing" markers, and init checks for them. sizeOption may
     * stay null and is passed to the repository as it is.
     */
    private val offerId = savedState.get<Int>("offer_id") ?: -1
    private val producerId = savedState.get<Int>("producer_id") ?: -1
    private val categoryPath = savedState.get<String>("mpath") ?: ""
    private val sizeOption = savedState.get<String>("arg_size_option")
    private val selectedSize = savedState.get<String>("selected") ?: ""

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    private var measureInfo: SizeChartResult.MeasureInfo? = null

    fun showMeasureInfo() {
        // Does nothing until a successful load has stored measure info with non-null content.
        measureInfo?.content?.let {
            sendEvent(ShowDialog(titleRes = 2132018202, contentHtml = "$it<br/><br/><br/><br/>"))
        }
    }

    private fun loadSizeChart() {
        viewModelScope.launch {
            // If a chart is already shown, a repeated onLoad keeps it and makes no new request.
            if (state.value is ViewState.Success) return@launch
            mutableState.value = ViewState.Loading()
            val result = repository.getSizeChart(offerId, producerId, categoryPath, sizeOption)
            // The loading indicator is cleared before the final state is set.
            mutableState.value = ViewState.Loading(LoadingType.NONE)
            val newState =
                when (result) {
                    is ApiResult.Success -> {
                        val sizeChart = result.data
                        val title = sizeChart.title
                        // Each column holds one header cell plus one cell per data row. For
                        // example, 3 rows give rows = 4.
                        val rows = sizeChart.rows.size + 1
                        val items = mutableListOf<SizeChartItem>()
                        val rowsToSize = sizeChart.rows
                        // This is -1 when no row matches, so no row gets the highlight.
                        val selectedIndex = rowsToSize.indexOfFirst { it.size == selectedSize }
                        // Cells are added column by column. For example, 2 titles and 3 rows give
                        // 8 items: header, row0, row1, row2 for each column in turn.
                        sizeChart.titles.forEachIndexed { index, it ->
                            items.add(SizeChartItem(value = it ?: "", isFirst = true))
                            rowsToSize.forEachIndexed { rowIndex, row ->
                                items.add(
                                    SizeChartItem(
                                        value = row.values.getOrNull(index) ?: "",
                                        isFirst = index == 0,
                                        background = when {
                                            // The selected-row colour takes priority over the
                                            // even-row stripe.
                                            rowIndex == selectedIndex -> R.color.very_light_green
                                            rowIndex % 2 == 0 -> R.color.very_light_pink
                                            else -> android.R.color.transparent
                                        },
                                    )
                                )
                            }
                        }
                        measureInfo = sizeChart.measureInfo
                        ViewState.Success(
                            title = title,
                            items = items,
                            rows = rows,
                            showMeasure = !measureInfo?.content.isNullOrEmpty()
                        )
                    }
                    is ApiResult.BadConnection -> ViewState.Error(ErrorType.BAD_CONNECTION)
                    is ApiResult.BadRequest ->
                        if (result.code == 3) ViewState.Error(ErrorType.EMPTY)
                        else ViewState.Error(ErrorType.BAD_REQUEST)
                }
            mutableState.value = newState
        }
    }

    override fun onLoad() = loadSizeChart()

    sealed class ViewState {
        data class Success(
            val title: String,
            val items: List<SizeChartItem>,
            val rows: Int,
            val showMeasure: Boolean,
        ) : ViewState()

        // Without an argument, Loading is blocking.
        data class Loading(val type: LoadingType = LoadingType.BLOCKING) : ViewState()

        data class Error(val type: ErrorType) : ViewState()
    }

    /**
     * This block is placed after the property initializers, so the argument values it checks are
     * already set.
     */
    init {
        // Required arguments are missing
        if (offerId == -1 ||
            producerId == -1 ||
            categoryPath.isEmpty()
        ) finish()
    }
}
