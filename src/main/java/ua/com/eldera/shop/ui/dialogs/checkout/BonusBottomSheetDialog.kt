/*
 * A bottom sheet where the user picks how to spend checkout bonuses: either the money/gold group
 * (one radio button, with a checkbox each for gold and money) or the instant bonus. The available
 * and selected amounts are copied into Int fields in onCreate, from saved state if present and
 * otherwise from arguments. onSaveInstanceState writes the selections back into the same
 * UserBonuses object. onViewCreated builds the views, registers listeners that keep the selection
 * fields in sync, then applies defaults. Apply or cancel sends the three amounts to the caller
 * through setFragmentResult under BONUS_DIALOG.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import viewbinding.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.ext.setOnDebouncedClickListener
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.UserBonuses
import ua.com.eldera.shop.databinding.BottomSheetBonusBinding
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatInteger

class BonusBottomSheetDialog : BottomSheetDialogFragment() {
    private val binding by viewBinding(BottomSheetBonusBinding::bind)

    /**
     * This object is kept so onSaveInstanceState can write the current selections into its
     * selected fields and save it again.
     */
    private var userBonuses: UserBonuses? = null
    /**
     * Available amounts are fixed after onCreate; a missing bonus type becomes 0, which hides or
     * skips its row.
     */
    private var moneyAvailable: Int = 0
    private var goldAvailable: Int = 0
    private var instantAvailable: Int = 0

    /**
     * Selected amounts change only through the listeners and the slider, and are what the apply
     * button returns.
     */
    private var moneySelected: Int = 0
    private var goldSelected: Int = 0
    private var instantSelected: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read before arguments so a recreated dialog shows the in-progress choice,
        // not the initial one. On older Android versions the untyped value is cast, giving null if
        // the type doesn't match.
        userBonuses = (
            savedInstanceState?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(ARG_USER_BONUSES, UserBonuses::class.java)
                } else {
                    it.getParcelable<Parcelable>(ARG_USER_BONUSES) as? UserBonuses
                }
            } ?: arguments?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(ARG_USER_BONUSES, UserBonuses::class.java)
                } else {
                    it.getParcelable<Parcelable>(ARG_USER_BONUSES) as? UserBonuses
                }
            }
        )
        moneyAvailable = userBonuses?.money?.available ?: 0
        instantAvailable = userBonuses?.instant?.available ?: 0
        goldAvailable = userBonuses?.gold?.available ?: 0
        moneySelected = userBonuses?.money?.selected ?: 0
        instantSelected = userBonuses?.instant?.selected ?: 0
        goldSelected = userBonuses?.gold?.selected ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_bonus, container, false)

    /**
     * If userBonuses is null, a null value is saved, and onCreate then falls back to arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        userBonuses?.money?.selected = moneySelected
        userBonuses?.instant?.selected = instantSelected
        userBonuses?.gold?.selected = goldSelected
        outState.putParcelable(ARG_USER_BONUSES, userBonuses)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Example: gold 100, money 50, instant 0 makes this true, so the combined radio row is
            // hidden because there is nothing to choose between. Only instant available also hides
            // it.
            val isMultiplyBonusesAvailableToSelect = goldAvailable > 0 && moneyAvailable > 0
            val isOnlyOneBonusAvailableToSelect = goldAvailable == 0 && moneyAvailable == 0 && instantAvailable > 0
            flMoneyOrMoneyAndGold.visibility = if (isMultiplyBonusesAvailableToSelect && instantAvailable == 0 ||
                isOnlyOneBonusAvailableToSelect
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
            rbMoneyOrMoneyAndGold.isChecked = goldSelected > 0 || moneySelected > 0
            rbMoneyOrMoneyAndGold.text = when {
                goldAvailable > 0 && moneyAvailable > 0 -> getString(R.string.bonus_dialog_multiply_bonus_title)
                goldAvailable > 0 -> getString(R.string.bonus_dialog_gold_bonus_title)
                moneyAvailable > 0 -> getString(R.string.bonus_dialog_money_bonus_title)
                else -> ""
            }
            // When both gold and money exist, each gets its own row and amount, so this single
            // label is hidden. Otherwise it shows gold if positive, else money.
            tvMoneyOrMoneyAndGoldAmount.visibility = if (goldAvailable != 0 && moneyAvailable != 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tvMoneyOrMoneyAndGoldAmount.text = (if (goldAvailable > 0) goldAvailable else moneyAvailable).formatInteger()
            // When the combined radio is hidden (both available, no instant), the gold and money
            // rows lose their 16dp left inset.
            val padding = if (isMultiplyBonusesAvailableToSelect && instantAvailable == 0) 0 else 16.dpToPx()
            // Separate gold and money checkbox rows appear only when both types are available.
            flGold.visibility = if (goldAvailable > 0 && moneyAvailable > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            flGold.setPadding(padding, flGold.paddingTop, flGold.paddingRight, flGold.paddingBottom)
            // Gold
            cbGold.isChecked = goldSelected > 0
            tvGoldAmount.text = goldAvailable.formatInteger()
            flMoney.visibility = if (goldAvailable > 0 && moneyAvailable > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            flMoney.setPadding(padding, flMoney.paddingTop, flMoney.paddingRight, flMoney.paddingBottom)
            // Money
            cbMoney.isChecked = moneySelected > 0
            tvMoneyAmount.text = moneyAvailable.formatInteger()
            sMoneyAmount.visibility = if (moneySelected > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            sMoneyAmount.value = moneySelected.toFloat()
            sMoneyAmount.valueTo = moneyAvailable.toFloat()
            // Dragging the slider sets a partial money amount, for example 30 of 50. The label is
            // formatted with Locale.FRANCE from the selected and available values.
            sMoneyAmount.addOnChangeListener { _, value, _ ->
                moneySelected = value.toInt()
                tvAvailableBonus.visibility = if (moneySelected > 0) View.VISIBLE else View.GONE
                tvAvailableBonus.text = String.format(
                    Locale.FRANCE,
                    getString(R.string.bonus_dialog_bonus_slab_text),
                    moneySelected,
                    moneyAvailable
                )
            }
            // Instant
            flInstantBonus.visibility = if (instantAvailable > 0) View.VISIBLE else View.GONE
            rbInstantBonus.isChecked = instantSelected > 0
            tvInstantBonusAmount.text = instantAvailable.formatInteger()
            // Listeners
            rbMoneyOrMoneyAndGold.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (goldSelected == 0 && moneySelected == 0) {
                        if (goldAvailable > 0) {
                            cbGold.isChecked = true
                        }
                        if (moneyAvailable > 0) {
                            cbMoney.isChecked = true
                        }
                    }
                    rbInstantBonus.isChecked = false
                    instantSelected = 0
                } else {
                    cbGold.isChecked = false
                    cbMoney.isChecked = false
                }
            }
            // Checking gold takes all available gold and checks the group radio. That re-enters
            // the radio listener, which now only clears instant because goldSelected is already
            // positive.
            cbGold.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    goldSelected = goldAvailable
                    rbMoneyOrMoneyAndGold.isChecked = true
                } else {
                    goldSelected = 0
                }
            }
            // Checking money always resets the slider to the full amount, so a partial amount set
            // earlier is replaced.
            cbMoney.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    moneySelected = moneyAvailable
                    sMoneyAmount.visibility = View.VISIBLE
                    sMoneyAmount.value = moneySelected.toFloat()
                    tvAvailableBonus.visibility = View.VISIBLE
                    tvAvailableBonus.text = String.format(
                        Locale.FRANCE,
                        getString(R.string.bonus_dialog_bonus_slab_text),
                        moneySelected,
                        moneyAvailable
                    )
                    rbMoneyOrMoneyAndGold.isChecked = true
                } else {
                    moneySelected = 0
                    sMoneyAmount.visibility = View.GONE
                    tvAvailableBonus.visibility = View.GONE
                }
            }
            // Checking instant unchecks the group radio, which cascades to both checkboxes and
            // zeroes gold and money. instantSelected itself is cleared only by the radio listener.
            rbInstantBonus.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    instantSelected = instantAvailable
                    rbMoneyOrMoneyAndGold.isChecked = false
                }
            }
            // The boxes were already set from these same values before the listeners were
            // registered. A listener runs only on a state change, so these calls normally fire
            // nothing. The money label is filled here because its listener runs only on slider
            // changes.
            if (goldSelected > 0) {
                cbGold.isChecked = true
            }
            if (moneySelected > 0) {
                cbMoney.isChecked = true
                tvAvailableBonus.visibility = View.VISIBLE
                tvAvailableBonus.text = String.format(
                    Locale.FRANCE,
                    getString(R.string.bonus_dialog_bonus_slab_text),
                    moneySelected,
                    moneyAvailable
                )
            }
            if (instantSelected > 0) {
                rbInstantBonus.isChecked = true
            }
            // With nothing preselected, the money/gold group is preferred, and its listener
            // cascades into full amounts. Example: gold 0, money 40 checks the radio, then
            // cbMoney, so moneySelected becomes 40. Otherwise instant is chosen.
            if (goldSelected == 0 && moneySelected == 0 && instantSelected == 0) {
                when {
                    goldAvailable > 0 || moneyAvailable > 0 -> rbMoneyOrMoneyAndGold.isChecked = true
                    instantAvailable > 0 -> rbInstantBonus.isChecked = true
                }
            }
            // Chosen once, after the defaults above, so in the example it shows the cancel text.
            // It is not updated when the selection later changes.
            bCancel.text = getString(
                if (moneySelected > 0 || instantSelected > 0 || goldSelected > 0) {
                    R.string.popover_btn_cancel
                } else {
                    R.string.action_close
                }
            )
            // Closing dismisses without posting a result, so the caller's result listener isn't
            // called.
            ivClose.setOnDebouncedClickListener {
                dismiss()
            }
            // Cancel posts zero for every bonus type, telling the caller to drop any bonuses.
            bCancel.setOnDebouncedClickListener {
                setFragmentResult(
                    BONUS_DIALOG,
                    bundleOf(
                        RESULT_MONEY to 0,
                        RESULT_INSTANT to 0,
                        RESULT_GOLD to 0
                    )
                )
                dismiss()
            }
            // Apply returns the current selections, including a partial money amount from the
            // slider.
            bApply.setOnDebouncedClickListener {
                setFragmentResult(
                    BONUS_DIALOG,
                    bundleOf(
                        RESULT_MONEY to moneySelected,
                        RESULT_INSTANT to instantSelected,
                        RESULT_GOLD to goldSelected
                    )
                )
                dismiss()
            }
        }
    }

    companion object {
        const val ARG_USER_BONUSES = "ARG_USER_BONUSES"
        const val BONUS_DIALOG = "BONUS_DIALOG"
        const val RESULT_MONEY = "RESULT_MONEY"
        const val RESULT_INSTANT = "RESULT_INSTANT"
        const val RESULT_GOLD = "RESULT_GOLD"

        /**
         * Builds the navigation from the home screen to this dialog, passing userBonuses under the
         * key onCreate reads.
         */
        fun toNavDirections(userBonuses: UserBonuses): NavDirections = NavigationDirectionsWrapper(
            R.id.action_homeFragment_to_bonusSelectionDialog,
            bundleOf(ARG_USER_BONUSES to userBonuses),
        )
    }
}
