/*
 * Reads the guide type and UTM tags from saved state, publishes the title and type as UiState
 * through LiveData, and clears the matching "show guide" preference while it is being constructed.
 * onPrimaryAction maps the type to an event: "barcode" to BarcodeScanEvent, "queue" to ShowOrders,
 * and anything else to close. onActivated logs a screen view with the tags.
 */
package ua.com.eldera.shop.ui.guide

import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class GuideViewModel @Inject constructor(
  private val firebaseClient: FirebaseAnalyticsTracker,
  private val preferencesManager: PreferencesManager,
  savedStateHandle: SavedStateHandle
) : BaseViewModel() {

  /**
   * The defaults stay only for an unknown type, which leaves the fragment with an empty page list.
   */
  data class UiState(@StringRes val titleResId: Int = 0, val type: String = "")

  private val stateFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState())
  private val stateLiveData = stateFlow.asLiveData()
  /**
   * A missing argument becomes "", which the init block treats as unknown and closes the screen.
   */
  private val type: String = savedStateHandle["type"] ?: ""
  /**
   * Any type other than "barcode", including "", is logged as the queue guide.
   */
  private val screenName: String = if (type == "barcode") "guide_barcode_scanner" else "guide_queue"
  private var utmTags: UtmTags? = null

  init {
    when (type) {
      "barcode" -> {
        stateFlow.update { it.copy(titleResId = R.string.title_guide_scan, type = type) }
        // The guide counts as seen once the view model exists, even if the user leaves at once.
        preferencesManager.putBoolean("show_guide_barcoder", false)
      }
      "queue" -> {
        stateFlow.update { it.copy(titleResId = R.string.title_guide_frontesi_queue, type = type) }
        preferencesManager.putBoolean("show_guide_queue", false)
      }
      else -> {
        close()
      }
    }
    utmTags = savedStateHandle["ARG_UTM_TAGS"]
  }

  override fun onActivated() {
    firebaseClient.logScreenView(screenName, utmTags)
  }

  fun getState() = stateLiveData

  object BarcodeScanEvent : Event

  fun onPrimaryAction() {
    when (type) {
      "barcode" -> sendEvent(BarcodeScanEvent)
      "queue" -> sendEvent(ShowOrders)
      else -> close()
    }
  }
}
