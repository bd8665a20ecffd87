/*
 * Lets the user choose a saved bank card, or their own card, in an expanded bottom sheet and
 * returns the choice as a fragment result. Cards arrive in the arguments, and onCreate copies them
 * into the cards list. onViewCreated builds one radio button per card, using the card's index as
 * the button id, then appends a last button whose id is the card count. Checking a button maps its
 * id back to a card, or to null for the last button. Confirming publishes that card under
 * "ChooseCardDialog" and closes the sheet.
 */
package ua.com.eldera.shop.ui.dialogs.order

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.ui.binding.RadioGroupBinding
import app.ui.ext.getRequiredContext
import viewbinding.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.dpToPx

class ChooseCardDialog : BottomSheetDialogFragment() {
  private val binding: RadioGroupBinding by viewBinding(RadioGroupBinding::bind)

  /**
   * Filled once in onCreate. A button's id is its card's index in this list.
   */
  private val cards = arrayListOf<EvoCard>()
  /**
   * Null means the user's own card is chosen, or that nothing has been preselected yet.
   */
  private var selectedCard: EvoCard? = null

  private fun createCardButton(id: Int, text: CharSequence, drawable: Drawable? = null): MaterialRadioButton {
    return MaterialRadioButton(getRequiredContext()).apply {
      val dimen = context.resources.getDimensionPixelOffset(R.dimen.spacing_m)
      this.id = id
      this.text = text
      this.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        // A negative start margin of 5 dp shifts the button slightly left.
        setMargins((-5).dpToPx, 0, 0, 0)
      }
      drawable?.let { setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, it, null) }
      setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_l))
      setPadding(dimen, dimen, dimen, dimen)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // From API 33 the typed overload is used, and older versions fall back to the deprecated
      // untyped call.
      val parcelableArrayList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.getParcelableArrayList("ARG_CARDS", EvoCard::class.java)
      } else {
        @Suppress("DEPRECATION")
        it.getParcelableArrayList<EvoCard>("ARG_CARDS")
      }
      parcelableArrayList?.let(cards::addAll)
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(getRequiredContext(), theme).apply {
    // Opens the sheet fully expanded instead of at its peek height.
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.bottom_sheet_cards_dialog_content, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    with(binding) {
      iconImage.setOnClickListener(::onCloseClick)
      // Existing buttons and the listener are cleared first, so recreating the view does not
      // duplicate buttons and the preselection below does not reach onCardChecked.
      radioGroup.removeAllViews()
      radioGroup.setOnCheckedChangeListener(null)
      cards.forEachIndexed { index, card ->
        val drawable = when {
          card.isVisa() -> AppCompatResources.getDrawable(getRequiredContext(), R.drawable.ic_visa_logo)
          card.isMastercard() -> AppCompatResources.getDrawable(getRequiredContext(), R.drawable.ic_mastercard_logo)
          else -> null
        }
        // Only the last four characters of the mask are shown.
        val text = getString(R.string.pattern_bank_card_mask, card.mask.takeLast(4))
        val cardBtn = createCardButton(id = index, text = text, drawable = drawable).apply {
          // Only the first card is preselected while selectedCard is still null. For example, with
          // three cards the ids are 0, 1 and 2, and id 0 starts checked.
          if (selectedCard == null) {
            isChecked = true
            selectedCard = card
          }
        }

        radioGroup.addView(cardBtn)
      }
      // Its id equals cards.size, one past the last card index. It starts checked only when there
      // are no cards.
      val offlineCardBtn = createCardButton(
        id = cards.size,
        text = getString(R.string.ord_your_card)
      ).apply {
        if (selectedCard == null) isChecked = true
      }
      radioGroup.addView(offlineCardBtn)
      // Attached after all buttons exist, so the initial checks above do not reach onCardChecked.
      radioGroup.setOnCheckedChangeListener(::onCardChecked)
      button.setOnClickListener(::onConfirmClick)
    }
  }

  private fun onCloseClick(view: View) {
    dismiss()
  }

  private fun onCardChecked(group: RadioGroup?, checkedId: Int) {
    // getOrNull turns the own-card button's id, which is out of range, into null.
    selectedCard = cards.getOrNull(checkedId)
  }

  private fun onConfirmClick(view: View) {
    // The bundled card is null when the user's own card is chosen.
    setFragmentResult("ChooseCardDialog", bundleOf("result_evo_card" to selectedCard))
    dismiss()
  }

  companion object {
    /**
     * Packs the card list under the key that onCreate reads.
     */
    fun createDirections(cards: List<EvoCard>) =
      NavigationDirectionsWrapper(
        actionId = R.id.actionOrderToChooseCardDialog,
        arguments = bundleOf("ARG_CARDS" to cards)
      )
  }
}
