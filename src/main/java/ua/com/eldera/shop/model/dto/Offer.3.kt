package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import com.google.gson.annotations.SerializedName as ApiFieldName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult

/**
 * Parcelize writes every constructor property to the Parcel, so adding or removing one changes
 * what gets written. The cost property is marked RawValue, so it goes through Parcel.writeValue
 * and fails at runtime if it holds a type Parcel cannot write. The otherSellersOffers property
 * holds nested Offer objects, which get parceled along with the outer one. As a data class, equals
 * and hashCode cover every constructor property, including the var ones, so changing quantity or
 * price after an Offer goes into a hash-based collection changes its hash.
 */
@Parcelize
data class Offer(
    var id: Int,
    var code: Int,
    val title: String,
    val promoTitlePart: String?,
    val minPrice: Double,
    var price: Double,
    var oldPrice: Double,
    var priceGa: Double,
    var percentDiscount: Int,
    var currency: String?,
    var sectionId: Int,
    var sectionTitle: String?,
    val producerId: Int,
    val producerTitle: String?,
    val commentsCount: Int,
    val cartMinQuantity: Int,
    val rating: Float,
    var image: String?,
    val images: List<String>?,
    val labels: Labels?,
    var mpath: String?,
    val merchantId: Int,
    val groupId: Int,
    val rootName: String?,
    var status: String?,
    var seller: Seller?,
    val state: String,
    val hasSizeChart: Boolean?,
    val chartId: Int?,
    val chartCategoryId: Int?,
    val sizeOption: String?,
    val programLoyalty: ProgramLoyalty?,
    val additionalPrice: AdditionalPrice?,
    val sellersOffersInfo: SellersOffersInfo?,
    var token: String?,
    var sponsorClickCost: Double?,
    val hideComments: Boolean,
    val hideQuestions: Boolean,
    val minMonthPrice: Double,
    val minMonthPercentDiscount: Int,
    val groupVariants: List<GroupVariant>?,
    val readyForShipment: Int,
    var gift: SectionGift?,
    val view: String,
    val orderCounterText: String?,
    val orderCounter: Int?,
    val description: String?,
    val fullDescription: String?,
    val additionalText: String,
    val additionalTextDelivery: String,
    val warning: String?,
    val href: String?,
    val otherSellersOffersCount: Int?,
    val otherSellersOffers: List<Offer>?,
    val otherSellersOffersPriceRange: OtherSellersOffersPriceRange?,
    val producerName: String?,
    val quantityPriceData: QuantityPriceData?,
    val set: Set?,
    val sizeId: Int,
    val promotion: Promotion?,
    var preorder: Boolean,
    var banner: Banner?,
    val expert: Expert?,
    val videoPresentations: List<Video>,
    val documents: List<Document>,
    val adultText: AdultText?,
    val minAmountText: String?,
    val reviewsInfo: ReviewsInfo?,
    val warranty: DeliveryPaymentInfoResult.Warranty?,
    val markdown: Markdown?,
    val markdownOriginal: Markdown?,
    val breadcrumbs: List<Breadcrumb>?,
    val payments: String?,
    val deliveries: List<Delivery>?,
    var gifts: List<Gift>?,
    val forbidBuy: Boolean,
    val article: String?,
    val couponId: Int?,
    val sellStatus: String?,
    val costWithDiscount: Double,
    val kitId: Int,
    val unitId: Int,

    var quantity: Int,
    var isGift: Boolean,
    val promoPrice: Double,
    val promoCodeInfo: PromoCodeInfo?,
    @field:ApiFieldName("is_zero_remains") val promoSoldOut: Boolean?,
    val cost: @RawValue Any?,

    val isDenyOpen: Boolean,

    var isWait: Boolean,

    var preorderText: String?,
    var viewed: Long?

) : Parcelable
