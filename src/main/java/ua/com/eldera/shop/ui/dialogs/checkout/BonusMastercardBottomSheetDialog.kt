/*
 * A bottom sheet that lets the user choose how much of an available bonus amount to spend, using a
 * slider that runs from zero to the total. The total and the current choice arrive as arguments
 * built by toDirections, and -1 marks a missing value. The slider listener keeps the selected
 * field and the caption in step with the slider. Both action buttons post a result under
 * "BONUS_MASTERCARD_DIALOG" before dismissing: the right button always sends 0, and the left
 * button sends the slider amount.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetBonusMastercardBinding
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPrice
import viewbinding.viewBinding

class BonusMastercardBottomSheetDialog : BottomSheetDialogFragment() {
  /**
   * Both fields hold -1 until onCreate reads the arguments.
   */
  private var total = -1
  private var selected = -1
  private val binding by viewBinding { BottomSheetBonusMastercardBinding.bind(it) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    total = arguments?.getInt("ARG_TOTAL") ?: -1
    selected = arguments?.getInt("ARG_SELECTED") ?: -1
    // A stored choice of 0 starts the slider at the full amount, so total 150 with selected 0
    // opens at 150.
    if (selected == 0) selected = total
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.bottom_sheet_bonus_mastercard, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A -1 in either field means an argument is missing, so the sheet is closed.
    if (total == -1 || selected == -1) dismiss()

    binding.run {
      titleText.text = total.toDouble().formatPrice()
      // "\u20b4" is the hryvnia sign
      valueText.text = String.format(Locale.FRANCE, getString(R.string.uah_bonus), selected, total, "\u20b4")
      // The slider reports a Float, which is truncated to whole currency units before it is shown
      // and returned.
      slider.addOnChangeListener { _, value, _ ->
        selected = value.toInt()
        valueText.text = String.format(Locale.FRANCE, getString(R.string.uah_bonus), selected, total, "\u20b4")
      }
      // The upper bound is set before the value so that the initial selection falls inside the
      // slider range.
      slider.valueTo = total.toFloat()
      slider.value = selected.toFloat()
      iconImage.setOnClickListener { dismiss() }
      rightButton.setOnClickListener {
        // This button sends 0 whatever the slider shows.
        setFragmentResult("BONUS_MASTERCARD_DIALOG", bundleOf("RESULT_SELECTED" to 0))
        dismiss()
      }
      leftButton.setOnClickListener {
        setFragmentResult("BONUS_MASTERCARD_DIALOG", bundleOf("RESULT_SELECTED" to selected))
        dismiss()
      }
    }
  }

  companion object {

    /**
     * Packs the bonus's available and selected amounts under the argument keys that onCreate
     * reads.
     */
    fun toDirections(bonus: CheckoutCalculateResult.UserBonuses.Bonus): NavDirections {
      return NavigationDirectionsWrapper(
        R.id.action_bonus_mastercard,
        bundleOf(
          "ARG_TOTAL" to bonus.available,
          "ARG_SELECTED" to bonus.selected
        )
      )
    }
  }
}
