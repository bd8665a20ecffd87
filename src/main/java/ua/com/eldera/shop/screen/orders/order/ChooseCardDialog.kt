/*
 * Shows a bottom sheet that lists the cards passed in navigation arguments as radio buttons,
 * followed by a final "new card" option, and sends the chosen card back as a fragment result.
 * onCreateDialog opens the sheet expanded, onCreateView inflates the layout, and onViewCreated
 * builds the buttons and wires the close, selection and confirm actions. selectedCard is the only
 * shared state. It is set to the first card while the buttons are built, then updated by the
 * group's checked listener, and read when confirm is pressed. toDirections builds the navigation
 * directions that carry the card list in.
 */
package ua.com.eldera.shop.screen.orders.order

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.safeContext

class ChooseCardDialog : BottomSheetDialogFragment() {
    /**
     * Card returned on confirm; it stays null when no card button is checked, so null is what the
     * result bundle carries for the new-card choice or an empty list.
     */
    private var selectedCard: EvoCard? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(safeContext, theme).apply {
            behavior.apply {
                // Opens the sheet fully expanded instead of at its peek height.
                setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.bottom_sheet_choose_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeImageView = view.findViewById<View>(R.id.closeImageView)
        val cardsGroup = view.findViewById<RadioGroup>(R.id.cardsGroup)
        val confirmButton = view.findViewById<View>(R.id.confirmButton)
        val args: ChooseCardArgs by navArgs()
        val cards = args.cards.toList()
        closeImageView.setOnClickListener { dismiss() }
        // Empties the group so it holds only the buttons built below, not anything from the
        // inflated layout.
        cardsGroup.removeAllViews()
        // The listener is attached only after the card buttons are added
        cardsGroup.setOnCheckedChangeListener(null)
        cards.forEach {
            val icRes = when {
                it.isVisa -> safeContext.getDrawable(R.drawable.ic_visa)
                it.isMastercard -> safeContext.getDrawable(R.drawable.ic_mastercard)
                else -> null
            }
            // The button id is the token's hashCode, which the checked listener later maps back to
            // a card; the label keeps only the mask's last four characters, so a mask ending in
            // "1234" shows "**** 1234".
            cardsGroup.addView(createRadioButton(it.token.hashCode(), "**** ${it.mask.takeLast(4)}", icRes).also { button ->
                if (selectedCard == null) {
                    button.isChecked = true
                    selectedCard = it
                }
            })
        }
        // Attached after the loop so the pre-check above doesn't fire it; picks the card whose
        // token hash equals the checked id, or null when none matches, and the new-card button
        // uses View.NO_ID.
        cardsGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedCard = cards.firstOrNull { it.token.hashCode() == checkedId }
        }
        // The new-card option is always added last and is pre-checked only when the loop selected
        // nothing, for example with an empty card list.
        cardsGroup.addView(createRadioButton(View.NO_ID, getString(R.string.order_choose_card_new)).also { button ->
            if (selectedCard == null) button.isChecked = true
        })
        confirmButton.setOnClickListener {
            // The caller reads the result under the key "ChooseCardDialog", with the card (or
            // null) stored under "result_evo_card".
            setFragmentResult("ChooseCardDialog", bundleOf("result_evo_card" to selectedCard))
            dismiss()
        }
    }

    /**
     * Builds a full-width radio button with the given id, label and optional end-side brand icon,
     * a 5dp negative left margin, and dp_8 padding on every side.
     */
    private fun createRadioButton(id: Int, text: CharSequence, drawable: Drawable? = null) = MaterialRadioButton(safeContext).apply {
        val p = context.resources.getDimensionPixelOffset(R.dimen.dp_8)
        setId(id)
        setText(text)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins((-5).dpToPx, 0, 0, 0)
        }
        drawable?.let { setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, it, null) }
        // getDimension already returns pixels, so the size is applied in PX to avoid scaling it a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
        setPadding(p, p, p, p)
    }

    companion object {
        /**
         * Converts the list to an array for the navigation argument; onViewCreated turns it back
         * into a list.
         */
        fun toDirections(cards: List<EvoCard>): NavDirections = OrderNavDirections.chooseCard(cards.toTypedArray())
    }
}
