/*
 * Shows offer labels in three layouts: feature, characteristic and loyalty. The holder is chosen
 * by matching the view type against those layout ids, and any other id throws. onBindViewHolder
 * casts the holder to match the item's LabelItem subtype, so each subtype's view type must be its
 * matching layout. Each holder registers its click handler once in init and reads the holder's
 * current item at click time. It sends a CharacteristicLabelClickAction for characteristic labels
 * and a LabelClickAction for the other two, while bind only updates images, text and whether the
 * view is clickable.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.annotation.Dimension
import databinding.ItemLabelCharacteristicBinding
import databinding.ItemLabelFeatureBinding
import databinding.ItemLabelLoyaltyBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.loadImageWithListener
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType

class LabelItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = parent.inflate(viewType)
        return when (viewType) {
            R.layout.item_label_feature -> FeatureViewHolder(binding)
            R.layout.item_label_characteristic -> CharacteristicViewHolder(binding)
            R.layout.item_label_loyalty -> LoyaltyViewHolder(binding)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * The when covers the three LabelItem subtypes; if the holder is of a different class, the
     * cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is LabelItem.FeatureLabelItem -> (holder as FeatureViewHolder).bind(item.label)
            is LabelItem.LoyaltyLabelItem -> (holder as LoyaltyViewHolder).bind(item.label)
            is LabelItem.CharacteristicLabelItem -> (holder as CharacteristicViewHolder).bind(item.label)
        }
    }

    inner class CharacteristicViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemLabelCharacteristicBinding.bind(itemView)

        init {
            // The item is read when the click happens, not captured in bind, so one handler serves
            // every row the holder is recycled for. A null item sends nothing.
            binding.flLabel.setDebouncedClickListener {
                (item as LabelItem.CharacteristicLabelItem?)?.let { item ->
                    listener.onItemEvent(TabAllItemsAdapter.CharacteristicLabelClickAction(item.label))
                }
            }
        }

        fun bind(label: Offer.Labels.Label) {
            binding.ivImage.loadImage(label.image)
            // Clickable only when there is a non-empty description or link to show.
            binding.flLabel.isClickable = !label.description.isNullOrEmpty() || !label.link.isNullOrEmpty()
        }
    }

    inner class FeatureViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemLabelFeatureBinding.bind(itemView)

        init {
            binding.flLabel.setDebouncedClickListener {
                (item as LabelItem.FeatureLabelItem?)?.let { item ->
                    listener.onItemEvent(TabAllItemsAdapter.LabelClickAction(item.label))
                }
            }
        }

        fun bind(label: Offer.Labels.Label) {
            // The callback gets false when loading fails, and the box placeholder is shown
            // instead.
            binding.ivImage.loadImageWithListener(label.image) {
                if (!it) {
                    binding.ivImage.setImageResource(R.drawable.ic_box)
                }
            }
            // showModal is nullable, and null counts as not clickable.
            binding.flLabel.isClickable = label.showModal == true
        }
    }

    inner class LoyaltyViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemLabelLoyaltyBinding.bind(itemView)

        init {
            binding.llLabel.setDebouncedClickListener {
                (item as LabelItem.LoyaltyLabelItem?)?.let { item ->
                    listener.onItemEvent(TabAllItemsAdapter.LabelClickAction(item.label))
                }
            }
        }

        fun bind(label: Offer.Labels.Label) {
            binding.llLabel.isClickable = label.showModal == true
            // Unboxing is checked before look, so a label matching both shows the unboxing icon.
            // Labels matching neither get the box icon.
            when {
                label.isUnboxing() -> binding.ivIcon.setImageResource(R.drawable.ic_unboxing_color)
                label.isLook() -> binding.ivIcon.setImageResource(R.drawable.ic_look_color)
                else -> binding.ivIcon.setImageResource(R.drawable.ic_box)
            }
            binding.tvTitle.text = label.title
            // Short titles use 7sp; all others use 5sp.
            binding.tvTitle.setTextSize(Dimension.SP, if (label.isShortTitle()) 7f else 5f)
            // A null amount sets null text, leaving the field empty.
            binding.tvAmount.text = label.amount?.toString()
        }
    }
}
