/*
 * Shows a checkout card summarising the user's bonus balances from
 * CheckoutCalculateResult.UserBonuses, inflated into this layout. Clicks on the card, the image
 * and rows 2 to 5 become ListEvent objects sent to the one listener stored by setOnClickListener.
 * Clicks are dropped while no listener is set. setBonuses picks one of three states: nothing
 * available (view hidden, row 2 disabled and grey), some bonus selected (rows showing each
 * deduction), or bonuses available but unselected (row 2 enabled plus row 1 listing balances).
 */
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

class CheckoutBonusesView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	/**
	 * Rows 2 to 5 all emit OnBonusClick, so the listener cannot tell which row was tapped.
	 */
	data object OnMastercardBonusClick : ItemsListAdapter.ListEvent
	data object OnMastercardInfoClick : ItemsListAdapter.ListEvent
	data object OnBonusClick : ItemsListAdapter.ListEvent

	/**
	 * Passing this as the parent attaches the inflated layout as children of this LinearLayout.
	 */
	private val binding = DetailCardBinding.inflate(LayoutInflater.from(context), this)

	private var listener: ItemsListAdapter.ItemListener? = null

	init {
		orientation = VERTICAL
		binding.card.setOnDebouncedClickListener { listener?.onItemEvent(OnMastercardBonusClick) }
		binding.image.setOnDebouncedClickListener { listener?.onItemEvent(OnMastercardInfoClick) }
		binding.infoRow5.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
		binding.infoRow4.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
		binding.infoRow3.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
		binding.infoRow2.setOnDebouncedClickListener { listener?.onItemEvent(OnBonusClick) }
	}

	fun setBonuses(userBonuses: CheckoutCalculateResult.UserBonuses) {
		// A null bonus group counts as 0 selected and 0 available.
		val moneySelected = userBonuses.money?.selected ?: 0
		val moneyAvailable = userBonuses.money?.available ?: 0

		val instantSelected = userBonuses.instant?.selected ?: 0
		val instantAvailable = userBonuses.instant?.available ?: 0

		val goldSelected = userBonuses.gold?.selected ?: 0
		val goldAvailable = userBonuses.gold?.available ?: 0

		val mastercardSelected = userBonuses.mastercard?.selected ?: 0
		val mastercardAvailable = userBonuses.mastercard?.available ?: 0

		// The whole view hides when nothing is available, but the first branch below still sets up
		// the rows.
		isVisible = userBonuses.anyAvailable()

		binding.card.isVisible = mastercardAvailable > 0

		// Shows the selected Mastercard amount when positive, else the available amount; for
		// example, selected 0 and available 150 gives formatPrice(150.0).
		binding.label3.text = formatPrice((mastercardSelected.takeIf { it > 0 } ?: mastercardAvailable).toDouble())
		binding.card.isVisible = false

		// anyAvailable is checked first, so selections are ignored when nothing is available.
		if (!userBonuses.anyAvailable()) {
			binding.infoRow5.isVisible = false
			binding.infoRow4.isVisible = false
			binding.infoRow3.isVisible = false

			binding.infoRow2.isVisible = true
			binding.infoRow2.isEnabled = false

			binding.infoRow1.isVisible = false

			binding.label4.setTextColor(context.getColorCompat(R.color.gray500))
			binding.badge.setTintColor(R.color.gray500)
		} else if (userBonuses.anySelected()) {
			binding.infoRow5.isVisible = moneySelected > 0
			// Amounts are shown negated as deductions; moneySelected 120 shows as -120. Labels are
			// set even when their row is hidden.
			binding.label7.text = (-moneySelected).formatInteger()

			binding.infoRow4.isVisible = instantSelected > 0
			binding.label6.text = (-instantSelected).formatInteger()

			binding.infoRow3.isVisible = goldSelected > 0
			binding.label5.text = (-goldSelected).formatInteger()

			binding.infoRow1.isVisible = false
			binding.infoRow2.isVisible = false
		} else {
			binding.infoRow5.isVisible = false
			binding.infoRow4.isVisible = false
			binding.infoRow3.isVisible = false

			binding.infoRow2.isVisible = true
			// Enabled state and colours are reset because an earlier call on the same view may
			// have disabled and greyed row 2.
			binding.infoRow2.isEnabled = true
			binding.label4.setTextColor(context.getColorCompat(R.color.textColorPrimary))
			binding.badge.setTintColor(R.color.greenOld)

			binding.infoRow1.isVisible = true

			// Row 1 shows the money and instant balances only when each is positive; the gold and
			// Mastercard balances are not listed here.
			binding.icon.isVisible = moneyAvailable > 0
			binding.label1.isVisible = moneyAvailable > 0
			binding.label1.text = (moneyAvailable).formatInteger()

			binding.frame.isVisible = instantAvailable > 0
			binding.label2.isVisible = instantAvailable > 0
			binding.label2.text = (instantAvailable).formatInteger()
		}
	}

	/**
	 * This overload takes an ItemListener, not a View.OnClickListener. It replaces any earlier
	 * listener and receives the ListEvent objects above.
	 */
	fun setOnClickListener(l: ItemsListAdapter.ItemListener) {
		listener = l
	}
}
