/*
 * Shows kit groups in a RecyclerView and picks the item layout from how many units a group has:
 * one unit gets the single layout, two or three share another. TwoThreeUnitsViewHolder extends
 * OneUnitViewHolder. Its bind first runs the parent bind, which fills the header, the base offer,
 * the first unit and the buttons, and starts the price totals. It then adds the second and third
 * units to the same totals and shows the total again. Each holder keeps running totals in its own
 * fields and resets them at the start of every bind. Clicks go to the adapter's listener, which
 * must be assigned before any click fires.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.formatDiscount
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.viewContext

class TabAllKitsAdapter : ListAdapter<KitItem, KitItemViewHolder>(KitItemDiffCallback()) {
    /**
     * Read only inside click lambdas, so a click before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: KitListener

    /**
     * The view type is the group's unit count, from getItemViewType. A group with 0 or more than 3
     * units throws here, before bind ever runs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        1 -> OneUnitViewHolder(parent.inflate(R.layout.item_kit_one_unit))
        2, 3 -> TwoThreeUnitsViewHolder(parent.inflate(R.layout.item_kit_two_three_units))
        else -> throw RuntimeException("Unknown type")
    }

    override fun onBindViewHolder(holder: KitItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * For example, a group with 3 units returns 3 and is given a TwoThreeUnitsViewHolder.
     */
    override fun getItemViewType(position: Int) = getItem(position).group.units.size

    interface KitListener {
        fun onOfferClick(offer: Offer)
        fun onEditGroup(group: KitGroup)
        /**
         * The position is the holder's adapter position at the moment of the click.
         */
        fun onBuyGroup(group: KitGroup, position: Int)
    }

    /**
     * Declared inner so holders can reach the adapter's listener, itemCount and getItem.
     */
    inner abstract class KitItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(kitItem: KitItem)
    }

    /**
     * Open so the two-and-three-unit holder can reuse this binding and add its extra units.
     */
    inner open class OneUnitViewHolder(view: View) : KitItemViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.item_kit_tv_title)
        private val currentNumber: TextView = view.findViewById(R.id.item_kit_tv_current_number)

        // base offer in kit
        private val basePhoto: LoadableImageView = view.findViewById(R.id.item_kit_v_base_offer_photo)
        private val baseDiscount: TextView = view.findViewById(R.id.item_kit_tv_base_offer_discount)
        private val baseTitle: TextView = view.findViewById(R.id.item_kit_tv_base_offer_title)
        private val basePrice: PriceView = view.findViewById(R.id.item_kit_v_base_price)

        // first offer in kit
        private val unitOneLayout: RelativeLayout = view.findViewById(R.id.item_kit_rl_unit_one_layout)
        private val unitOnePhoto: LoadableImageView = view.findViewById(R.id.item_kit_v_unit_one_photo)
        private val unitOneDiscount: TextView = view.findViewById(R.id.item_kit_tv_unit_one_discount)
        private val unitOneQuantity: TextView = view.findViewById(R.id.item_kit_tv_unit_one_quantity)
        /**
         * Nullable, unlike its siblings, so a layout without this id leaves it null and the safe
         * call below skips the title.
         */
        private val unitOneTitle: TextView? = view.findViewById(R.id.item_kit_tv_unit_one_title)
        private val unitOnePrice: PriceView = view.findViewById(R.id.item_kit_v_unit_one_price)
        private val editDivider: View = view.findViewById(R.id.item_kit_v_edit_divider)
        private val editButton: TextView = view.findViewById(R.id.item_kit_btn_edit)

        // total price
        private val price: PriceView = view.findViewById(R.id.item_kit_v_price)
        private val buyButton: Button = view.findViewById(R.id.item_kit_btn_buy)

        /**
         * Overwritten only when the base offer has a non-null currency, so a null currency keeps
         * the value from an earlier bind.
         */
        protected var currency = ""
        /**
         * Running totals: reset to 0 at the start of bind, then summed over the base offer and
         * each unit's price times quantity. The subclass adds units two and three.
         */
        protected var totalPrice = 0
        protected var totalOldPrice = 0

        override fun bind(kitItem: KitItem) {
            with(kitItem) {
                // Only the value 1 turns the flag on. With it on, the base offer's discount badge
                // is hidden and bindTotal shows the old total price.
                val showFullDiscount = group.isShowFullDiscount == 1
                totalPrice = 0
                totalOldPrice = 0
                // for number of element
                val itemCount = this@TabAllKitsAdapter.itemCount
                // The counter appears only when the list holds more than one kit. For example, the
                // first of three items reads "1 / 3", styled with a black_40 colour span from
                // SpannableBuilder.
                if (itemCount > 1) {
                    currentNumber.visibility = View.VISIBLE
                    currentNumber.text = (SpannableBuilder()
                            .append(adapterPosition + 1)
                            .span(ForegroundColorSpan(ContextCompat.getColor(viewContext, R.color.black_40)))
                            .append(" / ")
                            .append(itemCount)
                            .build()).text()
                } else {
                    currentNumber.visibility = View.GONE
                }
                // title
                title.text = group.nameForBlock
                // baseOffer
                with(group.baseOffer) {
                    val costObject = this.costObject
                    // A null currency leaves the holder's current value untouched.
                    currency?.let { this@OneUnitViewHolder.currency = it }
                    baseTitle.text = offerTitle()
                    basePhoto.loadImageForSize(image, PhotoSize.SMALL)

                    // A positive percent still hides the badge when the full-discount flag is on.
                    costObject.discountPercent.let {
                        if (it > 0 && !showFullDiscount) {
                            baseDiscount.visibility = View.VISIBLE
                            baseDiscount.text = it.formatDiscount()
                        } else {
                            baseDiscount.visibility = View.GONE
                        }
                    }
                    // A null status is passed to the price view as an empty string.
                    basePrice.showStatus(status ?: "", costObject.newValue, costObject.oldValue, costObject.currency)
                    // The base offer is counted once and not multiplied by a quantity, unlike the
                    // units below.
                    totalPrice += costObject.newValue
                    totalOldPrice += costObject.oldValue
                }
                // getFirstOffer
                val firstUnit = group.units[0]
                // Uses the offer chosen for this unit in the kit item's map, keyed by unit id.
                // Without a choice it falls back to the unit's first offer, and first() throws
                // NoSuchElementException if the unit has no offers.
                val oneOffer = offers[firstUnit.id] ?: firstUnit.offers.first()
                unitOneTitle?.text = oneOffer.offerTitle()
                unitOnePhoto.loadImageForSize(oneOffer.image, PhotoSize.SMALL)
                // Inside run, newValue, oldValue and currency resolve to the offer's costObject,
                // not to the holder's currency field.
                oneOffer.costObject.run {
                    unitOnePrice.showStatus(oneOffer.status ?: "", newValue, oldValue, currency)
                    discountPercent.let {
                        val showDiscount = it > 0
                        unitOneDiscount.run {
                            visibility = if (showDiscount) View.VISIBLE else View.GONE
                            if (showDiscount) unitOneDiscount.text = it.formatDiscount()
                        }
                    }
                }
                // Set again on each bind so the lambda captures the offer of the item now bound.
                unitOneLayout.setDebouncedClickListener { listener.onOfferClick(oneOffer) }
                with(oneOffer.costObject) {
                    // For example, newValue 100 with quantity 2 adds 200 to totalPrice.
                    totalPrice += newValue * oneOffer.quantity
                    totalOldPrice += oldValue * oneOffer.quantity
                }
                oneOffer.quantity.let {
                    // The quantity badge appears only for quantities above 1.
                    val showQuantity = it > 1
                    unitOneQuantity.run {
                        visibility = if (showQuantity) View.VISIBLE else View.GONE
                        if (showQuantity) unitOneQuantity.text = viewContext.getString(R.string.offer_kit_quantity, it)
                    }
                }

                // Shows the final total for single-unit kits. The subclass calls it again after
                // adding its units.
                bindTotal(group)
                // Both branches set text, text colour, tint and ripple, so a recycled holder never
                // keeps the other state's styling.
                if (kitItem.inCart) {
                    // The cast requires the layout's buy button to be a MaterialButton, or it
                    // throws ClassCastException.
                    with(buyButton as MaterialButton) {
                        text = viewContext.getString(R.string.common_in_cart)
                        setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
                        backgroundTintList = ContextCompat.getColorStateList(context, android.R.color.white)
                        rippleColor = ContextCompat.getColorStateList(context, R.color.green_opacity_30)
                    }
                } else {
                    with(buyButton as MaterialButton) {
                        text = viewContext.getString(R.string.common_to_cart)
                        setTextColor(ContextCompat.getColor(context, android.R.color.white))
                        backgroundTintList = ContextCompat.getColorStateList(context, R.color.rozetka_green)
                        rippleColor = ContextCompat.getColorStateList(context, R.color.white_opacity_60)
                    }
                }
                // The position is read at click time, and the group is looked up with getItem
                // rather than taken from the captured kitItem. NO_POSITION, for an item removed or
                // awaiting layout, is ignored.
                buyButton.setDebouncedClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) listener.onBuyGroup(getItem(position).group, position)
                }
                // Editing is offered only when some unit has more than one offer to choose from.
                // INVISIBLE keeps the button's space in the layout.
                val hasMoreThanOneOffer = group.units.any { it.offers.size > 1 }
                if (hasMoreThanOneOffer) {
                    editDivider.visibility = View.VISIBLE
                    editButton.run {
                        visibility = View.VISIBLE
                        setDebouncedClickListener {
                            val position = adapterPosition
                            if (position != RecyclerView.NO_POSITION) listener.onEditGroup(getItem(position).group)
                        }
                    }
                } else {
                    editDivider.visibility = View.INVISIBLE
                    editButton.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Must run after all totals are summed, since setPrices takes the holder's current
         * totalPrice and totalOldPrice.
         */
        fun bindTotal(groups: KitGroup) {
            when (groups.isShowFullDiscount) {
                1 -> price.showOldPrice()
                else -> price.hideOldPrice()
            }
            price.setPrices(totalPrice, totalOldPrice)
        }
    }

    /**
     * Reuses every view and step of the single-unit holder and adds a second and an optional third
     * unit.
     */
    inner class TwoThreeUnitsViewHolder(itemView: View) : OneUnitViewHolder(itemView) {
        // second offer in kit
        private val unitTwoLayout: RelativeLayout = itemView.findViewById(R.id.item_kit_rl_unit_two_layout)
        private val unitTwoPhoto: LoadableImageView = itemView.findViewById(R.id.item_kit_v_unit_two_photo)
        private val unitTwoDiscount: TextView = itemView.findViewById(R.id.item_kit_tv_unit_two_discount)
        private val unitTwoQuantity: TextView = itemView.findViewById(R.id.item_kit_tv_unit_two_quantity)
        private val unitTwoPrice: PriceView = itemView.findViewById(R.id.item_kit_v_unit_two_price)

        // third offer in kit
        private val unitThreePlus: ImageView = itemView.findViewById(R.id.item_kit_iv_unit_three_plus)
        private val unitThreeLayout: RelativeLayout = itemView.findViewById(R.id.item_kit_rl_unit_three_layout)
        private val unitThreePhoto: LoadableImageView = itemView.findViewById(R.id.item_kit_v_unit_three_photo)
        private val unitThreeDiscount: TextView = itemView.findViewById(R.id.item_kit_tv_unit_three_discount)
        private val unitThreeQuantity: TextView = itemView.findViewById(R.id.item_kit_tv_unit_three_quantity)
        private val unitThreePrice: PriceView = itemView.findViewById(R.id.item_kit_v_unit_three_price)

        override fun bind(kitItem: KitItem) {
            // The parent bind resets the totals, adds the base offer and first unit, and calls
            // bindTotal with those partial sums. The bindTotal call below replaces that display
            // with the full totals.
            super.bind(kitItem)
            with(kitItem) {
                setupUnitTwo(group, offers)
                // A two-unit group hides both the plus icon and the third unit's layout.
                val isUnitThreeVisible = group.units.size == 3
                unitThreePlus.visibility = if (isUnitThreeVisible) View.VISIBLE else View.GONE
                unitThreeLayout.visibility = if (isUnitThreeVisible) View.VISIBLE else View.GONE
                if (isUnitThreeVisible) setupUnitThree(group, offers)
                bindTotal(group)
            }
        }

        /**
         * The units parameter is the kit item's map of chosen offers keyed by unit id. Index 1
         * exists because this holder is created only for 2 or 3 units.
         */
        private fun setupUnitTwo(kitGroup: KitGroup, units: HashMap<Int, Offer>) {
            val secondUnit = kitGroup.units[1]
            // Falls back to the unit's first offer, which throws if the unit has none.
            val twoOffer = units[secondUnit.id] ?: secondUnit.offers.first()
            twoOffer.costObject.run {
                // The units are added here, before the second bindTotal in bind, so the shown
                // total includes this unit.
                totalPrice += newValue * twoOffer.quantity
                totalOldPrice += oldValue * twoOffer.quantity
            }
            // Rebound each time so the lambda captures the current second offer.
            unitTwoLayout.setDebouncedClickListener { listener.onOfferClick(twoOffer) }
            unitTwoPhoto.loadImageForSize(twoOffer.image, PhotoSize.SMALL)
            unitTwoPrice.showStatus(twoOffer.status ?: "", twoOffer.costObject.newValue, twoOffer.costObject.oldValue, twoOffer.costObject.currency)
            twoOffer.costObject.discountPercent.let {
                val showDiscount = it > 0
                unitTwoDiscount.visibility = if (showDiscount) View.VISIBLE else View.GONE
                if (showDiscount) unitTwoDiscount.text = it.formatDiscount()
            }
            twoOffer.quantity.let {
                val showQuantity = it > 1
                unitTwoQuantity.visibility = if (showQuantity) View.VISIBLE else View.GONE
                if (showQuantity) unitTwoQuantity.text = viewContext.getString(R.string.offer_kit_quantity, it)
            }
        }

        /**
         * Called only when the group has exactly 3 units, so index 2 exists.
         */
        private fun setupUnitThree(kitGroup: KitGroup, units: HashMap<Int, Offer>) {
            val thirdUnit = kitGroup.units[2]
            val threeOffer = units[thirdUnit.id] ?: thirdUnit.offers.first()
            threeOffer.costObject.run {
                // For example, newValue 50 and oldValue 70 with quantity 3 add 150 and 210 to the
                // totals.
                totalPrice += newValue * threeOffer.quantity
                totalOldPrice += oldValue * threeOffer.quantity
            }
            unitThreeLayout.setDebouncedClickListener { listener.onOfferClick(threeOffer) }
            unitThreePhoto.loadImageForSize(threeOffer.image, PhotoSize.SMALL)
            // A null status is shown as an empty string, the same as for the other units.
            unitThreePrice.showStatus(threeOffer.status ?: "", threeOffer.costObject.newValue, threeOffer.costObject.oldValue, threeOffer.costObject.currency)
            threeOffer.costObject.discountPercent.let {
                val showDiscount = it > 0
                unitThreeDiscount.visibility = if (showDiscount) View.VISIBLE else View.GONE
                if (showDiscount) unitThreeDiscount.text = it.formatDiscount()
            }
            threeOffer.quantity.let {
                val showQuantity = it > 1
                unitThreeQuantity.visibility = if (showQuantity) View.VISIBLE else View.GONE
                // The text is set only for quantities above 1, so a hidden badge may keep text
                // from an earlier bind.
                if (showQuantity) unitThreeQuantity.text = viewContext.getString(R.string.offer_kit_quantity, it)
            }
        }

    }
}
