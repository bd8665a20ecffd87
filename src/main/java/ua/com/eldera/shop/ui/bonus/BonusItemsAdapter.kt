/*
 * Renders the bonus screen as a mixed RecyclerView list and forwards every tap on it to one
 * BonusItemsListener supplied by the host. View types are layout resource ids, so
 * onCreateViewHolder inflates the layout named by the view type and picks the matching holder.
 * onBindViewHolder then fills that holder by checking the item's runtime class. The rules, burn
 * schedule and show-more rows carry no data. Their holders only attach a click handler, so such
 * items need no bind step.
 */
package ua.com.eldera.shop.ui.bonus

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.holderContext
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.ui.view.ArrowButtonView
import ua.com.eldera.shop.ui.view.BonusInfoView
import ua.com.eldera.shop.util.ext.formatPrice

class BonusItemsAdapter(
    private val listener: BonusItemsListener
) : ItemsListAdapter() {
    /**
     * The view type is inflated as a layout directly, so it must be one of the ids listed here;
     * any other value goes to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            R.layout.bonus_info_item -> BonusInfoViewHolder(parent.inflate(viewType))
            R.layout.bonus_total_item -> BonusTotalViewHolder(parent.inflate(viewType))
            R.layout.bonus_text_item -> BonusTextViewHolder(parent.inflate(viewType))
            R.layout.card_info_menu_item -> InfoMenuRecordViewHolder(parent.inflate(viewType))
            R.layout.simple_text_item -> SimpleTextViewHolder(parent.inflate(viewType))
            R.layout.gold_bonus_record_item -> GoldBonusRecordViewHolder(parent.inflate(viewType))
            R.layout.bonus_rules_item -> RulesButtonViewHolder(parent.inflate(viewType))
            R.layout.burn_schedule_item -> BurnScheduleButtonViewHolder(parent.inflate(viewType))
            R.layout.show_more_records_item -> ShowMoreGoldBonusRecordsViewHolder(parent.inflate(viewType))
            else -> unknownViewType(viewType)
        }
    }

    /**
     * Each cast assumes the holder was created for this item's own view type; a mismatch between
     * an item class and its layout id fails here with a ClassCastException. Item classes with no
     * branch, such as the button rows, are left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is BonusInfoItem -> (holder as BonusInfoViewHolder).bind(item)
            is BonusTotalItem -> (holder as BonusTotalViewHolder).bind(item)
            is TextItem -> (holder as BonusTextViewHolder).bind(item)
            is GoldBonusRecord -> (holder as GoldBonusRecordViewHolder).bind(item)
            is SimpleTextItem -> (holder as SimpleTextViewHolder).bind(item)
            is InfoMenuItem -> (holder as InfoMenuRecordViewHolder).bind(item)
        }
    }

    inner class BonusInfoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val infoView: BonusInfoView = itemView.findViewById(R.id.info_view)

        /**
         * The listener is attached once per holder rather than on every bind, and it maps the
         * view's callbacks onto differently named host callbacks: activate goes to onHelpClick and
         * history goes to onDetailsClick.
         */
        init {
            infoView.listener = object : BonusInfoView.BonusInfoListener {
                override fun onInactiveInfoClick() {
                    listener.onBonusInfoClick()
                }

                override fun onRulesClick() {
                    listener.onRulesClick()
                }

                override fun onActivateClick() {
                    listener.onHelpClick()
                }

                override fun onHistoryClick() {
                    listener.onDetailsClick()
                }
            }
        }

        /**
         * The five values are passed by position, so their order has to match the parameter order
         * of setBonusInfo.
         */
        fun bind(item: BonusInfoItem) {
            infoView.setBonusInfo(
                item.isActive,
                item.balance,
                item.goldBalance,
                item.burnAmount,
                item.burnDate
            )
        }
    }

    inner class BonusTotalViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val totalText: TextView = itemView.findViewById(R.id.total_text_view)

        /**
         * The text is assembled in order: the bonus_info label, then a bold run holding the
         * formatted amount, the plural word and the hryvnia sign, then the bonus_available_on
         * label, the bold date and the postfix. getQuantityString chooses the plural form from
         * item.amount, so amounts such as 1 and 5 can yield different words depending on the
         * locale's plural rules.
         */
        fun bind(item: BonusTotalItem) {
            totalText.text = SpannableBuilder()
                .append(holderContext.getString(R.string.bonus_info)).endSpan()
                .applySpan(StyleSpan(Typeface.BOLD))
                .append(item.amount.formatPrice()).endSpan()
                .append(
                    holderContext.resources.getQuantityString(
                        R.plurals.bonus_count,
                        item.amount
                    )
                ).endSpan()
                .append("\u20B4").endStyle().endSpan()
                .append(holderContext.getString(R.string.bonus_available_on)).endSpan()
                .applySpan(StyleSpan(Typeface.BOLD))
                .append(item.date).endStyle()
                .append(holderContext.getString(R.string.bonus_available_on_postfix))
                .build()
        }
    }

    inner class GoldBonusRecordViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val vTitleCard: CardView = itemView.findViewById(R.id.top_context_card_view)
        private val amountText: TextView = itemView.findViewById(R.id.amount_text_view)
        private val titleText: TextView = itemView.findViewById(R.id.title_text_view)
        private val subtitleText: TextView = itemView.findViewById(R.id.subtitle_text_view)

        /**
         * The item is read when the card is tapped, not captured in bind, so a recycled holder
         * reports the record it currently shows. If the current item is not a GoldBonusRecord, the
         * tap is ignored.
         */
        init {
            vTitleCard.setDebouncedClickListener {
                (getCurrentItem() as? GoldBonusRecord)?.let { item ->
                    listener.onGoldBonusClick(item)
                }
            }
        }

        /**
         * Unlike the total row, amount is shown exactly as the item provides it, with no price
         * formatting here.
         */
        fun bind(item: GoldBonusRecord) {
            amountText.text = item.amount
            titleText.text = item.title
            subtitleText.text = item.subtitle
        }
    }

    inner class BonusTextViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val text: TextView = itemView.findViewById(R.id.text_view)

        fun bind(item: TextItem) {
            text.text = item.text
        }
    }

    inner class InfoMenuRecordViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val vArrow: ArrowButtonView = itemView.findViewById(R.id.card_info_menu_button)

        init {
            // Same tap-time lookup as the gold record card: only an InfoMenuItem reaches
            // onInfoMenuClick.
            vArrow.setDebouncedClickListener {
                (getCurrentItem() as? InfoMenuItem)?.let { item ->
                    listener.onInfoMenuClick(item)
                }
            }
        }

        fun bind(item: InfoMenuItem) {
            // The label comes from the nested menu object, not from the item itself.
            vArrow.text = item.menu.title
        }
    }

    inner class SimpleTextViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val text: TextView = itemView.findViewById(R.id.simple_text_view)

        fun bind(item: SimpleTextItem) {
            text.text = item.text
        }
    }

    inner class RulesButtonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        /**
         * This row has no bind; its whole view acts as a debounced button.
         */
        init {
            itemView.setDebouncedClickListener {
                listener.onRulesClick()
            }
        }
    }

    inner class BurnScheduleButtonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        init {
            // The layout content is static; the tap only notifies the host to open the burn
            // schedule.
            itemView.setDebouncedClickListener {
                listener.onBurnScheduleClick()
            }
        }
    }

    inner class ShowMoreGoldBonusRecordsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        init {
            // The host decides what showing more records means; this holder neither changes the
            // list nor hides itself.
            itemView.setDebouncedClickListener {
                listener.onShowMoreClick()
            }
        }
    }

    /**
     * The host implements this interface. onRulesClick can come from either the info view or the
     * rules row, and onHelpClick and onDetailsClick are fired by the info view's activate and
     * history taps.
     */
    interface BonusItemsListener {

        fun onBonusInfoClick()

        fun onRulesClick()

        fun onHelpClick()

        fun onDetailsClick()

        fun onBurnScheduleClick()

        fun onShowMoreClick()

        fun onGoldBonusClick(item: GoldBonusRecord)

        fun onInfoMenuClick(item: InfoMenuItem)
    }
}
