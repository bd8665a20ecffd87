/*
 * Models the offer page's all-in-one tab as a set of block types, each a data class holding what
 * its layout needs, with nested ListItem2 lists for blocks that show rows of their own. The diff
 * relies on two checks: hasSameContent matches blocks by kind, and isSameItem compares them by
 * value, so a block whose data changes is kept in place and rebound. OtherSellersBlock is the one
 * block that can occur several times, and it matches by offer id instead.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.response.result.OfferBanner
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The blocks of the offer's all-in-one tab, as TabAllItemsAdapter binds them. Each block's type is
 * the layout that shows it.
 */
sealed class TabAllItem : ListItem2 {

    /** Blocks stand once in the list, so a block of the same kind is the same item. */
    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem::class == this::class

    /**
     * Data-class equality compares every constructor property, including the var ones such as
     * ServicesBlock.position, DeliveryBlock.expanded and DescriptionBlock.isTruncated, so changing
     * one of them in place also changes this result.
     */
    override fun isSameItem(otherItem: ListItem2): Boolean = this == otherItem

    data class TitleBlock(val title: CharSequence, val collapsed: Boolean, val showTitle: Boolean) : TabAllItem() {
        override val type = R.layout.title_block
    }

    /**
     * offers is compared through List equality, element by element, so a change in any nested row
     * makes the whole block differ.
     */
    data class AdvertisedBlock(val advert: AdvertisedInfo, val offers: List<ListItem2>) : TabAllItem() {
        override val type = R.layout.advertised
    }

    /**
     * offer is nullable here, unlike in the other blocks that carry an offer.
     */
    data class PhotosBlock(
        val offer: Offer?,
        val breadcrumb: String,
        val specialPrice: Offer.Labels.SpecialPrice?,
        val labelFirst: Offer.Labels.Label?,
        val labelSecond: Offer.Labels.Label?,
        val video: Boolean,
        val media: List<MediaItem>,
        val position: Int,
        val label: String
    ) : TabAllItem() {
        override val type = R.layout.photos_block
    }

    data class PriceBlock(
        val offer: Offer,
        val banner: OfferBanner?,
        val freeDelivery: String,
        val togo: Double,
        val freeDeliveryTime: String
    ) : TabAllItem() {
        override val type = R.layout.price_block
    }

    data class AdditionalTextBlock(
        val offerAdditionalText: String,
        val duty: DeliveryPaymentInfoResult.Duty?,
        val deliveryAdditionalText: String,
        val counterValue: Int?,
        val counterTitle: String
    ) : TabAllItem() {
        override val type = R.layout.additional_text_block
    }

    /** The bonus line: its icon, whether the bonus is a hot one and its amount. */
    data class BonusData(val image: Int, val hot: Boolean, val bonus: Double)

    /** An offer option shown in the bonus block; the description shows on the next bind only. */
    data class OptionData(
        val option: OfferOptionsResult.Option,
        val isDefault: Boolean,
        val isMulti: Boolean,
        val isSelectedSize: Boolean,
        var isDescriptionVisible: Boolean = false
    )

    /**
     * Each OptionData, with its mutable isDescriptionVisible, takes part in this block's equality,
     * so toggling a description makes the block compare as changed.
     */
    data class BonusBlock(
        val bonusesBlockData: BonusData?,
        val options: List<OptionData>,
        val offer: Offer,
        val fitSize: OfferFitSize?,
        val fitSizeEditMode: Boolean
    ) : TabAllItem() {
        override val type = R.layout.bonus_block
    }

    data class ServicesBlock(val list: List<ListItem2>, var position: Int, val count: Int, val price: Double) : TabAllItem() {
        override val type = R.layout.services
    }

    data class ContactUsBlock(val productId: Int) : TabAllItem() {
        override val type = R.layout.contact_us
    }

    /** The credit line: the monthly payment. */
    data class CreditData(val paymentAmount: Double)

    data class CreditBlock(val offer: Offer, val creditData: CreditData?, val featuresLabels: List<ListItem2>) : TabAllItem() {
        override val type = R.layout.credit_block
    }

    /**
     * isTruncated is a nullable Boolean, so it has three states, and it can be changed on the
     * existing block.
     */
    data class DescriptionBlock(val offer: Offer, val characteristics: List<ListItem2>, var isTruncated: Boolean?) : TabAllItem() {
        override val type = R.layout.description_block
    }

    /**
     * deliveryMethods may be null as well as empty, and locality may be null; expanded can be
     * flipped on the existing block.
     */
    data class DeliveryBlock(
        val showDelivery: Boolean,
        var expanded: Boolean,
        val premium: Boolean,
        val locality: LocalityAddress?,
        val deliveryMethods: List<ListItem2>?,
        val warranty: String
    ) : TabAllItem() {
        override val type = R.layout.delivery_block
    }

    data class ComplaintBlock(val offer: Offer) : TabAllItem() {
        override val type = R.layout.complaint_block
    }

    data class BottomBar(val offer: Offer) : TabAllItem() {
        override val type = R.layout.bottom_bar
    }

    data class CarouselBlock(val title: Int, val offers: List<ListItem2>) : TabAllItem() {
        override val type = R.layout.carousel
    }

    data class RecommendedBlock(val title: String, val offer: Offer) : TabAllItem() {
        override val type = R.layout.recommended
    }

    /**
     * Like ServicesBlock, this holds a list of nested rows with a mutable position.
     */
    data class KitBlock(val list: List<ListItem2>, var position: Int) : TabAllItem() {
        override val type = R.layout.kit
    }

    /** One other seller's offer; each stands on its own row, told apart by the offer. */
    data class OtherSellersBlock(
        val offer: Offer,
        val showHeader: Boolean,
        val expanded: Boolean,
        val showAll: Boolean,
        val sellersCount: Int
    ) : TabAllItem() {
        override val type = R.layout.other_sellers

        /**
         * Matching by offer id keeps each seller's row apart from the others. A change in header,
         * expanded or count on the same offer is seen only by isSameItem, and it rebinds that row.
         */
        override fun hasSameContent(otherItem: ListItem2) = otherItem is OtherSellersBlock && offer.id == otherItem.offer.id
    }

    data class CommentsBlock(val comments: List<ListItem2>, val commentsCount: Int) : TabAllItem() {
        override val type = R.layout.comments
    }

    data class RecentBlock(val offers: List<ListItem2>) : TabAllItem() {
        override val type = R.layout.recent
    }
}
