package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.ui.binding.DetailCardBinding
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setTintColor
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat

/**
 * Bonus section with three states: nothing available, some bonuses selected, or available but
 * unselected.
 */
class CheckoutBonusesView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	data object OnMastercardBonusClick : ItemsListAdapter.ListEvent
	data object OnMastercardInfoClick : ItemsListAdapter.ListEvent
	data object OnBonusClick : ItemsListAdapter.ListEvent

	private val binding = DetailCardBinding.inflate(LayoutInflater.from(context), this)

	/**
	 * Read at click time, so clicks before setOnClickListener are dropped.
	 */
	private var listener: ItemsListAdapter.ItemListener? = null

	init {
		orientation = VERTICAL
		binding.cvMastercard.setOnDebouncedClickListener { listener?.onItemEvent(OnMastercardBonusClick) }
		binding.ivMastercardInfo.setOnDebouncedClickListener { listener?.onItemEvent(OnMastercardInfoClick) }
		// All four bonus rows send the same OnBonusClick event.
		binding.llUsedMoney.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
		binding.llUsedInstant.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
		binding.llUsedGold.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
		binding.llUseBonus.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
	}

	fun setBonuses(userBonuses: CheckoutCalculateResult.UserBonuses) {
		// A missing bonus type counts as 0 selected and 0 available.
		val moneySelected = userBonuses.money?.selected ?: 0
		val moneyAvailable = userBonuses.money?.available ?: 0

		val instantSelected = userBonuses.instant?.selected ?: 0
		val instantAvailable = userBonuses.instant?.available ?: 0

		val goldSelected = userBonuses.gold?.selected ?: 0
		val goldAvailable = userBonuses.gold?.available ?: 0

		val mastercardSelected = userBonuses.mastercard?.selected ?: 0
		val mastercardAvailable = userBonuses.mastercard?.available ?: 0

		// The whole view hides when nothing is available, but the child rows below are still
		// updated.
		isVisible = userBonuses.anyAvailable()

		binding.cvMastercard.isVisible = mastercardAvailable > 0

		// Shows the selected amount if positive, else the available one. Example: selected 0,
		// available 150 gives 150.
		binding.tvMastercardAmount.text = formatPrice((mastercardSelected.takeIf { it > 0 } ?: mastercardAvailable).toDouble())
		binding.cvMastercard.isVisible = false

		// Availability is checked before selection, so selected amounts are shown only when
		// something is available.
		if (!userBonuses.anyAvailable()) {
			binding.llUsedMoney.isVisible = false
			binding.llUsedInstant.isVisible = false
			binding.llUsedGold.isVisible = false

			binding.llUseBonus.isVisible = true
			// Kept visible but disabled, greyed by the colors below.
			binding.llUseBonus.isEnabled = false

			binding.llBonusAvailable.isVisible = false

			binding.tvUseBonus.setTextColor(context.getColorCompat(R.color.gray500))
			binding.ivUseArrow.setTintColor(R.color.gray500)
		} else if (userBonuses.anySelected()) {
			binding.llUsedMoney.isVisible = moneySelected > 0
			// Negated to read as a deduction. Example: 200 selected shows as -200.
			binding.tvUsedMoneyAmount.text = formatInteger(-moneySelected)

			binding.llUsedInstant.isVisible = instantSelected > 0
			binding.tvUsedInstantAmount.text = formatInteger(-instantSelected)

			binding.llUsedGold.isVisible = goldSelected > 0
			binding.tvUsedGoldAmount.text = formatInteger(-goldSelected)

			binding.llBonusAvailable.isVisible = false
			binding.llUseBonus.isVisible = false
		} else {
			binding.llUsedMoney.isVisible = false
			binding.llUsedInstant.isVisible = false
			binding.llUsedGold.isVisible = false

			binding.llUseBonus.isVisible = true
			binding.llUseBonus.isEnabled = true
			binding.tvUseBonus.setTextColor(context.getColorCompat(R.color.textColorPrimary))
			binding.ivUseArrow.setTintColor(R.color.greenOld)

			binding.llBonusAvailable.isVisible = true

			binding.ivInfoBonus.isVisible = moneyAvailable > 0
			binding.tvInfoBonusAmount.isVisible = moneyAvailable > 0
			binding.tvInfoBonusAmount.text = formatInteger(moneyAvailable)

			binding.flInfoInstant.isVisible = instantAvailable > 0
			binding.tvInfoInstantAmount.isVisible = instantAvailable > 0
			binding.tvInfoInstantAmount.text = formatInteger(instantAvailable)
		}
	}

	/**
	 * Overload taking ItemListener, not View.OnClickListener. It replaces any earlier listener.
	 */
	fun setOnClickListener(l: ItemsListAdapter.ItemListener) {
		listener = l
	}
}
