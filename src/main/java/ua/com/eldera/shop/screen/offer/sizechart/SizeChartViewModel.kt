/*
 * Loads the size chart for one offer and turns it into a flat list of grid cells for the screen.
 * The offer id, producer id, mpath and selected size are read from the saved state. A load is
 * requested at creation only when the first three are present. reset runs the fetch, which
 * publishes Loading and then Success or Error through state. It also stores measure info that
 * showInfo later sends out as a web event.
 */
package ua.com.eldera.shop.screen.offer.sizechart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.SizeChartResult
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.base.BaseViewModel.ShowWeb

class SizeChartViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val savedState: SavedStateHandle,
) : BaseViewModel() {
    sealed class State {
        data class Error(val type: ErrorType) : State()
        data class Loading(val type: LoadingType = LoadingType.BLOCKING) : State()
        data class Success(
            val title: String,
            val items: List<SizeChartItem>,
            val rows: Int,
            val showMeasure: Boolean
        ) : State()
    }
    private val mutableState = MutableLiveData<State>()
    val state: LiveData<State> = mutableState
    /**
     * A value of -1, or an empty mpath, marks a missing argument, and the init check relies on
     * these defaults.
     */
    private var offerId = savedState.get<Int>("offer_id") ?: -1
    private var producerId = savedState.get<Int>("producer_id") ?: -1
    private var mpath = savedState.get<String>("mpath") ?: ""
    private var selected = savedState.get<String>("selected") ?: ""
    private var measureInfo: SizeChartResult.MeasureInfo? = null

    init {
        if (offerId != -1 && producerId != -1 && mpath.isNotEmpty()) {
            emitReload()
        }
    }

    override fun reset() {
        loadSizeChart()
    }

    private fun loadSizeChart() = viewModelScope.launch {
        // A chart that is already shown is not fetched again, so repeated resets keep the current
        // grid.
        if (state.value is State.Success) return@launch
        mutableState.value = State.Loading()
        val result = repository.getSizeChart(offerId, producerId, mpath)
        // Loading is cleared before the result is mapped, whatever the outcome.
        mutableState.value = State.Loading(LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                val data = result.data
                val title = data.title
                val newRows = data.rows.size + 1 // add one more row for titles
                val newItems = mutableListOf<SizeChartItem>()
                // This is -1 when no row's size equals selected, and then no row is highlighted.
                val selectedRow = data.rows.indexOfFirst { it.size == selected }
                // Cells are emitted column by column: each title, then that column's value in
                // every row. With 2 titles and 3 rows, rows is 4 and items holds 8 cells.
                data.titles.forEachIndexed { titleIndex, titleText ->
                    newItems.add(SizeChartItem(titleText ?: "", true)) // add item to title
                    data.rows.forEachIndexed { rowIndex, row ->
                        val text = row.values.getOrNull(titleIndex) ?: ""
                        // The second argument is true only for cells in the first column.
                        newItems.add(
                            SizeChartItem(
                                text,
                                titleIndex == 0,
                                when {
                                    // The selected row takes precedence over striping, and other
                                    // even-indexed rows get the light stripe.
                                    rowIndex == selectedRow -> R.color.green_20
                                    rowIndex % 2 == 0 -> R.color.black_5
                                    else -> android.R.color.transparent
                                }
                            )
                        )
                    }
                }
                measureInfo = data.measureInfo
                // showMeasure is false when content is null or empty.
                mutableState.value =
                    State.Success(title, newItems, newRows, !measureInfo?.content.isNullOrEmpty())
            }
            is ApiResult2.ConnectionError -> mutableState.value = State.Error(ErrorType.BAD_CONNECTION)
            is ApiResult2.Error -> {
                // Code 3 maps to the EMPTY error, and any other code maps to BAD_REQUEST.
                if (result.code == 3) {
                    mutableState.value = State.Error(ErrorType.EMPTY)
                } else {
                    mutableState.value = State.Error(ErrorType.BAD_REQUEST)
                }
            }
        }
    }

    fun showInfo() {
        // Does nothing until a Success has stored measure info with non-null content; line breaks
        // are appended to the end of the HTML.
        measureInfo
            ?.content?.let {
                eventSource.value =
                    ShowWeb(titleRes = R.string.offer_size_chart_info, html = it.plus("<br/><br/><br/><br/>"))
            }
    }
}
