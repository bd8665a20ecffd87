/*
 * Describes each section of an offer screen as one subtype of a sealed hierarchy that implements
 * ListItem2, holding the data that section shows. Every subtype reports a layout resource through
 * type and answers two comparisons against another ListItem2. isSameItem checks the fields that
 * subtype displays. hasSameContent checks only that the other item is the same subtype, except
 * that PhotosBlock, OtherSeller and PriceBlock also match the offer id and ContactUs matches the
 * offer code. Several subtypes carry var fields such as positions and expanded flags, so a block
 * can change after it is created, and those fields take part in the data-class equality.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.response.result.OfferBanner
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem.InfoOfferItem
import ua.com.eldera.shop.ui.offer.OfferViewModel

/**
 * Offer data parts represented as list items.
 */
sealed class OfferBlock : ListItem2 {

    /**
     * Holds the gallery section: the offer with its special price and two labels, the media list
     * and the index of the media item being shown. mediaPosition is a var, so it can be changed on
     * an existing block, and because it is a constructor property the change also alters equals
     * and hashCode.
     */
    data class PhotosBlock(
        val offer: Offer?,
        val breadcrumbTitle: String,
        val specialPrice: Offer.Labels.SpecialPrice?,
        val labelFirst: Offer.Labels.Label?,
        val labelSecond: Offer.Labels.Label?,
        val mediaItems: List<*>,
        var mediaPosition: Int,
        val offerView: String,
        val hasVideos: Boolean
    ) : OfferBlock() {
        /**
         * Layout resource id for this block; each subtype names its own layout.
         */
        override val type = R.layout.item_offer_block

        /**
         * Compares the whole offer and its labels, but compares the media list only by size: a
         * block with media [a, b] and one with [c, d] pass this check if the other fields match.
         * breadcrumbTitle takes no part.
         */
        override fun isSameItem(other: ListItem2) =
            other is PhotosBlock &&
                    offer == other.offer &&
                    specialPrice == other.specialPrice &&
                    labelFirst == other.labelFirst &&
                    labelSecond == other.labelSecond &&
                    mediaItems.size == other.mediaItems.size &&
                    mediaPosition == other.mediaPosition &&
                    offerView == other.offerView &&
                    hasVideos == other.hasVideos

        /**
         * Matches on the offer id alone; two blocks whose offer is null both yield a null id and
         * so match.
         */
        override fun hasSameContent(other: ListItem2): Boolean =
            other is PhotosBlock &&
                    offer?.id == other.offer?.id
    }

    // content blocks

    data class TitleBlock(
        val title: CharSequence,
        val article: String,
        val producer: String,
        val isExpandable: Boolean,
        var isExpanded: Boolean
    ) : OfferBlock() {
        override val type = R.layout.item_title_block

        /**
         * The title is compared through toString, so a styled CharSequence and a plain String with
         * the same characters count as equal. Because isExpanded takes part, toggling it makes an
         * otherwise unchanged block fail this check.
         */
        override fun isSameItem(other: ListItem2) =
            other is TitleBlock && title.toString() == other.title.toString() &&
                    article == other.article &&
                    producer == other.producer &&
                    isExpandable == other.isExpandable &&
                    isExpanded == other.isExpanded

        override fun hasSameContent(other: ListItem2) =
            other is TitleBlock

        companion object
    }


    data class BonusBlock(
        val bonus: OfferViewModel.Bonus
    ) : OfferBlock() {
        override val type = R.layout.item_bonus_block

        override fun isSameItem(other: ListItem2) =
            other is BonusBlock && bonus == other.bonus

        override fun hasSameContent(other: ListItem2) =
            other is BonusBlock
    }

    data class Advertised(
        val advertisedInfo: AdvertisedInfo,
        val offerItems: List<InfoOfferItem>
    ) : OfferBlock() {
        override val type = R.layout.item_advertised

        /**
         * Offers are compared by their id lists in order: ids [1, 2] against [2, 1] fail, while
         * two lists with the same ids in the same order pass even if other offer fields differ.
         */
        override fun isSameItem(other: ListItem2) =
            other is Advertised &&
                    advertisedInfo == other.advertisedInfo &&
                    offerItems.map { it.offer.id } == other.offerItems.map { it.offer.id }

        override fun hasSameContent(other: ListItem2) =
            other is Advertised
    }

    data class SizesBlock(
        val offer: Offer,
        val gift: Offer.Gift?,
        val enableSelectGift: Boolean,
        val optionParams: List<*>,
        val isUserLogged: Boolean,
        val offerFitSize: OfferFitSize?
    ) : OfferBlock() {
        override val type = R.layout.item_sizes_block

        /**
         * The offer is compared only through its three size-chart fields, so a change to any other
         * offer field leaves this check true. optionParams is compared element by element through
         * List equality.
         */
        override fun isSameItem(other: ListItem2) =
            other is SizesBlock &&
                    gift == other.gift &&
                    enableSelectGift == other.enableSelectGift &&
                    optionParams == other.optionParams &&
                    isUserLogged == other.isUserLogged &&
                    offerFitSize == other.offerFitSize &&
                    offer.hasSizeChart == other.offer.hasSizeChart &&
                    offer.chartId == other.offer.chartId &&
                    offer.chartCategoryId == other.offer.chartCategoryId

        override fun hasSameContent(other: ListItem2) =
            other is SizesBlock
    }

    data class Services(
        val items: List<*>,
        val checkedCount: Int,
        val selectedTotalCost: Double,
        var position: Int
    ) : OfferBlock() {
        override val type = R.layout.item_services

        /**
         * selectedTotalCost is compared exactly as a Double, so totals reached by different sums,
         * such as 0.1 + 0.2 and 0.3, do not match.
         */
        override fun isSameItem(other: ListItem2) =
            other is Services &&
                    items == other.items &&
                    checkedCount == other.checkedCount &&
                    selectedTotalCost == other.selectedTotalCost &&
                    position == other.position

        override fun hasSameContent(other: ListItem2) =
            other is Services
    }

    data class DeliveryBlock(
        val showDelivery: Boolean,
        var expanded: Boolean,
        val localityAddress: LocalityAddress?,
        val warranty: String,
        val deliveryMethodItems: List<*>?,
        var showAllDeliveries: Boolean
    ) : OfferBlock() {
        override val type = R.layout.item_delivery_block

        /**
         * Only these four fields take part; blocks that differ just in deliveryMethodItems or
         * showAllDeliveries pass this check.
         */
        override fun isSameItem(other: ListItem2) =
            other is DeliveryBlock &&
                    showDelivery == other.showDelivery &&
                    expanded == other.expanded &&
                    localityAddress == other.localityAddress &&
                    warranty == other.warranty

        override fun hasSameContent(other: ListItem2) =
            other is DeliveryBlock
    }

    data class CreditBlock(
        val offer: Offer,
        val buyInCredit: DeliveryPaymentInfoResult.Credit.Child?,
        val featureLabelItems: List<*>
    ) : OfferBlock() {
        override val type = R.layout.item_credit_block

        /**
         * The safe calls make two offers that both have null labels compare equal on features.
         * featureLabelItems is not compared here.
         */
        override fun isSameItem(other: ListItem2) =
            other is CreditBlock &&
                    buyInCredit == other.buyInCredit &&
                    offer.labels?.features == other.offer.labels?.features &&
                    offer.seller == other.offer.seller

        override fun hasSameContent(other: ListItem2) =
            other is CreditBlock
    }

    data class CarParams(
        val title: String,
        val description: String,
        val compatible: Boolean?
    ) : OfferBlock() {
        override val type = R.layout.item_car_params

        /**
         * compatible is a nullable Boolean, so null, true and false are three distinct states in
         * this comparison.
         */
        override fun isSameItem(other: ListItem2) =
            other is CarParams &&
                    title == other.title &&
                    description == other.description &&
                    compatible == other.compatible

        override fun hasSameContent(other: ListItem2) =
            other is CarParams
    }

    data class ContactUs(
        val offerCode: Int
    ) : OfferBlock() {
        override val type = R.layout.item_contact_us

        override fun isSameItem(other: ListItem2) = true

        /**
         * Matches only another ContactUs with the same offerCode.
         */
        override fun hasSameContent(other: ListItem2) =
            other is ContactUs && offerCode == other.offerCode
    }

    data class DescriptionBlock(
        val offer: Offer,
        var cropFullDescription: Boolean?,
        val characteristicLabelItems: List<*>
    ) : OfferBlock() {
        override val type = R.layout.item_description_block

        /**
         * Compares the description-related offer fields plus the crop flag. cropFullDescription is
         * a nullable Boolean, so null and false count as different states.
         * characteristicLabelItems is not compared, although the offer's characteristic labels
         * are.
         */
        override fun isSameItem(other: ListItem2) =
            other is DescriptionBlock &&
                    offer.description == other.offer.description &&
                    offer.labels?.characteristics == other.offer.labels?.characteristics &&
                    offer.markdownOriginal == other.offer.markdownOriginal &&
                    offer.markdown == other.offer.markdown &&
                    offer.fullDescription == other.offer.fullDescription &&
                    offer.adultText == other.offer.adultText &&
                    offer.expert == other.offer.expert &&
                    cropFullDescription == other.cropFullDescription

        override fun hasSameContent(other: ListItem2) =
            other is DescriptionBlock
    }

    data class Kits(
        val items: List<*>,
        var position: Int
    ) : OfferBlock() {
        override val type = R.layout.item_kits

        /**
         * items is compared element by element, and the mutable position must match too, so
         * changing position on one block makes it fail against a block that still holds the old
         * value.
         */
        override fun isSameItem(other: ListItem2) =
            other is Kits &&
                    items == other.items &&
                    position == other.position

        override fun hasSameContent(other: ListItem2) =
            other is Kits
    }

    data class Comments(
        val items: List<*>,
        val total: Int
    ) : OfferBlock() {
        override val type = R.layout.item_comments

        /**
         * Only the total count is compared, so two blocks with total 5 but different items pass
         * this check.
         */
        override fun isSameItem(other: ListItem2) =
            other is Comments &&
                    total == other.total

        override fun hasSameContent(other: ListItem2) =
            other is Comments
    }

    data class RecentRecommended(
        val title: String,
        val offerItems: List<InfoOfferItem>
    ) : OfferBlock() {
        override val type = R.layout.item_recent_recommended

        /**
         * Uses the same ordered offer-id comparison as Advertised, plus the section title.
         */
        override fun isSameItem(other: ListItem2) =
            other is RecentRecommended &&
                    title == other.title &&
                    offerItems.map { it.offer.id } == other.offerItems.map { it.offer.id }

        override fun hasSameContent(other: ListItem2) =
            other is RecentRecommended
    }

    data class Recommended(
        val title: String,
        val offer: Offer,
        val position: Int,
        val listName: String
    ) : OfferBlock() {
        override val type = R.layout.item_recommended

        /**
         * position and listName take no part, so the same offer under the same title matches
         * wherever it sits in the list.
         */
        override fun isSameItem(other: ListItem2) =
            other is Recommended &&
                    title == other.title &&
                    offer.id == other.offer.id

        override fun hasSameContent(other: ListItem2) =
            other is Recommended
    }

    data class Similar(
        val title: String,
        val offerItems: List<InfoOfferItem>
    ) : OfferBlock() {
        override val type = R.layout.item_similar

        /**
         * Uses the same rule as RecentRecommended: the title plus the offer ids in order.
         */
        override fun isSameItem(other: ListItem2) =
            other is Similar &&
                    title == other.title &&
                    offerItems.map { it.offer.id } == other.offerItems.map { it.offer.id }

        override fun hasSameContent(other: ListItem2) =
            other is Similar
    }

    data class ComplaintBlock(
        val offer: Offer
    ) : OfferBlock() {
        override val type = R.layout.item_complaint_block

        /**
         * Compares only the seller, merchant, producer and promotion fields of the offer, so
         * changes to other offer fields keep this check true.
         */
        override fun isSameItem(other: ListItem2) =
            other is ComplaintBlock &&
                    offer.seller == other.offer.seller &&
                    offer.merchantId == other.offer.merchantId &&
                    offer.producerName == other.offer.producerName &&
                    offer.promotion == other.offer.promotion

        override fun hasSameContent(other: ListItem2) =
            other is ComplaintBlock
    }

    data class AdditionalTextBlock(
        val additionalText: String,
        val duty: DeliveryPaymentInfoResult.Duty?,
        val additionalTextDelivery: String,
        val orderCounter: Int?,
        val orderCounterText: String
    ) : OfferBlock() {
        override val type = R.layout.item_additional_text_block

        override fun isSameItem(other: ListItem2) =
            other is AdditionalTextBlock &&
                    additionalText == other.additionalText &&
                    duty == other.duty &&
                    additionalTextDelivery == other.additionalTextDelivery &&
                    orderCounter == other.orderCounter &&
                    orderCounterText == other.orderCounterText

        override fun hasSameContent(other: ListItem2) =
            other is AdditionalTextBlock
    }

    // others

    data class OtherSeller(
        val offer: Offer,
        var expand: Boolean,
        val showAll: Boolean,
        val last: Boolean,
        val count: Int
    ) : OfferBlock() {
        override val type = R.layout.item_other_seller

        /**
         * The offer and the mutable expand flag take no part here; the offer is matched by id in
         * hasSameContent instead.
         */
        override fun isSameItem(other: ListItem2) =
            other is OtherSeller &&
                    showAll == other.showAll &&
                    last == other.last &&
                    count == other.count

        override fun hasSameContent(other: ListItem2) =
            other is OtherSeller &&
                    offer.id == other.offer.id
    }

    data class OtherSellersTitle(
        val minPrice: String,
        var expanded: Boolean
    ) : OfferBlock() {
        override val type = R.layout.item_other_sellers_title

        override fun isSameItem(other: ListItem2) =
            other is OtherSellersTitle &&
                    minPrice == other.minPrice &&
                    expanded == other.expanded

        override fun hasSameContent(other: ListItem2) =
            other is OtherSellersTitle
    }

    data class PriceBlock(
        val offer: Offer,
        val priorityDelivery: DeliveryPaymentInfoResult.PriorityDelivery?,
        val banner: OfferBanner?
    ) : OfferBlock() {
        override val type = R.layout.item_price_block

        /**
         * Uses full Offer equality, so a change to any offer field fails this check, while
         * hasSameContent matches on the offer id only.
         */
        override fun isSameItem(other: ListItem2) =
            other is PriceBlock &&
                    offer == other.offer &&
                    priorityDelivery == other.priorityDelivery &&
                    banner == other.banner

        override fun hasSameContent(other: ListItem2) =
            other is PriceBlock &&
                    offer.id == other.offer.id
    }

    data class OfferBottomBar(
        val state: OfferViewModel.BottomBarUiState
    ) : OfferBlock() {
        override val type = R.layout.item_offer_bottom_bar

        override fun isSameItem(other: ListItem2) =
            other is OfferBottomBar && state == other.state

        override fun hasSameContent(other: ListItem2) =
            other is OfferBottomBar
    }
}
