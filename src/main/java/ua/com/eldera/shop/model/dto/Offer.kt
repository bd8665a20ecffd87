package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import rounding.NumberRounding
import serialization.ApiFieldName
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult

class Offer : Parcelable {

    companion object {
        const val STATE_REFURBISHED = "refurbished"
        const val STATE_USED = "used"

        const val TAG_MADE_IN_UKRAINE = "made_in_ukraine"

        const val VIEW_FASHION = "fashion"
        const val VIEW_AUTOMOBILE = "automobile"
        const val VIEW_DEFAULT = "default"

        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = Creator()
        /**
         * These are the values that the status string is compared against.
         */
        const val STATUS_AVAILABLE = "available"
        const val STATUS_CALL = "call"
        const val STATUS_UNAVAILABLE = "unavailable"
        const val STATUS_IN_ORDER_STAFFED = "staffed"
        const val STATUS_IN_ORDER_CANCELED = "canceled"
        const val STATUS_OUT_OF_STOCK = "out_of_stock"
        const val STATUS_WAITING_FOR_SUPPLY = "waiting_for_supply"
        const val STATUS_ARCHIVE = "archive"
        const val STATUS_HIDDEN = "hidden"
        const val STATUS_LIMITED = "limited"
    }

    var id: Int = 0
    var code: Int = 0
    val title: String = ""
    val promoTitlePart: String? = null
    val minPrice: Double = 0.0

    /**
     * Prices and the other internal-set fields can only be reassigned from inside this module.
     * Outside code sees them as read-only.
     */
    var price: Double = 0.0
        internal set
    var oldPrice: Double = 0.0
        internal set
    var priceGa: Double = 0.0
        internal set
    var percentDiscount: Int = 0
        internal set

    var currency: String? = null
    var sectionId: Int = 0
        internal set
    var sectionTitle: String? = null
        internal set

    val producerId: Int = 0
    val producerTitle: String? = null
    val commentsCount: Int = 0

    val cartMinQuantity: Int = 0
    val rating: Float = 0.toFloat()
    var image: String? = null
        internal set
    val images: List<String>? = null
    val labels: Labels? = null
    var mpath: String? = null
        internal set

    val merchantId: Int = 0
    val groupId: Int = 0
    val rootName: String? = null
    var status: String? = null
        internal set
    var seller: Seller? = null
        internal set

    val state: String = ""
    val hasSizeChart: Boolean? = null
    val chartId: Int? = null
    val chartCategoryId: Int? = null
    val sizeOption: String? = null
    val programLoyalty: ProgramLoyalty? = null
    val additionalPrice: AdditionalPrice? = null
    val sellersOffersInfo: SellersOffersInfo? = null
    var token: String? = null
        internal set
    var sponsorClickCost: Double? = null
        internal set
    val hideComments: Boolean = false
    val hideQuestions: Boolean = false
    val minMonthPrice: Double = 0.0
    val minMonthPercentDiscount: Int = 0
    val groupVariants: List<GroupVariant>? = null
    val readyForShipment: Int = 0
    var gift: SectionGift? = null
    val view: String = ""
    val orderCounterText: String? = null
    val orderCounter: Int? = null
    val description: String? = null
    val fullDescription: String? = null
    val additionalText: String = ""
    val additionalTextDelivery: String = ""
    val warning: String? = null
    val href: String? = null
    val otherSellersOffersCount: Int? = null
    val otherSellersOffers: List<Offer>? = null
    val otherSellersOffersPriceRange: OtherSellersOffersPriceRange? = null
    val producerName: String? = null
    val quantityPriceData: QuantityPriceData? = null
    val set: Offer.Set? = null
    val sizeId: Int = 0
    val promotion: Promotion? = null
    var preorder: Boolean = false
        internal set
    var banner: Banner? = null
    val expert: Expert? = null
    /**
     * The default is an empty list rather than null, so callers can iterate it without a null
     * check.
     */
    val videoPresentations: List<Video> = mutableListOf()
    val documents: List<Document> = mutableListOf()
    val adultText: AdultText? = null
    val minAmountText: String? = null
    val reviewsInfo: ReviewsInfo? = null
    val warranty: DeliveryPaymentInfoResult.Warranty? = null
    val markdown: Markdown? = null
    val markdownOriginal: Markdown? = null
    val breadcrumbs: List<Breadcrumb>? = null
    val payments: String? = null
    val deliveries: List<Delivery>? = null
    var gifts: List<Gift>? = null
        internal set
    val forbidBuy: Boolean = false
    val article: String? = null
    val couponId: Int? = null
    val sellStatus: String? = null
    val costWithDiscount: Double = 0.0
    val kitId: Int = 0
    val unitId: Int = 0
    var quantity: Int = 0
        internal set
    var isGift: Boolean = false
        internal set
    val promoPrice: Double = 0.0
    val promoCodeInfo: PromoCodeInfo? = null
    /**
     * The value is read from the API field is_zero_remains, not from a name derived from the
     * property.
     */
    @ApiFieldName("is_zero_remains")
    val promoSoldOut: Boolean? = null
    val cost: Any? = null
    val isDenyOpen: Boolean = false

    /**
     * Builds the displayed price from cost when the server sent one, and from the plain price
     * fields otherwise. The last Cost argument is always an empty string here.
     */
    @Suppress("UNCHECKED_CAST")
    val costObject: Cost
        get() {
            // cost is typed Any? because it arrives either as null or as an untyped key/value map.
            val costAsMap = cost
            return if (costAsMap == null) {
                // With no cost map, the discount, current price and old price come straight from
                // percentDiscount, price and oldPrice.
                Cost(percentDiscount, price, oldPrice, "")
            } else {
                // The map must hold discount_percent, old_value and new_value, each as a Double. A
                // missing key or a value of another type makes the cast throw instead of falling
                // back.
                val map = costAsMap as Map<String, Any>
                // The percentage arrives as a Double, while Cost takes it as an Int.
                val discountPercent = NumberRounding.roundToInt(map["discount_percent"] as Double)
                val oldPrice = map["old_value"] as Double
                val newPrice = map["new_value"] as Double
                Cost(discountPercent, newPrice, oldPrice, "")
            }
        }
    var isWait: Boolean = false
        internal set
    var preorderText: String? = null
        internal set

    var viewed: Long? = null
        internal set

    /**
     * Folds every stored property in a fixed order, using the usual 31 multiplier. costObject is
     * left out because it is derived from cost and the price fields. Mutable fields such as price,
     * status, quantity and viewed take part, so changing one after the offer is stored in a
     * hash-based collection moves it to a different bucket.
     */
    override fun hashCode(): Int {
        // Worked example: with id = 1 and code = 2, the running value after the next line is 31 *
        // 1 + 2 = 33. Overflow simply wraps, as Int arithmetic does.
        var result = id
        result = 31 * result + code
        result = 31 * result + title.hashCode()
        // On a nullable receiver, Kotlin's hashCode() returns 0 for null, so null properties need
        // no separate check.
        result = 31 * result + promoTitlePart.hashCode()
        result = 31 * result + minPrice.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + oldPrice.hashCode()
        result = 31 * result + priceGa.hashCode()
        // Int properties are added as they are, since an Int is its own hash.
        result = 31 * result + percentDiscount
        result = 31 * result + currency.hashCode()
        result = 31 * result + sectionId
        result = 31 * result + sectionTitle.hashCode()
        result = 31 * result + producerId
        result = 31 * result + producerTitle.hashCode()
        result = 31 * result + commentsCount
        result = 31 * result + cartMinQuantity
        result = 31 * result + rating.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + labels.hashCode()
        result = 31 * result + mpath.hashCode()
        result = 31 * result + merchantId
        result = 31 * result + groupId
        result = 31 * result + rootName.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + seller.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + hasSizeChart.hashCode()
        result = 31 * result + chartId.hashCode()
        result = 31 * result + chartCategoryId.hashCode()
        result = 31 * result + sizeOption.hashCode()
        result = 31 * result + programLoyalty.hashCode()
        result = 31 * result + additionalPrice.hashCode()
        result = 31 * result + sellersOffersInfo.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + sponsorClickCost.hashCode()
        result = 31 * result + hideComments.hashCode()
        result = 31 * result + hideQuestions.hashCode()
        result = 31 * result + minMonthPrice.hashCode()
        result = 31 * result + minMonthPercentDiscount
        result = 31 * result + groupVariants.hashCode()
        result = 31 * result + readyForShipment
        result = 31 * result + gift.hashCode()
        result = 31 * result + view.hashCode()
        result = 31 * result + orderCounterText.hashCode()
        result = 31 * result + orderCounter.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + fullDescription.hashCode()
        result = 31 * result + additionalText.hashCode()
        result = 31 * result + additionalTextDelivery.hashCode()
        result = 31 * result + warning.hashCode()
        result = 31 * result + href.hashCode()
        result = 31 * result + otherSellersOffersCount.hashCode()
        result = 31 * result + otherSellersOffers.hashCode()
        result = 31 * result + otherSellersOffersPriceRange.hashCode()
        result = 31 * result + producerName.hashCode()
        result = 31 * result + quantityPriceData.hashCode()
        result = 31 * result + set.hashCode()
        result = 31 * result + sizeId
        result = 31 * result + promotion.hashCode()
        result = 31 * result + preorder.hashCode()
        result = 31 * result + banner.hashCode()
        result = 31 * result + expert.hashCode()
        result = 31 * result + videoPresentations.hashCode()
        result = 31 * result + documents.hashCode()
        result = 31 * result + adultText.hashCode()
        result = 31 * result + minAmountText.hashCode()
        result = 31 * result + reviewsInfo.hashCode()
        result = 31 * result + warranty.hashCode()
        result = 31 * result + markdown.hashCode()
        result = 31 * result + markdownOriginal.hashCode()
        result = 31 * result + breadcrumbs.hashCode()
        result = 31 * result + payments.hashCode()
        result = 31 * result + deliveries.hashCode()
        result = 31 * result + gifts.hashCode()
        result = 31 * result + forbidBuy.hashCode()
        result = 31 * result + article.hashCode()
        result = 31 * result + couponId.hashCode()
        result = 31 * result + sellStatus.hashCode()
        result = 31 * result + costWithDiscount.hashCode()
        result = 31 * result + kitId
        result = 31 * result + unitId
        result = 31 * result + quantity
        result = 31 * result + isGift.hashCode()
        result = 31 * result + promoPrice.hashCode()
        result = 31 * result + promoCodeInfo.hashCode()
        result = 31 * result + promoSoldOut.hashCode()
        result = 31 * result + cost.hashCode()
        result = 31 * result + isDenyOpen.hashCode()
        result = 31 * result + isWait.hashCode()
        result = 31 * result + preorderText.hashCode()
        result = 31 * result + viewed.hashCode()
        return result
    }
}
