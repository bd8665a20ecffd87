package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import com.google.gson.annotations.SerializedName as c_2
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult

/**
 * Parcelize writes and reads every primary-constructor parameter, private ones included. A new
 * constructor field must have a type Parcelize can write. A property declared in the class body is
 * not carried through the Parcel.
 */
@Parcelize
data class Offer(
    var id: Int = 0,
    var code: Int = 0,
    val title: String = "",
    val promoTitlePart: String? = null,
    private val minPrice: Double = 0.0,

    var price: Double = 0.0,
    var oldPrice: Double = 0.0,
    var priceGa: Double = 0.0,
    var percentDiscount: Int = 0,
    var currency: String? = null,
    var sectionId: Int = 0,
    var sectionTitle: String? = null,
    val producerId: Int = 0,
    val producerTitle: String? = null,
    val commentsCount: Int = 0,
    val cartMinQuantity: Int = 0,
    val rating: Float = 0f,
    private var image: String? = null,
    private val images: List<String>? = null,
    val labels: Labels? = null,
    var mpath: String? = null,
    val merchantId: Int = 0,
    val groupId: Int = 0,
    val rootName: String? = null,
    var status: String? = null,
    var seller: Seller? = null,
    val state: String = "",
    val hasSizeChart: Boolean? = null,
    val chartId: Int? = null,
    val chartCategoryId: Int? = null,
    val sizeOption: String? = null,
    val programLoyalty: ProgramLoyalty? = null,
    val additionalPrice: AdditionalPrice? = null,
    val sellersOffersInfo: SellersOffersInfo? = null,
    var token: String? = null,
    var sponsorClickCost: Double? = null,

    val hideComments: Boolean = false,
    val hideQuestions: Boolean = false,

    val minMonthPrice: Double = 0.0,
    val minMonthPercentDiscount: Int = 0,
    val groupVariants: List<GroupVariant>? = null,
    val readyForShipment: Int = 0,
    var gift: SectionGift? = null,

    val view: String = "",
    val orderCounterText: String? = null,
    val orderCounter: Int? = null,
    val description: String? = null,
    val fullDescription: String? = null,
    val additionalText: String = "",
    val additionalTextDelivery: String = "",
    val warning: String? = null,
    val href: String? = null,
    val otherSellersOffersCount: Int? = null,
    val otherSellersOffers: List<Offer>? = null,
    val otherSellersOffersPriceRange: OtherSellersOffersPriceRange? = null,
    val producerName: String? = null,

    val quantityPriceData: QuantityPriceData? = null,

    val set: Set? = null,

    val sizeId: Int = 0,

    val promotion: Promotion? = null,

    var preorder: Boolean = false,

    var banner: Banner? = null,

    val expert: Expert? = null,

    val videoPresentations: List<Video> = emptyList(),
    val documents: List<Document> = emptyList(),
    val adultText: AdultText? = null,
    val minAmountText: String? = null,
    val reviewsInfo: ReviewsInfo? = null,
    val warranty: DeliveryPaymentInfoResult.Warranty? = null,
    val markdown: Markdown? = null,
    val markdownOriginal: Markdown? = null,
    val breadcrumbs: List<Breadcrumb>? = null,
    val payments: String? = null,
    val deliveries: List<Delivery>? = null,
    var gifts: List<Gift>? = null,

    val forbidBuy: Boolean = false,
    val article: String? = null,
    val couponId: Int? = null,
    val sellStatus: String? = null,
    val costWithDiscount: Double = 0.0,
    val kitId: Int = 0,
    val unitId: Int = 0,
    var quantity: Int = 0,

    var isGift: Boolean = false,

    val promoPrice: Double = 0.0,

    val promoCodeInfo: PromoCodeInfo? = null,

    @c_2("is_zero_remains")
    val promoSoldOut: Boolean? = null,

    val cost: Any? = null,
    val isDenyOpen: Boolean = false,
    var isWait: Boolean = false,
    var preorderText: String? = null,
    var viewed: Long? = null
) : Parcelable {
    // Every constructor property takes part in equality, the mutable vars included. Changing
    // price, quantity, isWait, viewed or token after an Offer has been put in a hash-based set or
    // map as a key can make later lookups miss it. Any hashCode must give the same value for
    // offers this method calls equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Offer) return false
        if (id != other.id) return false
        if (code != other.code) return false
        if (title != other.title) return false
        if (promoTitlePart != other.promoTitlePart) return false
        // Double.compareTo treats NaN as equal to NaN and -0.0 as different from 0.0. So two
        // offers whose minPrice is NaN compare equal, while 0.0 against -0.0 makes them unequal.
        // The same rule applies to every compareTo line below.
        if (minPrice.compareTo(other.minPrice) != 0) return false
        // With compareTo, 19.99 against 19.99 passes. A price of 0.0 against -0.0, such as one
        // produced by negating zero, returns false.
        if (price.compareTo(other.price) != 0) return false
        if (oldPrice.compareTo(other.oldPrice) != 0) return false
        if (priceGa.compareTo(other.priceGa) != 0) return false
        if (percentDiscount != other.percentDiscount) return false
        if (currency != other.currency) return false
        if (sectionId != other.sectionId) return false
        if (sectionTitle != other.sectionTitle) return false
        if (producerId != other.producerId) return false
        if (producerTitle != other.producerTitle) return false
        if (commentsCount != other.commentsCount) return false
        if (cartMinQuantity != other.cartMinQuantity) return false
        // rating is a Float, so this uses Float.compareTo with the same NaN and signed-zero
        // behaviour as the Double fields.
        if (rating.compareTo(other.rating) != 0) return false
        // image and images are private, but Kotlin lets this class read them on another Offer, so
        // they still count toward equality.
        if (image != other.image) return false
        if (images != other.images) return false
        if (labels != other.labels) return false
        if (mpath != other.mpath) return false
        if (merchantId != other.merchantId) return false
        if (groupId != other.groupId) return false
        if (rootName != other.rootName) return false
        if (status != other.status) return false
        if (seller != other.seller) return false
        if (state != other.state) return false
        if (hasSizeChart != other.hasSizeChart) return false
        if (chartId != other.chartId) return false
        if (chartCategoryId != other.chartCategoryId) return false
        if (sizeOption != other.sizeOption) return false
        if (programLoyalty != other.programLoyalty) return false
        if (additionalPrice != other.additionalPrice) return false
        if (sellersOffersInfo != other.sellersOffersInfo) return false
        if (token != other.token) return false
        // sponsorClickCost is a nullable Double, so != calls boxed equals. That matches compareTo
        // on NaN and signed zero, and null equals only null.
        if (sponsorClickCost != other.sponsorClickCost) return false
        if (hideComments != other.hideComments) return false
        if (hideQuestions != other.hideQuestions) return false
        if (minMonthPrice.compareTo(other.minMonthPrice) != 0) return false
        if (minMonthPercentDiscount != other.minMonthPercentDiscount) return false
        if (groupVariants != other.groupVariants) return false
        if (readyForShipment != other.readyForShipment) return false
        if (gift != other.gift) return false
        if (view != other.view) return false
        if (orderCounterText != other.orderCounterText) return false
        if (orderCounter != other.orderCounter) return false
        if (description != other.description) return false
        if (fullDescription != other.fullDescription) return false
        if (additionalText != other.additionalText) return false
        if (additionalTextDelivery != other.additionalTextDelivery) return false
        if (warning != other.warning) return false
        if (href != other.href) return false
        if (otherSellersOffersCount != other.otherSellersOffersCount) return false
        // Each nested Offer in the list is compared with this same method, so the check recurses
        // through other sellers' offers. Lists must hold equal offers in the same order.
        if (otherSellersOffers != other.otherSellersOffers) return false
        if (otherSellersOffersPriceRange != other.otherSellersOffersPriceRange) return false
        if (producerName != other.producerName) return false
        if (quantityPriceData != other.quantityPriceData) return false
        if (set != other.set) return false
        if (sizeId != other.sizeId) return false
        if (promotion != other.promotion) return false
        if (preorder != other.preorder) return false
        if (banner != other.banner) return false
        if (expert != other.expert) return false
        // The default is emptyList(), so an offer built without videos equals one given an
        // explicit empty list. It does not equal one where the list is null, and that case cannot
        // arise here because the type is non-null.
        if (videoPresentations != other.videoPresentations) return false
        if (documents != other.documents) return false
        if (adultText != other.adultText) return false
        if (minAmountText != other.minAmountText) return false
        if (reviewsInfo != other.reviewsInfo) return false
        if (warranty != other.warranty) return false
        if (markdown != other.markdown) return false
        if (markdownOriginal != other.markdownOriginal) return false
        if (breadcrumbs != other.breadcrumbs) return false
        if (payments != other.payments) return false
        if (deliveries != other.deliveries) return false
        if (gifts != other.gifts) return false
        if (forbidBuy != other.forbidBuy) return false
        if (article != other.article) return false
        if (couponId != other.couponId) return false
        if (sellStatus != other.sellStatus) return false
        if (costWithDiscount.compareTo(other.costWithDiscount) != 0) return false
        if (kitId != other.kitId) return false
        if (unitId != other.unitId) return false
        if (quantity != other.quantity) return false
        if (isGift != other.isGift) return false
        if (promoPrice.compareTo(other.promoPrice) != 0) return false
        if (promoCodeInfo != other.promoCodeInfo) return false
        if (promoSoldOut != other.promoSoldOut) return false
        // cost is typed Any?, so the outcome depends on the runtime class's own equals. Two values
        // that look alike but have different types compare unequal.
        if (cost != other.cost) return false
        if (isDenyOpen != other.isDenyOpen) return false
        if (isWait != other.isWait) return false
        if (preorderText != other.preorderText) return false
        if (viewed != other.viewed) return false

        // This line is reached only when every listed property matched.
        return true
    }

    // The output includes the private minPrice, image and images, plus token. It recurses into
    // otherSellersOffers, so a long list of nested offers produces a long string. Keep the field
    // list in step with the constructor when adding properties.
    override fun toString(): String =
        "Offer(id=$id, code=$code, title=$title, promoTitlePart=$promoTitlePart, " +
                "minPrice=$minPrice, price=$price, oldPrice=$oldPrice, priceGa=$priceGa, " +
                "percentDiscount=$percentDiscount, currency=$currency, sectionId=$sectionId, " +
                "sectionTitle=$sectionTitle, producerId=$producerId, producerTitle=$producerTitle, " +
                "commentsCount=$commentsCount, cartMinQuantity=$cartMinQuantity, rating=$rating, " +
                "image=$image, images=$images, labels=$labels, mpath=$mpath, " +
                "merchantId=$merchantId, groupId=$groupId, rootName=$rootName, status=$status, " +
                "seller=$seller, state=$state, hasSizeChart=$hasSizeChart, chartId=$chartId, " +
                "chartCategoryId=$chartCategoryId, sizeOption=$sizeOption, " +
                "programLoyalty=$programLoyalty, additionalPrice=$additionalPrice, " +
                "sellersOffersInfo=$sellersOffersInfo, token=$token, " +
                "sponsorClickCost=$sponsorClickCost, hideComments=$hideComments, " +
                "hideQuestions=$hideQuestions, minMonthPrice=$minMonthPrice, " +
                "minMonthPercentDiscount=$minMonthPercentDiscount, groupVariants=$groupVariants, " +
                "readyForShipment=$readyForShipment, gift=$gift, view=$view, " +
                "orderCounterText=$orderCounterText, orderCounter=$orderCounter, " +
                "description=$description, fullDescription=$fullDescription, " +
                "additionalText=$additionalText, additionalTextDelivery=$additionalTextDelivery, " +
                "warning=$warning, href=$href, otherSellersOffersCount=$otherSellersOffersCount, " +
                "otherSellersOffers=$otherSellersOffers, " +
                "otherSellersOffersPriceRange=$otherSellersOffersPriceRange, " +
                "producerName=$producerName, quantityPriceData=$quantityPriceData, " +
                "set=$set, sizeId=$sizeId, promotion=$promotion, " +
                "preorder=$preorder, banner=$banner, expert=$expert, " +
                "videoPresentations=$videoPresentations, documents=$documents, " +
                "adultText=$adultText, minAmountText=$minAmountText, reviewsInfo=$reviewsInfo, " +
                "warranty=$warranty, markdown=$markdown, markdownOriginal=$markdownOriginal, " +
                "breadcrumbs=$breadcrumbs, payments=$payments, deliveries=$deliveries, " +
                "gifts=$gifts, forbidBuy=$forbidBuy, article=$article, couponId=$couponId, " +
                "sellStatus=$sellStatus, costWithDiscount=$costWithDiscount, kitId=$kitId, " +
                "unitId=$unitId, quantity=$quantity, isGift=$isGift, promoPrice=$promoPrice, " +
                "promoCodeInfo=$promoCodeInfo, promoSoldOut=$promoSoldOut, cost=$cost, " +
                "isDenyOpen=$isDenyOpen, isWait=$isWait, preorderText=$preorderText, " +
                "viewed=$viewed)"
}
