/*
 * A bottom sheet that lets the user walk a tree of offer options, starting from the alternative of
 * a preselected value, and reports the pick through a fragment result. create builds navigation
 * directions carrying the title and value, onCreate reads them back, and onViewCreated binds the
 * header and adds the first option view. Each tap on a value either ends the dialog with the
 * value's first offer id, or removes the option views below and appends a view for the value's
 * alternative. Cancelling sends a result with no value and offer id -1.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult.Option
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import app.ui.ext.requireFragmentContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.view.OfferOptionValueView
import ua.com.eldera.shop.ui.view.OfferOptionView

class SelectOfferOptionDialog : BottomSheetDialogFragment() {

  companion object Factory {
    private const val OPTION_TITLE_ARG = "arg_option_title"
    private const val OPTION_VALUE_ARG = "arg_option_value"

    private const val RESULT_KEY = "select_offer_option_dialog"
    private const val RESULT_OPTION_VALUE = "result_option_value"
    private const val RESULT_OFFER_ID = "result_offer_id"

    fun create(title: String, value: Option.Value): NavDirections =
      NavigationDirectionsWrapper(
        R.id.action_OfferFragment_to_SelectOfferOptionDialog,
        bundleOf(
          OPTION_TITLE_ARG to title,
          OPTION_VALUE_ARG to value
        )
      )
  }

  private var optionTitle: String? = null
  private var selectedValue: Option.Value? = null

  /**
   * Recursively gathers every option reachable through the values' alternatives; the root is added
   * only when checked is true, so the default call returns descendants only. Example: root A has a
   * value leading to B, and B has a value leading to C, so collectOptions(A) gives [B, C].
   */
  private fun collectOptions(option: Option?, checked: Boolean = false): List<Option> =
    if (option == null) emptyList()
    else ArrayList<Option>()
      .apply {
        if (checked) add(option)
        option
          .values
          .map { it.alternative }
          .forEach { addAll(collectOptions(it, true)) }
      }

  private fun addOptionView(container: ViewGroup, option: Option) {
    val values = option.values

    // Nothing to choose when no value leads to further options or offers
    if (values.all { it.alternative?.values.isNullOrEmpty() && it.offers.isNullOrEmpty() }) return

    val optionView = OfferOptionView(requireFragmentContext())
    // The option id tag is how later taps find this view to remove it.
    optionView.tag = option.id
    optionView.bind(option) { value ->
      val offer = value.offers?.firstOrNull()
      val alternative = value.alternative
      when {
        // An offer takes priority: a value with both an offer and an alternative ends the dialog
        // instead of going deeper.
        offer != null -> {
          sendResult(value, offer.id)
          dismiss()
        }
        alternative != null -> {
          val collectedOptions = collectOptions(alternative).map { it.id }

          // Removes the view for this alternative and for every option below it, matching tags
          // parsed as integers, so changing a choice higher up drops the stale lower chain before
          // a new one is appended.
          container
            .children
            .filter { it.tag == alternative.id || it.tag?.toString()?.toIntOrNull() in collectedOptions }
            .forEach(container::removeView)

          optionView.rebindSelected(option, value)
          // The recursive call appends the new option view at the end of the container.
          addOptionView(container, alternative)
        }
      }
    }
    container.addView(optionView)
  }

  /**
   * The defaults, a null value and offer id -1, are what a cancel reports as "nothing chosen".
   */
  private fun sendResult(value: Option.Value? = null, offerId: Int = -1) =
    setFragmentResult(RESULT_KEY, bundleOf(RESULT_OPTION_VALUE to value, RESULT_OFFER_ID to offerId))

  override fun onCancel(dialog: DialogInterface) {
    sendResult()
    super.onCancel(dialog)
  }

  @Suppress("DEPRECATION")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    optionTitle = arguments?.getString(OPTION_TITLE_ARG)
    selectedValue = arguments?.let {
      // From API 33 the typed getter is used; older releases fall back to a cast that yields null
      // if the stored parcelable is another type.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(OPTION_VALUE_ARG, Option.Value::class.java)
      else it.getParcelable<Parcelable>(OPTION_VALUE_ARG) as? Option.Value
    }
    // With no value there is nothing to show, so the sheet closes; dismiss runs when no dialog
    // exists yet.
    if (selectedValue == null) dialog?.cancel() ?: dismiss()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    super.onCreateDialog(savedInstanceState).apply {
      setOnCancelListener { sendResult() }
    }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.dialog_select_offer_option, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(view) {
      val closeButton = findViewById<View>(R.id.iv_close)
      val optionsContainer = findViewById<LinearLayout>(R.id.ll_options)

      val titleTextView = findViewById<TextView>(R.id.tv_option_to_select_title)
      val valueView = findViewById<OfferOptionValueView>(R.id.v_option_to_select_value)

      closeButton.setDebouncedClickListener {
        dialog?.cancel() ?: dismiss()
      }

      titleTextView.text = optionTitle
      selectedValue?.apply {
        valueView.bindPlainValue(this)
        // Option views appear only when the selected value has an alternative; otherwise the sheet
        // shows just the title and value.
        alternative?.let { addOptionView(optionsContainer, it) }
      }
    }
  }
}
