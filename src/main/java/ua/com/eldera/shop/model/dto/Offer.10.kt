package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult

@Parcelize
data class Offer(

	val id: Int,

	val sellerId: Int,

	val title: String,

	val url: String,

	val minPrice: Double,

	var price: Double,

	var oldPrice: Double,

	val bonusAmount: Double,

	val statusOrderId: Int,

	val deliveryText: String?,

	val warrantyTerm: Int,

	val sellerTitle: String,

	val sellerStatus: Int,

	val sellerHref: String?,

	val sold: Int,

	val maxQuantity: Int,

	val rating: Float,

	val imageUrl: String?,

	val images: ArrayList<String>?,

	val labels: Labels?,

	var status: String?,

	val idAward: Int,

	val bonus: Int,

	val color: String?,

	val brand: String?,

	var seller: Seller?,

	val sellerImgUrl: String?,

	val isPreorder: Boolean?,

	val preorderDays: Int?,

	val giftAndBonusProgram: Int?,

	val shipmentArrivalDate: String?,

	val programLoyalty: ProgramLoyalty?,

	val additionalPrice: AdditionalPrice?,

	val sellersOffersInfo: SellersOffersInfo?,

	val warrantyAdvDescription: String?,

	val rrp: Double?,

	val inStock: Boolean,

	val isSale: Boolean,

	val commission: Double,

	val popularity: Int,

	val groupVariants: ArrayList<GroupVariant>?,

	val groupVariantsCount: Int,

	var gift: SectionGift?,

	val discountMarketing: String?,

	val bonusMarketing: String?,

	val bonusTotal: Int?,

	val subtitle: String?,

	val description: String?,

	val shortDescription: String?,

	val fullDescription: String?,

	val barcode: String?,

	val art: String?,

	val maxOrderQuantity: Int?,

	val otherOffers: ArrayList<Offer>?,

	val otherOffersPriceRange: OtherSellersOffersPriceRange?,

	val priceType: String?,

	val priceQuantityPrice: QuantityPriceData?,

	val set: Set?,

	val numberOfOrders: Int,

	val promotion: Promotion?,

	var isOfferFavorite: Boolean,

	var banner: Banner?,

	val expert: Expert?,

	val videos: ArrayList<Video>,

	val pdfDocuments: ArrayList<Document>,

	val adult: AdultText?,

	val complaintText: String?,

	val reviewsInfo: ReviewsInfo?,

	val warranty: DeliveryPaymentInfoResult.Warranty?,

	val markdown: Markdown?,

	val keyCharacteristics: Markdown?,

	val breadcrumbs: ArrayList<Breadcrumb>?,

	val hint: String?,

	val deliveryGroups: ArrayList<Delivery>?,

	val gifts: ArrayList<Gift>?,

	val isOnline: Boolean,

	val legalNote: String?,

	val installments: Int?,

	val creditText: String?,

	val creditPrice: Double,

	val installmentsPrice: Int,

	val installmentsPercent: Int,

	val installmentsType: Int,

	var isOfferPromocode: Boolean,

	var offerPromocodePrice: Double,

	val promoCodeInfo: PromoCodeInfo?,

	val bestOffer: Boolean?,

	val extraInfo: @RawValue Any?, // !!! don't forget specify type annotation to avoid compiler errors

	val isAdult: Boolean,

	val isHidden: Boolean,

	val ean: String,

	val updatedAt: Long?,
) : Parcelable {

	// Missing values default to zero, so an absent price range reads as 0.0 to 0.0 and cannot be
	// told apart from real zero prices.
	@Parcelize
	data class SellersOffersInfo(

		val minPrice: Double = 0.0,

		val maxPrice: Double = 0.0,

		val otherOffersCount: Int = 0
	) : Parcelable

	/** Data class for representing set of offer */
	@Parcelize
	data class Set(
		val status: String? = "",
		val price: Double = 0.0,
		val oldPrice: Double = 0.0,
		val offers: List<Offer> = listOf()
	) : Parcelable
}
