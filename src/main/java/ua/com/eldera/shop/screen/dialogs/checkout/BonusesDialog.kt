/*
 * Shows a checkout dialog where the user picks how to spend bonuses: either the whole instant
 * bonus, or an amount of money bonus chosen on a slider. The navigation arguments carry the total
 * available and the current selection. onCreate seeds the selection fields from saved state or
 * from those arguments, onCreateDialog builds the views from them, and the button handlers write
 * the final choice back into the fields. Either button publishes the choice as a fragment result
 * under one request key, holding a money amount and an instant amount of which at most one is
 * non-zero.
 */
package ua.com.eldera.shop.screen.dialogs.checkout

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.utils.exts.fragmentContext

class BonusesDialog : DialogFragment() {

    private val args: BonusesArgs by navArgs()

    private var selectedMoney: Int = 0
    private var selectedInstant: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When saved state exists, both values come from it, and a missing key reads as 0; the
        // navigation arguments are used only on a fresh start.
        selectedMoney = savedInstanceState?.getInt(ARG_SELECTED_MONEY) ?: args.selected.money
        selectedInstant = savedInstanceState?.getInt(ARG_SELECTED_INSTANT) ?: args.selected.instant
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_checkout_bonuses, null)

        val moneyLayout = contentView.findViewById<FrameLayout>(ViewIds.vLayoutMoneyBonus)
        val moneyRadio = contentView.findViewById<RadioButton>(ViewIds.vRadioMoneyBonus)
        val moneyValue = contentView.findViewById<TextView>(ViewIds.vTextMoneyBonus)

        val instantLayout = contentView.findViewById<FrameLayout>(ViewIds.vLayoutInstantBonus)
        val instantRadio = contentView.findViewById<RadioButton>(ViewIds.vRadioInstantBonus)
        val instantValue = contentView.findViewById<TextView>(ViewIds.vTextInstantBonus)

        val bar = contentView.findViewById<SeekBar>(ViewIds.vBonusSeekBar)
        val availableBonus = contentView.findViewById<TextView>(ViewIds.vAvailableBonus)

        // The instant option is shown only when some instant bonus exists; checking it unchecks
        // the money radio and hides the slider, so the two radios act as one exclusive choice.
        if (args.total.instant > 0) {
            instantValue.text = args.total.instant.toString()
            instantLayout.visibility = View.VISIBLE
            instantRadio.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    moneyRadio.isChecked = false
                    bar.visibility = View.GONE
                    availableBonus.visibility = View.GONE
                    instantValue.text = args.total.instant.toString()
                }
            }
        }

        // The slider runs from 0 to the total money, and its start value is the selection clamped
        // by the rule below: with a total of 500, a selection of 700 starts at 500 and a selection
        // of 200 starts at 200.
        if (args.total.money > 0) {
            bar.max = args.total.money
            moneyLayout.visibility = View.VISIBLE
            // Fall back to the total when nothing is selected yet or the selection exceeds the total
            val bonusArgs = when (args.selected.money) {
                0 -> args.total
                else -> when {
                    args.selected.money > args.total.money -> args.total
                    else -> args.selected
                }
            }
            bar.progress = bonusArgs.money
            availableBonus.text = String.format(Locale.FRANCE, getString(R.string.checkout_available_bonus),
                bonusArgs.money, args.total.money)
            moneyValue.text = bonusArgs.money.toString()

            moneyRadio.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    instantRadio.isChecked = false
                    bar.visibility = View.VISIBLE

                    availableBonus.visibility = View.VISIBLE
                    moneyValue.text = bar.progress.toString()
                }
            }
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Dropping to 0 is undone by setting the progress to 1, which calls this
                    // listener again with 1 and refreshes both labels.
                    if (progress > 0) {
                        availableBonus.text =
                            String.format(Locale.FRANCE, getString(R.string.checkout_available_bonus), progress, args.total.money)
                        moneyValue.text = progress.toString()
                    } else {
                        // At least one bonus stays selected
                        bar.progress = 1
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }

        when {
            // Setting isChecked here fires the listeners above, so the initial radio also sets the
            // slider's visibility. A prior money choice wins, then a prior instant choice, then
            // any available instant bonus, and otherwise money.
            args.selected.money > 0 -> moneyRadio.isChecked = true
            args.selected.instant > 0 -> instantRadio.isChecked = true
            args.total.instant > 0 -> instantRadio.isChecked = true
            else -> moneyRadio.isChecked = true
        }

        return MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(R.string.checkout_use_bonus)
            .setView(contentView)
            .setPositiveButton(R.string.common_apply) { _, _ ->
                if (instantRadio.isChecked) {
                    // The instant bonus is all-or-nothing: choosing it takes the whole total.
                    selectedInstant = args.total.instant
                    selectedMoney = 0
                } else {
                    selectedMoney = bar.progress
                    selectedInstant = 0
                }
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_MONEY to selectedMoney, RESULT_INSTANT to selectedInstant))
            }
            .setNegativeButton(when {
                // The label is chosen once, at creation, from the selection held at that moment;
                // it offers to cancel bonuses when something was already applied.
                selectedMoney > 0 || selectedInstant > 0 -> R.string.checkout_bonus_cancel
                else -> R.string.common_cancel
            }) { _, _ ->
                selectedMoney = 0
                selectedInstant = 0
                // Cancelling clears both amounts and still publishes a result, so the caller
                // learns that bonuses are off.
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_MONEY to selectedMoney, RESULT_INSTANT to selectedInstant))
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the values last set in onCreate or in a button handler are stored; this method does
        // not save the current slider or radio state.
        outState.putInt(ARG_SELECTED_MONEY, selectedMoney)
        outState.putInt(ARG_SELECTED_INSTANT, selectedInstant)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val REQUEST_KEY = "BonusesDialog"
        private const val RESULT_MONEY = "result_money"
        private const val RESULT_INSTANT = "result_instant"
        private const val ARG_SELECTED_MONEY = "arg_selected_money"
        private const val ARG_SELECTED_INSTANT = "arg_selected_instant"

        /**
         * Builds the navigation action that opens this dialog with the given total and current
         * selection.
         */
        fun directions(total: CheckoutCalculateResult.Bonuses, selected: CheckoutCalculateResult.Bonuses): NavDirections =
            CheckoutDirections.actionBonusesDialog(total, selected)
    }
}
