/*
 * Lets the user choose which checkout bonuses to spend: gold and money under one "all" option, or
 * instant bonuses instead, with a slider for spending part of the money bonus. Totals and the
 * starting selection come from navigation arguments built by toDirections. The three selected
 * fields are shared state that the view listeners write, onSaveInstanceState saves, and the dialog
 * buttons report as a fragment result under "BonusesDialog".
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.checkout.CheckoutNavigation
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatPrice

class BonusesDialog : DialogFragment() {

    /**
     * Available amounts, fixed from the navigation arguments in onCreate.
     */
    private var totalMoney = 0
    private var totalGold = 0
    private var totalInstant = 0

    /**
     * Chosen amounts; 0 means that bonus is not used.
     */
    private var selectedMoney = 0
    private var selectedGold = 0
    private var selectedInstant = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args by navArgs<BonusesDialogArgs>()
        totalMoney = args.total.money
        totalInstant = args.total.instant
        totalGold = args.total.gold
        // Bundle.getInt returns 0 for a missing key rather than null, so the navigation value is
        // used only when there is no saved state at all.
        selectedMoney = savedInstanceState?.getInt("arg_selected_money") ?: args.selected.money
        selectedInstant = savedInstanceState?.getInt("arg_selected_instant") ?: args.selected.instant
        selectedGold = savedInstanceState?.getInt("arg_selected_gold") ?: args.selected.gold
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_bonuses, null)
        val allFrame: FrameLayout = view.findViewById(R.id.bonuses_all_frame)
        val allRadio: RadioButton = view.findViewById(R.id.bonuses_all_radio)
        val allText: TextView = view.findViewById(R.id.bonuses_all_text)
        val goldFrame: FrameLayout = view.findViewById(R.id.bonuses_gold_frame)
        val goldCheck: MaterialCheckBox = view.findViewById(R.id.bonuses_gold_check)
        val goldText: TextView = view.findViewById(R.id.bonuses_gold_text)
        val moneyFrame: FrameLayout = view.findViewById(R.id.bonuses_money_frame)
        val moneyCheck: MaterialCheckBox = view.findViewById(R.id.bonuses_money_check)
        val moneyText: TextView = view.findViewById(R.id.bonuses_money_text)
        val moneySlider: Slider = view.findViewById(R.id.bonuses_money_slider)
        val moneyValueText: TextView = view.findViewById(R.id.bonuses_money_value)
        val instantFrame: FrameLayout = view.findViewById(R.id.bonuses_instant_frame)
        val instantRadio: RadioButton = view.findViewById(R.id.bonuses_instant_radio)
        val instantText: TextView = view.findViewById(R.id.bonuses_instant_text)

        // The "all" row is hidden when it would add nothing: gold 100, money 50, instant 0 leaves
        // only the gold and money checkboxes, and gold 0, money 0, instant 80 leaves only the
        // instant option.
        allFrame.isGone = totalGold > 0 && totalMoney > 0 && totalInstant == 0 || totalGold == 0 && totalMoney == 0 && totalInstant > 0
        allRadio.isChecked = selectedGold > 0 || selectedMoney > 0
        allRadio.text = when {
            totalGold > 0 && totalMoney > 0 -> getString(R.string.bonuses_all_all)
            totalGold > 0 -> getString(R.string.bonuses_all_gold)
            totalMoney > 0 -> getString(R.string.bonuses_all_money)
            else -> ""
        }
        // With just one of gold or money available, its amount sits beside "all" instead of in its
        // own row; gold 0, money 200 shows 200, and gold wins when it is non-zero.
        allText.isVisible = totalGold == 0 || totalMoney == 0
        allText.text = (if (totalGold > 0) totalGold else totalMoney).formatPrice()
        // Gold and money rows are indented 16dp under "all", except in the case where "all" is
        // hidden and they stand alone.
        val padding = if (totalGold > 0 && totalMoney > 0 && totalInstant == 0) 0 else 16.dpToPx()

        goldFrame.isVisible = totalGold > 0 && totalMoney > 0
        goldFrame.updatePadding(left = padding)
        goldCheck.isChecked = selectedGold > 0
        goldText.text = totalGold.formatPrice()

        moneyFrame.isVisible = totalGold > 0 && totalMoney > 0
        moneyFrame.updatePadding(left = padding)
        // These checks are set before the listeners below are attached, so they fire nothing; a
        // partial money amount such as 30 of 100 is kept instead of being reset to the total.
        moneyCheck.isChecked = selectedMoney > 0
        moneyText.text = totalMoney.formatPrice()
        moneySlider.isVisible = selectedMoney > 0
        moneySlider.value = selectedMoney.toFloat()
        moneySlider.valueTo = totalMoney.toFloat()
        // Dragging updates selectedMoney live and shows it against the total, formatted with a
        // fixed French locale.
        moneySlider.addOnChangeListener { _, v, _ ->
            selectedMoney = v.toInt()
            moneyValueText.isVisible = selectedMoney > 0
            moneyValueText.text = String.format(Locale.FRANCE, getString(R.string.bonuses_money_value), selectedMoney, totalMoney)
        }

        instantFrame.isVisible = totalInstant > 0
        instantRadio.isChecked = selectedInstant > 0
        instantText.text = totalInstant.formatPrice()
        // The "all" and instant radio buttons share no group, so these listeners keep them
        // exclusive by hand; unchecking "all" clears both checkboxes, whose listeners then zero
        // gold and money.
        allRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Only when nothing is picked yet does choosing "all" tick every available bonus,
                // so an existing partial choice stays.
                if (selectedGold == 0 && selectedMoney == 0) {
                    if (totalGold > 0) goldCheck.isChecked = true
                    if (totalMoney > 0) moneyCheck.isChecked = true
                }
                instantRadio.isChecked = false
                selectedInstant = 0
            } else {
                goldCheck.isChecked = false
                moneyCheck.isChecked = false
            }
        }
        goldCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // selectedGold is set before allRadio is checked so the "all" listener sees a
                // non-zero selection and does not also tick money.
                selectedGold = totalGold
                allRadio.isChecked = true
            } else selectedGold = 0
        }
        moneyCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedMoney = totalMoney
                moneySlider.isVisible = true
                moneySlider.value = selectedMoney.toFloat()
                moneyValueText.isVisible = true
                moneyValueText.text = String.format(Locale.FRANCE, getString(R.string.bonuses_money_value), selectedMoney, totalMoney)
                allRadio.isChecked = true
            } else {
                selectedMoney = 0
                moneySlider.isVisible = false
                moneyValueText.isVisible = false
            }
        }
        instantRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedInstant = totalInstant
                allRadio.isChecked = false
            }
        }
        // These boxes were already checked above, so the assignments do not fire the listeners
        // again; the money text is shown here because the slider listener never ran for the
        // initial value.
        if (selectedGold > 0) goldCheck.isChecked = true
        if (selectedMoney > 0) {
            moneyCheck.isChecked = true
            moneyValueText.isVisible = true
            moneyValueText.text = String.format(Locale.FRANCE, getString(R.string.bonuses_money_value), selectedMoney, totalMoney)
        }
        if (selectedInstant > 0) instantRadio.isChecked = true
        // With nothing selected, instant is preferred; otherwise checking "all" fires its
        // listener, which ticks each available box, so with only 200 money selectedMoney becomes
        // 200.
        if (selectedGold == 0 && selectedMoney == 0 && selectedInstant == 0) {
            if (totalInstant > 0) instantRadio.isChecked = true
            else if (totalGold > 0 || totalMoney > 0) allRadio.isChecked = true
        }

        // OK reports the current selection; the negative button reports zeros, and its label says
        // "discard" only if something was selected when the dialog was built.
        return MaterialAlertDialogBuilder(fragmentContext())
            .setTitle(R.string.bonuses_dialog_title)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ ->
                setFragmentResult("BonusesDialog", bundleOf("result_money" to selectedMoney, "result_instant" to selectedInstant, "result_gold" to selectedGold))
            }
            .setNegativeButton(if (selectedMoney > 0 || selectedInstant > 0 || selectedGold > 0) R.string.bonuses_dialog_cancel_discard else R.string.cancel) { _, _ ->
                setFragmentResult("BonusesDialog", bundleOf("result_money" to 0, "result_instant" to 0, "result_gold" to 0))
            }
            .create()
    }

    /**
     * Saves the selection so onCreate restores it after recreation instead of using the navigation
     * arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("arg_selected_money", selectedMoney)
        outState.putInt("arg_selected_instant", selectedInstant)
        outState.putInt("arg_selected_gold", selectedGold)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Builds the navigation action with the totals and starting selection that onCreate reads
         * through BonusesDialogArgs.
         */
        fun toDirections(total: CheckoutCalculateResult.Bonuses, selected: CheckoutCalculateResult.Bonuses): NavDirections =
            CheckoutNavigation.CheckoutDirections.toBonusesDialog(total, selected)
    }
}
