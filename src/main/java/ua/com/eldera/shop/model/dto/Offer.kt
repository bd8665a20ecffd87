/*
 * Models a shop offer as its JSON describes it, together with the nested parts that JSON holds,
 * and makes them all Parcelable so they can pass between Android components. Offer keeps its whole
 * state as one JSON string: writeToParcel writes it with GsonHolder.gson, the Creator parses it
 * back, and copy makes the same round trip, so what gets parcelled is exactly what that Gson
 * instance writes and reads. The nested classes have their own parcel code, either hand-written
 * field by field or generated by @Parcelize, and it runs when a nested value is parcelled on its
 * own. equals, hashCode and toString are written out by hand over one list of properties that ends
 * at viewed, and properties declared after that list play no part in them. costObject builds one
 * Cost from either the raw cost value or the flat price fields.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import rounding.NumberRounding
import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import android.os.Parcel
import ua.com.eldera.shop.utils.GsonHolder

/**
 * Most properties are vals with defaults, and the class has no constructor parameters. Other
 * values therefore arrive when Gson fills the fields during fromJson, as copy and the Creator do.
 * Properties with an internal setter can also be assigned by code inside the module.
 */
open class Offer : Parcelable {

    companion object {
        /**
         * These are plain String constants. state, view and status are free Strings, so a value
         * outside these sets is kept exactly as it was received, and nothing shown here rejects or
         * maps it.
         */
        const val STATE_REFURBISHED = "refurbished"
        const val STATE_USED = "used"

        const val TAG_MADE_IN_UKRAINE = "made_in_ukraine"

        const val VIEW_FASHION = "fashion"
        const val VIEW_AUTOMOBILE = "automobile"
        const val VIEW_DEFAULT = "default"

        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = Creator()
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

    /**
     * id and code are vars with public setters, unlike the price and section fields below, whose
     * setters are internal to the module.
     */
    var id: Int = 0
    var code: Int = 0
    val title: String = ""
    val promoTitlePart: String? = null
    val minPrice: Double = 0.0

    /**
     * price, oldPrice and percentDiscount are the values costObject falls back on when cost is
     * null.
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
    /**
     * 0.toFloat() is just 0.0f. rating is compared with compareTo in equals and hashed with
     * Float.hashCode, and the two agree with each other.
     */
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
    /**
     * gift and gifts are separate properties: gift holds one SectionGift, while gifts lists Gift
     * entries that each carry a full Offer.
     */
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
    /**
     * Nested offers are full Offer objects. Because of this, equals, hashCode and toString recurse
     * into each of them, and the JSON parcel carries them inside the outer string.
     */
    val otherSellersOffers: List<Offer>? = null
    val otherSellersOffersPriceRange: OtherSellersOffersPriceRange? = null
    val producerName: String? = null
    val quantityPriceData: QuantityPriceData? = null
    /**
     * The type is qualified as Offer.Set so that it plainly means the nested class declared at the
     * end of Offer and not kotlin.collections.Set.
     */
    val set: Offer.Set? = null
    val sizeId: Int = 0
    val promotion: Promotion? = null
    var preorder: Boolean = false
        internal set
    var banner: Banner? = null
    val expert: Expert? = null
    /**
     * The default is a MutableList exposed as a read-only List. When Gson fills the field it
     * replaces this instance with the list it parsed.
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
    /** The goods is a premium subscription (is_premium in the shop's answer). */
    val isPremium: Boolean = false
    val article: String? = null
    val couponId: Int? = null
    val sellStatus: String? = null

    /** Sold in the shop's own stores, which need the buyer's street to tell where it can be had. */
    val hasShops: Boolean = false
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
     * The JSON key is_zero_remains fills promoSoldOut. Every other property is matched to its key
     * by whatever naming rule GsonHolder.gson applies.
     */
    @SerializedName("is_zero_remains")
    val promoSoldOut: Boolean? = null
    /**
     * Typed Any?, so cost holds whatever structure Gson builds for the JSON value. costObject
     * expects a map here.
     */
    val cost: Any? = null
    val isDenyOpen: Boolean = false

    /**
     * The unchecked cast to Map<String, Any> is only verified when entries are read. A new Cost is
     * built on every get, so callers that need one value across reads should keep the result.
     */
    @Suppress("UNCHECKED_CAST")
    val costObject: Cost
        get() {
            val costAsMap = cost
            // With no cost value, the flat fields are used. For example, percentDiscount 10, price
            // 900.0 and oldPrice 1000.0 give Cost(10, 900.0, 1000.0, "").
            return if (costAsMap == null) {
                Cost(percentDiscount, price, oldPrice, "")
            } else {
                // Each of the three keys must hold a Double. A missing key yields null, and a null
                // or a value of another type makes the as Double cast throw, so costObject fails
                // instead of falling back.
                val map = costAsMap as Map<String, Any>
                // The discount percent comes in as a Double and becomes an Int only through
                // NumberRounding.roundToInt. Its rounding rule is therefore whatever that function
                // applies.
                val discountPercent = NumberRounding.roundToInt(map["discount_percent"] as Double)
                val oldPrice = map["old_value"] as Double
                val newPrice = map["new_value"] as Double
                // The arguments go in the same order as the null branch: discount, new price, old
                // price, then an empty string. A map holding discount_percent, old_value 1000.0
                // and new_value 854.0 therefore gives new price 854.0 and old price 1000.0.
                Cost(discountPercent, newPrice, oldPrice, "")
            }
        }
    /**
     * isWait, preorderText and viewed are the last properties that equals, hashCode and toString
     * take into account.
     */
    var isWait: Boolean = false
        internal set
    var preorderText: String? = null
        internal set

    var viewed: Long? = null
        internal set

    /**
     * Starts from id and folds in each property as result = 31 * result + h. Int properties add
     * themselves and all others add hashCode(), where the Kotlin extension on a nullable gives 0
     * for null. For example, id 5 and code 7 give 31 * 5 + 7 = 162 before title is mixed in. Int
     * overflow wraps silently.
     */
    override fun hashCode(): Int {
        // Mutable properties such as quantity, status and isWait are hashed too. An offer stored
        // as a key in a hash-based collection therefore changes bucket if any of them is assigned
        // afterwards.
        var result = id
        result = 31 * result + code
        result = 31 * result + title.hashCode()
        result = 31 * result + promoTitlePart.hashCode()
        result = 31 * result + minPrice.hashCode()
        // Double.hashCode works from the value's bits, matching the compareTo checks in equals.
        // Under both, NaN matches NaN, and 0.0 differs from -0.0.
        result = 31 * result + price.hashCode()
        result = 31 * result + oldPrice.hashCode()
        result = 31 * result + priceGa.hashCode()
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

    /** A copy of this offer with all its fields, made through the same JSON form as a parcel. */
    fun copy(): Offer = GsonHolder.gson.fromJson(GsonHolder.gson.toJson(this), javaClass)

    /**
     * Returning 0 states that the parcel holds no file descriptors, which is true since only a
     * string is written.
     */
    override fun describeContents() = 0

    /** An offer is parcelled as its JSON, the form the API sends it in. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole offer, nested objects included, becomes one string, so flags is not used and
        // no nested writeToParcel runs here. The size of the parcel grows with the size of the
        // JSON.
        dest.writeString(GsonHolder.gson.toJson(this))
    }

    /**
     * The Creator reads the single string back and parses it as Offer::class.java. An instance of
     * a subclass therefore returns as a plain Offer, unlike copy, which passes javaClass.
     */
    class Creator : Parcelable.Creator<Offer> {
        override fun createFromParcel(parcel: Parcel): Offer =
            GsonHolder.gson.fromJson(parcel.readString(), Offer::class.java)

        /**
         * Android calls newArray when it reads arrays of offers. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Offer?> = arrayOfNulls(size)
    }

    /**
     * Uses an identity shortcut, then accepts any Offer, subclasses included. It compares the same
     * properties that hashCode mixes, in the same order, so offers that are equal also hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Offer) return false
        if (id != other.id) return false
        if (code != other.code) return false
        if (title != other.title) return false
        if (promoTitlePart != other.promoTitlePart) return false
        // compareTo is used for Double and Float properties so that the result agrees with
        // hashCode: two NaN values count as equal, while 0.0 and -0.0 do not.
        if (minPrice.compareTo(other.minPrice) != 0) return false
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
        if (rating.compareTo(other.rating) != 0) return false
        if (image != other.image) return false
        if (images != other.images) return false
        // Labels, like Banner, Expert and Promotion, declares no equals. These properties match
        // only when both offers hold the same instance or both hold null.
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
        if (otherSellersOffers != other.otherSellersOffers) return false
        if (otherSellersOffersPriceRange != other.otherSellersOffersPriceRange) return false
        if (producerName != other.producerName) return false
        if (quantityPriceData != other.quantityPriceData) return false
        if (set != other.set) return false
        if (sizeId != other.sizeId) return false
        if (promotion != other.promotion) return false
        if (preorder != other.preorder) return false
        // Banner is a plain class, so two banners with the same image and href still differ unless
        // they are one object.
        if (banner != other.banner) return false
        if (expert != other.expert) return false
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
        // When Gson has built cost as a map, != compares it by its entries, so equal contents
        // match even if the maps are separate objects.
        if (cost != other.cost) return false
        if (isDenyOpen != other.isDenyOpen) return false
        if (isWait != other.isWait) return false
        if (preorderText != other.preorderText) return false
        if (viewed != other.viewed) return false

        return true
    }

    /**
     * Prints the same properties that equals uses, in the same order. Nested values print through
     * their own toString, so the plain classes show their default Object form.
     */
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

    /**
     * Parcel layout in order: title, description, the three Discount fields, promocode. The
     * Creator reads the same order back.
     */
    data class AdditionalPrice(
        val title: String = "",
        val description: String = "",
        val discount: Discount = Discount(),
        val promocode: String? = ""
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * discount is written inline with no presence flag because its type is non-null. The
         * reader must call Discount.CREATOR at exactly this point in the sequence.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(title)
            writeString(description)
            discount.writeToParcel(dest, flags)
            writeString(promocode)
        }

        /**
         * The three numbers are written and read as int, double, int. Swapping any two of them in
         * one method alone would misread every field that follows.
         */
        data class Discount(
            val value: Int = 0,
            val price: Double = 0.0,
            val percent: Int = 0
        ) : Parcelable {
            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(value)
                writeDouble(price)
                writeInt(percent)
            }

            class Creator : Parcelable.Creator<Discount> {
                override fun createFromParcel(parcel: Parcel): Discount = with(parcel) {
                    Discount(readInt(), readDouble(), readInt())
                }

                override fun newArray(size: Int): Array<Discount?> = arrayOfNulls(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Discount> = Creator()
            }
        }

        class Creator : Parcelable.Creator<AdditionalPrice> {
            override fun createFromParcel(parcel: Parcel): AdditionalPrice = with(parcel) {
                // title and description are asserted non-null with !!, which matches the writer,
                // because they are non-null properties. promocode may come back as null.
                AdditionalPrice(readString()!!,
                    readString()!!,
                    Discount.CREATOR.createFromParcel(this),
                    readString())
            }

            override fun newArray(size: Int): Array<AdditionalPrice?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AdditionalPrice> = Creator()
        }
    }

    /**
     * Parcel layout: id, showPrice, showPriceCost, active as an int, then the offer as its JSON
     * string through Offer's own writeToParcel.
     */
    data class Gift(
            var id: Int,
            var showPrice: Double,
            var showPriceCost: Double,
            var active: Boolean,
            val offer: Offer
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeInt(id)
            writeDouble(showPrice)
            writeDouble(showPriceCost)
            // The Boolean is stored as 1 or 0. The reader treats any non-zero int as true.
            writeInt(if (active) 1 else 0)
            // The offer's JSON string follows the four primitives in the same parcel, and
            // Offer.CREATOR consumes exactly that string when reading.
            offer.writeToParcel(dest, flags)
        }

        class Creator : Parcelable.Creator<Gift> {
            /**
             * The arguments are read in the order the writer wrote them, and each readInt or
             * readDouble call advances the parcel.
             */
            override fun createFromParcel(parcel: Parcel) = Gift(
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readInt() != 0,
                    Offer.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Gift>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * Layout: methodId, serviceId, title, icon. The two strings are non-null and read back with
     * !!.
     */
    data class Delivery(
            var methodId: Int,
            var serviceId: Int,
            val title: String,
            val icon: String
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeInt(methodId)
            writeInt(serviceId)
            writeString(title)
            writeString(icon)
        }

        class Creator : Parcelable.Creator<Delivery> {
            override fun createFromParcel(parcel: Parcel) = Delivery(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Delivery>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * Expert is a plain class, not a data class, so equality is identity and toString is the
     * default form.
     */
    class Expert(
            val type: String = "",
            val header: String = "",
            val title: String = "",
            val email: String? = null,
            val phone: String = "",
            val image: String? = null,
            val schedule: String = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(type)
            writeString(header)
            writeString(title)
            writeString(email)
            writeString(phone)
            writeString(image)
            writeString(schedule)
        }

        class Creator : Parcelable.Creator<Expert> {
            /**
             * Only the fourth and sixth reads, email and image, may be null. The other five are
             * asserted with !! to match their non-null types.
             */
            override fun createFromParcel(parcel: Parcel) = Expert(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Expert?>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * Four non-null strings in the order url, title, type, size, each read back with !!.
     */
    data class Document(
            val url: String = "",
            val title: String = "",
            val type: String = "",
            val size: String = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(url)
            writeString(title)
            writeString(type)
            writeString(size)
        }

        class Creator : Parcelable.Creator<Document> {
            override fun createFromParcel(parcel: Parcel) = Document(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Document?>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * content is written by its own writeToParcel right after the two strings, and Content.CREATOR
     * reads it back at that same position.
     */
    data class Breadcrumb(
            var title: String,
            val href: String,
            val content: Content
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(title)
            writeString(href)
            content.writeToParcel(dest, flags)
        }

        class Creator : Parcelable.Creator<Breadcrumb> {
            override fun createFromParcel(parcel: Parcel) = Breadcrumb(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Content.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Breadcrumb>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * href defaults to an empty string but may be null. It is written as a nullable string and
     * read back without !!.
     */
    class Banner(
            val image: String = "",
            val href: String? = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(image)
            writeString(href)
        }

        class Creator : Parcelable.Creator<Banner> {
            override fun createFromParcel(parcel: Parcel) =
                    Banner(parcel.readString()!!, parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<Banner>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * Two non-null strings in the order title, message.
     */
    data class AdultText(
            val title: String = "",
            val message: String = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(title)
            writeString(message)
        }

        class Creator : Parcelable.Creator<AdultText> {
            override fun createFromParcel(parcel: Parcel) = AdultText(
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<AdultText>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    @Parcelize
    data class GroupVariant(
        val title: String = "",
        val name: String = "",
        val blockType: String = "",
        val variants: List<Variant>? = null
    ) : Parcelable {

        companion object {
            /**
             * Plain String constants. blockType is a free String, so other values stay as they
             * were received.
             */
            const val TYPE_BLOCK = "block"
            const val TYPE_COLOR = "color"
        }

        /**
         * image defaults to an empty string but is nullable, so JSON can set it to null.
         */
        @Parcelize
        data class Variant(
            val offerId: Int = 0,
            val varDetailsId: Int = 0,
            val color: String = "",
            val value: String = "",
            val name: String = "",
            val image: String? = "",
            val selected: Boolean = false
        ) : Parcelable
    }

    /**
     * In JSON, features is read from the promotion key. The loyalty annotation repeats its own
     * name, so that key stays loyalty whatever naming rule Gson applies to the other fields.
     */
    class Labels(val tag: Tag? = null,
                 var specialPrice: SpecialPrice? = null,
                 var primary: List<Label>? = null,
                 var characteristics: List<Label> = emptyList(),
                 @SerializedName("promotion") var features: List<Label> = emptyList(),
                 @SerializedName("loyalty") var loyalty: List<Label> = emptyList()) : Parcelable {

        // Each optional part is preceded by a presence flag; the lists by their size
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() != 0) Tag.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) SpecialPrice.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    // The size is read only when the presence flag was non-zero. A flag of 0
                    // leaves primary null and consumes nothing more.
                    val size = parcel.readInt()
                    mutableListOf<Label>().apply {
                        for (index in 0 until size) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                parcel.readInt().let { sizeCharacteristics ->
                    mutableListOf<Label>().apply {
                        // The non-null lists carry no flag, only a size. A size of 0 rebuilds an
                        // empty list.
                        for (index in 0 until sizeCharacteristics) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readInt().let { sizeFeatures ->
                    mutableListOf<Label>().apply {
                        for (index in 0 until sizeFeatures) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readInt().let { sizeLoyalty ->
                    mutableListOf<Label>().apply {
                        for (index in 0 until sizeLoyalty) {
                            this.add(Label.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
        )

        /**
         * Example: tag null, specialPrice set, primary null, two characteristics and no features
         * or loyalty write 0, 1, the SpecialPrice fields, 0, 2, two labels, 0, 0. The constructor
         * reads in that same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            tag.also {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            specialPrice.also {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            // An empty primary list writes 1 then 0 and reads back as an empty list. That keeps it
            // distinct from null, which writes only 0.
            primary.also {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(it.size)
                    it.forEach { label -> label.writeToParcel(parcel, flags) }
                }
            }

            // characteristics, features and loyalty are written as a count followed by each Label
            // through its own writeToParcel.
            parcel.writeInt(characteristics.size)
            characteristics.forEach { it.writeToParcel(parcel, flags) }

            parcel.writeInt(features.size)
            features.forEach { it.writeToParcel(parcel, flags) }

            parcel.writeInt(loyalty.size)
            loyalty.forEach { it.writeToParcel(parcel, flags) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Labels> {
            override fun createFromParcel(parcel: Parcel): Labels {
                return Labels(parcel)
            }

            override fun newArray(size: Int): Array<Labels?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Four non-null strings written in the order name, text, color, colorFont.
         */
        data class Tag(
                val name: String = "",
                val text: String = "",
                val color: String = "",
                val colorFont: String = ""
        ) : Parcelable {

            /**
             * Each read is asserted non-null with !! because the writer only ever writes these
             * non-null properties.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
                parcel.writeString(text)
                parcel.writeString(color)
                parcel.writeString(colorFont)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Tag> {
                override fun createFromParcel(parcel: Parcel): Tag {
                    return Tag(parcel)
                }

                override fun newArray(size: Int): Array<Tag?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Both colors default to #FFFFFF when JSON omits them. date, price and currency may be
         * null.
         */
        data class SpecialPrice(
                val color: String = "#FFFFFF",
                val date: String? = null,
                val price: Double? = null,
                val currency: String? = null,
                val colorFont: String = "#FFFFFF"
        ) : Parcelable {

            /**
             * price is read only after a non-zero presence flag. The writer emits 0 alone for
             * null, or 1 followed by the double.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    parcel.readString(),
                    parcel.readString()!!
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(color)
                parcel.writeString(date)
                price.also {
                    if (it == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(it)
                    }
                }
                parcel.writeString(currency)
                parcel.writeString(colorFont)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<SpecialPrice> {
                override fun createFromParcel(parcel: Parcel): SpecialPrice {
                    return SpecialPrice(parcel)
                }

                override fun newArray(size: Int): Array<SpecialPrice?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * amount defaults to 0 but is nullable. JSON null therefore survives as null and is
         * parcelled with a presence flag.
         */
        data class Label(
                val id: Int = 0,
                val title: String? = null,
                val description: String? = null,
                val image: String = "",
                val link: String? = null,
                val type: String? = null,
                val amount: Int? = 0,
                val showModal: Boolean? = null
        ) : Parcelable {

            /**
             * Reads in writer order: id, title, description, image (asserted non-null), link,
             * type, then the flag-guarded amount and showModal.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(title)
                parcel.writeString(description)
                parcel.writeString(image)
                parcel.writeString(link)
                parcel.writeString(type)
                amount.also {
                    if (it == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(it)
                    }
                }
                // showModal takes two ints when present: the flag 1, then 1 or 0 for the value
                // itself. A null writes only the single 0.
                showModal.also {
                    if (it == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(if (it) 1 else 0)
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Label> {
                override fun createFromParcel(parcel: Parcel): Label {
                    return Label(parcel)
                }

                override fun newArray(size: Int): Array<Label?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * A null title counts as length 0. For example, "Sale" (4) is short, while
             * "Bestseller" (10) and any title of exactly 8 characters are not.
             */
            fun isShortTitle(): Boolean = (title?.length ?: 0) < 8

            /**
             * An exact, case-sensitive match on type. A null type or any other spelling gives
             * false, and the same holds for isUnboxing.
             */
            fun isLook(): Boolean = type == "MyLook"

            fun isUnboxing(): Boolean = type == "MyUnboxing"
        }
    }

    /**
     * These label fields sit outside the equals, hashCode and toString lists. Changing them does
     * not affect equality, though they still travel in the JSON parcel and in copy.
     */
    var tag: Labels.Tag? = null
        private set

    /**
     * salePrice and label have public setters, unlike tag, variables and the three lists around
     * them.
     */
    var salePrice: Labels.SpecialPrice? = null

    var label: Labels.Label? = null

    var variables: List<Labels.Label>? = null
        private set

    var characteristics: List<Labels.Label> = emptyList()
        private set

    var features: List<Labels.Label> = emptyList()
        private set

    var loyalty: List<Labels.Label> = emptyList()
        private set

    /**
     * Markdown is shared by markdown, markdownOriginal and keyCharacteristics. Its layout is id
     * then price.
     */
    data class Markdown(
            val id: Int = 0,
            val price: Double = 0.0
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeDouble(price)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Markdown> {
            override fun createFromParcel(parcel: Parcel): Markdown {
                return Markdown(parcel)
            }

            override fun newArray(size: Int): Array<Markdown?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Used for both otherSellersOffersPriceRange and otherOffersPriceRange. It writes a single
     * double.
     */
    data class OtherSellersOffersPriceRange(
        val min: Double = 0.0
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(min)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OtherSellersOffersPriceRange> {
            override fun createFromParcel(parcel: Parcel): OtherSellersOffersPriceRange {
                return OtherSellersOffersPriceRange(parcel)
            }

            override fun newArray(size: Int): Array<OtherSellersOffersPriceRange?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The Booleans are written as 1 or 0 between the two ints, and any non-zero value reads back
     * as true.
     */
    data class ProgramLoyalty(
        var amount: Int = 0,
        val bonusesAllowed: Boolean = false,
        val instantBonusesAllowed: Boolean = false,
        val commentBonus: Int = 0
    ) : Parcelable {
        /**
         * Reads in the writer's order: amount, bonusesAllowed, instantBonusesAllowed,
         * commentBonus.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt()
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(amount)
            dest.writeInt(if (bonusesAllowed) 1 else 0)
            dest.writeInt(if (instantBonusesAllowed) 1 else 0)
            dest.writeInt(commentBonus)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProgramLoyalty> = object : Parcelable.Creator<ProgramLoyalty> {
                override fun createFromParcel(source: Parcel): ProgramLoyalty = ProgramLoyalty(source)
                override fun newArray(size: Int): Array<ProgramLoyalty?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * code and title are nullable strings. percentDiscount is a nullable Int guarded by a presence
     * flag.
     */
    data class PromoCodeInfo(
        var code: String?,
        var title: String?,
        val percentDiscount: Int?
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            when (0 == source.readInt()){
                // The flag read in the when condition decides the branch. Only the false branch
                // reads a second int, so a null consumes one int and a value consumes two.
                true -> null
                false -> source.readInt()
            }
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(code)
            dest.writeString(title)
            // A nullable Int is written as a presence flag, followed by the value when present
            if (percentDiscount == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(percentDiscount)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PromoCodeInfo> = object : Parcelable.Creator<PromoCodeInfo> {
                override fun createFromParcel(source: Parcel): PromoCodeInfo = PromoCodeInfo(source)
                override fun newArray(size: Int): Array<PromoCodeInfo?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * A single int. A missing JSON field leaves it at the JVM default 0 when Gson skips the
     * constructor.
     */
    data class ReviewsInfo(
        val commentsCount: Int
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readInt()
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(commentsCount)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ReviewsInfo> = object : Parcelable.Creator<ReviewsInfo> {
                override fun createFromParcel(source: Parcel): ReviewsInfo = ReviewsInfo(source)
                override fun newArray(size: Int): Array<ReviewsInfo?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The four primitives and strings come first, then promotionContent through Content's own
     * parcel code. The three strings are asserted non-null on read.
     */
    data class SectionGift(
        var goodsId: Int,
        var image: String,
        var promotionTitle: String,
        var promotionUrl: String,
        var promotionContent: Content
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            Content.CREATOR.createFromParcel(source)
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(goodsId)
            dest.writeString(image)
            dest.writeString(promotionTitle)
            dest.writeString(promotionUrl)
            promotionContent.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SectionGift> = object : Parcelable.Creator<SectionGift> {
                override fun createFromParcel(source: Parcel): SectionGift = SectionGift(source)
                override fun newArray(size: Int): Array<SectionGift?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Promotion is a plain class, so it is equal only to itself. Offer.equals therefore needs the
     * same Promotion instance to match.
     */
    class Promotion(
        val id: Int? = null,
        val title: String = "",
        val name: String? = null
    ): Parcelable {
        constructor(source: Parcel) : this(
            when (0 == source.readInt()){
                true -> null
                false -> source.readInt()
            },
            source.readString()!!,
            source.readString()
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A nullable Int is written as a presence flag, followed by the value when present
            if (id == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(id)
            }
            dest.writeString(title)
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Promotion> = object : Parcelable.Creator<Promotion> {
                override fun createFromParcel(source: Parcel): Promotion = Promotion(source)
                override fun newArray(size: Int): Array<Promotion?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Two doubles then a nullable unit string. It is used for both quantityPriceData and
     * priceQuantityPrice.
     */
    data class QuantityPriceData(
        val piecesCount: Double = 0.0,
        val piecesCountForRecalculation: Double = 0.0,
        val piecesCountUnit: String? = null
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readDouble(),
            source.readDouble(),
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeDouble(piecesCount)
            dest.writeDouble(piecesCountForRecalculation)
            dest.writeString(piecesCountUnit)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<QuantityPriceData> = object : Parcelable.Creator<QuantityPriceData> {
                override fun createFromParcel(source: Parcel): QuantityPriceData = QuantityPriceData(source)
                override fun newArray(size: Int): Array<QuantityPriceData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Every property from here to the end is outside equals, hashCode and toString. These
     * properties still go into the JSON, so they travel in parcels and in copy.
     */
    val sellerId: Int = 0

    val url: String = ""

    val bonusAmount: Double = 0.0

    val statusOrderId: Int = 0

    val deliveryText: String? = null

    val warrantyTerm: Int = 0

    val sellerTitle: String = ""

    val sellerStatus: Int = 0

    val sellerHref: String? = null

    val sold: Int = 0

    val maxQuantity: Int = 0

    val imageUrl: String? = null

    val idAward: Int = 0

    val bonus: Int = 0

    val color: String? = null

    val brand: String? = null

    val sellerImgUrl: String? = null

    val isPreorder: Boolean? = null

    val preorderDays: Int? = null

    val giftAndBonusProgram: Int? = null

    val shipmentArrivalDate: String? = null

    val warrantyAdvDescription: String? = null

    val rrp: Double? = null

    val inStock: Boolean = false

    val isSale: Boolean = false

    val commission: Double = 0.0

    val popularity: Int = 0

    val groupVariantsCount: Int = 0

    val discountMarketing: String? = null

    val bonusMarketing: String? = null

    val bonusTotal: Int? = null

    val subtitle: String? = null

    val shortDescription: String? = null

    val barcode: String? = null

    val art: String? = null

    val maxOrderQuantity: Int? = null

    /**
     * Unlike otherSellersOffers, this list is typed as ArrayList, so Gson builds an ArrayList for
     * it when filling the field.
     */
    val otherOffers: ArrayList<Offer>? = null

    val otherOffersPriceRange: OtherSellersOffersPriceRange? = null

    val priceType: String? = null

    val priceQuantityPrice: QuantityPriceData? = null

    val numberOfOrders: Int = 0

    /**
     * isOfferFavorite, isOfferPromocode and offerPromocodePrice are public vars that can be
     * changed after parsing, and any change is carried in later parcels and copies.
     */
    var isOfferFavorite: Boolean = false

    /**
     * Defaults to an empty ArrayList when the JSON leaves the field out and Gson keeps the
     * initializer's value.
     */
    val videos: ArrayList<Video> = ArrayList()

    val pdfDocuments: ArrayList<Document> = ArrayList()

    val adult: AdultText? = null

    val complaintText: String? = null

    val keyCharacteristics: Markdown? = null

    val hint: String? = null

    val deliveryGroups: ArrayList<Delivery>? = null

    val isOnline: Boolean = false

    val legalNote: String? = null

    val installments: Int? = null

    val creditText: String? = null

    val creditPrice: Double = 0.0

    val installmentsPrice: Int = 0

    val installmentsPercent: Int = 0

    val installmentsType: Int = 0

    var isOfferPromocode: Boolean = false

    var offerPromocodePrice: Double = 0.0

    val bestOffer: Boolean? = null

    /**
     * Holds whatever structure Gson builds for this JSON value. It is written back out through
     * toJson in writeToParcel and copy.
     */
    val extraInfo: @RawValue Any? = null

    // !!! don't forget specify type annotation to avoid compiler errors
    val isAdult: Boolean = false

    val isHidden: Boolean = false

    val ean: String = ""

    val updatedAt: Long? = null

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
