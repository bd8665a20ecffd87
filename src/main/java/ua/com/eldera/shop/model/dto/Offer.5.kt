/*
 * Holds one shop offer's product, price, seller, delivery and promotion data and lets Android move
 * it between components as a Parcelable. writeToParcel flattens the fields into a Parcel in a
 * fixed sequence. Creator.createFromParcel reads them back in that same sequence and passes them
 * by position to the constructor, so the write order, the read order and the parameter order must
 * always change together. Nested objects are written by their own writeToParcel and rebuilt by
 * their own CREATOR. The offers of other sellers are themselves Offer instances, so both writing
 * and reading recurse.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult

/**
 * Every property is private, so outside code reaches an offer only through the generated
 * data-class members and the Parcelable contract. Gson fills promoSoldOut from the JSON key
 * is_zero_remains. Creator passes arguments by position, so reordering these parameters changes
 * which parcel value lands in which field.
 */
data class Offer(
    private var id: Int,
    private var code: Int,
    private val title: String,
    private val promoTitlePart: String? = null,
    private val minPrice: Double,
    private var price: Double,
    private var oldPrice: Double,
    private var priceGa: Double,
    private var percentDiscount: Int,
    private var currency: String? = null,
    private var sectionId: Int,
    private var sectionTitle: String? = null,
    private val producerId: Int,
    private val producerTitle: String? = null,
    private val commentsCount: Int,
    private val cartMinQuantity: Int,
    private val rating: Float,
    private var image: String? = null,
    private val images: List<String>? = null,
    private val labels: Labels? = null,
    private var mpath: String? = null,
    private val merchantId: Int,
    private val groupId: Int,
    private val rootName: String? = null,
    private var status: String? = null,
    private var seller: Seller? = null,
    private val state: String,
    private val hasSizeChart: Boolean? = null,
    private val chartId: Int? = null,
    private val chartCategoryId: Int? = null,
    private val sizeOption: String? = null,
    private val programLoyalty: ProgramLoyalty? = null,
    private val additionalPrice: AdditionalPrice? = null,
    private val sellersOffersInfo: SellersOffersInfo? = null,
    private var token: String? = "",
    private var sponsorClickCost: Double? = null,
    private val hideComments: Boolean,
    private val hideQuestions: Boolean,
    private val minMonthPrice: Double,
    private val minMonthPercentDiscount: Int,
    private val groupVariants: List<GroupVariant>? = null,
    private val readyForShipment: Int,
    private var gift: SectionGift? = null,
    private val view: String,
    private val orderCounterText: String? = null,
    private val orderCounter: Int? = null,
    private val description: String? = null,
    private val fullDescription: String? = null,
    private val additionalText: String,
    private val additionalTextDelivery: String,
    private val warning: String? = null,
    private val href: String? = null,
    private val otherSellersOffersCount: Int? = null,
    private val otherSellersOffers: List<Offer>? = null,
    private val otherSellersOffersPriceRange: OtherSellersOffersPriceRange? = null,
    private val producerName: String? = null,
    private val quantityPriceData: QuantityPriceData? = null,
    private val set: Set? = null,
    private val sizeId: Int,
    private val promotion: Promotion? = null,
    private var preorder: Boolean,
    private var banner: Banner? = null,
    private val expert: Expert? = null,
    private val videoPresentations: List<Video>,
    private val documents: List<Document>,
    private val adultText: AdultText? = null,
    private val minAmountText: String? = null,
    private val reviewsInfo: ReviewsInfo? = null,
    private val warranty: DeliveryPaymentInfoResult.Warranty? = null,
    private val markdown: Markdown? = null,
    private val markdownOriginal: Markdown? = null,
    private val breadcrumbs: List<Breadcrumb>? = null,
    private val payments: String? = null,
    private val deliveries: List<Delivery>? = null,
    private var gifts: List<Gift>? = null,
    private val forbidBuy: Boolean,
    private val article: String? = null,
    private val couponId: Int? = null,
    private val sellStatus: String? = null,
    private val costWithDiscount: Double,
    private val kitId: Int,
    private val unitId: Int,
    private var quantity: Int,
    private var isGift: Boolean,
    private val promoPrice: Double,
    private val promoCodeInfo: PromoCodeInfo? = null,
    @SerializedName("is_zero_remains")
    private val promoSoldOut: Boolean? = null,
    private val cost: Any? = null,
    private val isDenyOpen: Boolean,
    private var isWait: Boolean = false,
    private var preorderText: String? = null,
    private var viewed: Long? = null
) : Parcelable {

    // Each nullable value is preceded by a 1/0 presence flag; lists are written as size then items.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Each write below must match the read at the same position in Creator.createFromParcel.
        // One extra or missing int shifts every value that follows and corrupts the rest of the
        // object.
        writeInt(id)
        writeInt(code)
        writeString(title)
        writeString(promoTitlePart)
        writeDouble(minPrice)
        writeDouble(price)
        writeDouble(oldPrice)
        writeDouble(priceGa)
        writeInt(percentDiscount)
        writeString(currency)
        writeInt(sectionId)
        writeString(sectionTitle)
        writeInt(producerId)
        writeString(producerTitle)
        writeInt(commentsCount)
        writeInt(cartMinQuantity)
        writeFloat(rating)
        writeString(image)
        // The string list goes through writeStringList, which handles null on its own. The reader
        // mirrors it with createStringArrayList and does not read a presence flag.
        writeStringList(images)
        // The let block ends in a nested writeToParcel call. The elvis branch is meant to write 0
        // only when labels is null, so the reader gets 0 and skips Labels.CREATOR.
        labels?.let { writeInt(1); it.writeToParcel(dest, flags) } ?: writeInt(0)
        writeString(mpath)
        writeInt(merchantId)
        writeInt(groupId)
        writeString(rootName)
        writeString(status)
        seller?.let {
            writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: writeInt(0)
        writeString(state)
        // The flag keeps null apart from false. null writes only 0, false writes 1 then 0, and
        // true writes 1 then 1. The reader returns null, false and true for these three cases.
        hasSizeChart?.run { writeInt(1); writeInt(if (hasSizeChart) 1 else 0) } ?: writeInt(0)
        // The block ends in writeInt, which returns Unit rather than null, so the elvis runs only
        // when chartId is null. chartId = 42 writes 1, 42; null writes only 0.
        chartId?.run { writeInt(1); writeInt(chartId) } ?: writeInt(0)
        chartCategoryId?.run { writeInt(1); writeInt(chartCategoryId) } ?: writeInt(0)
        writeString(sizeOption)
        programLoyalty?.let { writeInt(1); it.writeToParcel(dest, flags) } ?: writeInt(0)
        additionalPrice?.let { writeInt(1); it.writeToParcel(dest, flags) } ?: writeInt(0)
        sellersOffersInfo?.let { writeInt(1); it.writeToParcel(dest, flags) } ?: writeInt(0)
        // writeString accepts null directly, so nullable strings such as token need no separate
        // presence flag.
        writeString(token)
        // Inside run, this is the unboxed Double. A cost of 2.5 is written as 1 then 2.5.
        sponsorClickCost?.run { writeInt(1); writeDouble(this) } ?: writeInt(0)
        writeInt(if (hideComments) 1 else 0)
        writeInt(if (hideQuestions) 1 else 0)
        writeDouble(minMonthPrice)
        writeInt(minMonthPercentDiscount)
        // A nullable list takes three parts: the flag, then the size, then each item. A two-item
        // list writes 1, 2, item, item, and the reader's loop reads exactly two GroupVariant
        // objects.
        groupVariants?.let {
            writeInt(1)
            writeInt(groupVariants.size)
            groupVariants.forEach { gv -> gv.writeToParcel(dest, flags) }
        } ?: writeInt(0)
        writeInt(readyForShipment)
        gift?.let { writeInt(1); it.writeToParcel(dest, flags) } ?: writeInt(0)
        writeString(view)
        writeString(orderCounterText)
        orderCounter?.run { writeInt(1); writeInt(orderCounter) } ?: writeInt(0)
        writeString(description)
        writeString(fullDescription)
        writeString(additionalText)
        writeString(additionalTextDelivery)
        writeString(warning)
        writeString(href)
        otherSellersOffersCount?.run { writeInt(1); writeInt(otherSellersOffersCount) } ?: writeInt(0)
        // Each nested Offer writes its full field sequence, and so do its own otherSellersOffers,
        // so the written data nests as deep as the offers do.
        otherSellersOffers?.run {
            writeInt(1)
            writeInt(otherSellersOffers.size)
            otherSellersOffers.forEach { it.writeToParcel(dest, flags) }
        } ?: run { writeInt(0) }
        otherSellersOffersPriceRange?.run {
            writeInt(1)
            otherSellersOffersPriceRange.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        writeString(producerName)
        quantityPriceData?.run {
            writeInt(1)
            quantityPriceData.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        set?.run {
            writeInt(1)
            set.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        writeInt(sizeId)
        promotion?.run {
            writeInt(1)
            promotion.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        writeInt(if (preorder) 1 else 0)
        banner?.run {
            writeInt(1)
            this.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        expert?.run {
            writeInt(1)
            expert.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        // videoPresentations and documents are non-null lists, so they get no presence flag. An
        // empty list writes only 0, and the reader builds an empty list from it.
        writeInt(videoPresentations.size)
        videoPresentations.forEach { it.writeToParcel(dest, flags) }
        writeInt(documents.size)
        documents.forEach { it.writeToParcel(dest, flags) }
        adultText?.run {
            writeInt(1)
            adultText.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        writeString(minAmountText)
        reviewsInfo?.run {
            writeInt(1)
            reviewsInfo.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        warranty?.run {
            writeInt(1)
            warranty.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        markdown?.run {
            writeInt(1)
            markdown.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        markdownOriginal?.run {
            writeInt(1)
            markdownOriginal.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        // Breadcrumbs, deliveries and gifts share the flag, size, items layout. The reader
        // rebuilds each of them from an array of that size.
        breadcrumbs?.run {
            writeInt(1)
            writeInt(breadcrumbs.size)
            breadcrumbs.forEach { it.writeToParcel(dest, flags) }
        } ?: run { writeInt(0) }
        writeString(payments)
        deliveries?.run {
            writeInt(1)
            writeInt(deliveries.size)
            deliveries.forEach { it.writeToParcel(dest, flags) }
        } ?: run { writeInt(0) }
        gifts?.run {
            writeInt(1)
            writeInt(size)
            forEach { it.writeToParcel(dest, flags) }
        } ?: run { writeInt(0) }
        writeInt(if (forbidBuy) 1 else 0)
        writeString(article)
        couponId?.run { writeInt(1); writeInt(couponId) } ?: writeInt(0)
        writeString(sellStatus)
        writeDouble(costWithDiscount)
        writeInt(kitId)
        writeInt(unitId)
        writeInt(quantity)
        writeInt(if (isGift) 1 else 0)
        writeDouble(promoPrice)
        promoCodeInfo?.run {
            writeInt(1)
            promoCodeInfo.writeToParcel(dest, flags)
        } ?: run { writeInt(0) }
        // This is the same three-state scheme as hasSizeChart: null, false and true stay distinct
        // when read back.
        promoSoldOut?.run { writeInt(1); writeInt(if (promoSoldOut) 1 else 0) } ?: writeInt(0)
        // writeValue records a type tag before the value, so the untyped cost can be rebuilt by
        // readValue without the reader knowing its class.
        writeValue(cost)
        writeInt(if (isDenyOpen) 1 else 0)
        writeInt(if (isWait) 1 else 0)
        writeString(preorderText)
        // viewed is a Long timestamp-like value, flagged so that null reads back as null rather
        // than 0.
        viewed?.run { writeInt(1); writeLong(viewed!!) } ?: writeInt(0)
    }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents() = 0

    // Defaults let an AdditionalPrice be built with no arguments. discount defaults to a Discount
    // whose values are all zero, so it is never null.
    data class AdditionalPrice(
        val title: String = "",
        val description: String = "",
        val discount: Discount = Discount(),
        val promocode: String? = ""
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * discount is written inline with no presence flag, because it can never be null. The
         * reader calls Discount.CREATOR at the same point.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(title)
            writeString(description)
            discount.writeToParcel(dest, flags)
            writeString(promocode)
        }

        /**
         * Discount is a plain value holder whose three numbers round-trip in the order int,
         * double, int.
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

            /**
             * The read order int, double, int matches the write order in writeToParcel. Swapping
             * the order would silently mix up value, price and percent.
             */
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

        /**
         * This reader rebuilds AdditionalPrice in the order title, description, discount,
         * promocode.
         */
        class Creator : Parcelable.Creator<AdditionalPrice> {
            override fun createFromParcel(parcel: Parcel): AdditionalPrice = with(parcel) {
                // The non-null assertions throw a NullPointerException if a null title or
                // description is read. promocode is nullable, so a null read is passed through
                // unchanged.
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

    // This Creator reverses Offer.writeToParcel and is shared through the companion's CREATOR.
    class Creator : Parcelable.Creator<Offer> {
        /**
         * newArray returns an array of nulls of the requested size, which the Parcelable contract
         * uses to hold typed arrays of offers.
         */
        override fun newArray(size: Int): Array<Offer?> = arrayOfNulls(size)

        /**
         * Every argument below is read from the parcel in sequence, and Kotlin evaluates the
         * arguments left to right. The k-th read therefore consumes the k-th value that
         * writeToParcel wrote. A flagged value is read as one int and then, only if that int is 1,
         * the value itself.
         */
        override fun createFromParcel(parcel: Parcel): Offer {
            return with(parcel) {
                // Non-null String fields such as title, state, view, additionalText and
                // additionalTextDelivery fall back to "" when the parcel holds null. Nullable ones
                // keep null.
                Offer(readInt(),
                    readInt(),
                    readString() ?: "",
                    readString(),
                    readDouble(),
                    readDouble(),
                    readDouble(),
                    readDouble(),
                    readInt(),
                    readString(),
                    readInt(),
                    readString(),
                    readInt(),
                    readString(),
                    readInt(),
                    readInt(),
                    readFloat(),
                    readString(),
                    createStringArrayList(),
                    if (readInt() == 1) Labels.CREATOR.createFromParcel(this) else null,
                    readString(),
                    readInt(),
                    readInt(),
                    readString(),
                    readString(),
                    if (readInt() == 1) Seller.CREATOR.createFromParcel(this) else null,
                    readString() ?: "",
                    if (readInt() == 1) (readInt() == 1) else null,
                    if (readInt() == 1) readInt() else null,
                    if (readInt() == 1) readInt() else null,
                    readString(),
                    if (readInt() == 1) ProgramLoyalty.CREATOR.createFromParcel(this) else null,
                    if (readInt() == 1) AdditionalPrice.CREATOR.createFromParcel(this) else null,
                    if (readInt() == 1) SellersOffersInfo.CREATOR.createFromParcel(this) else null,
                    readString(),
                    if (readInt() == 1) readDouble() else null,
                    readInt() == 1,
                    readInt() == 1,
                    readDouble(),
                    readInt(),
                    if (readInt() == 1) {
                        // Inside apply, this is the list being filled, so the parcel must be named
                        // through this@with.
                        ArrayList<GroupVariant>().apply {
                            // The range end readInt() is evaluated once, before the loop starts. A
                            // stored size of 3 reads three GroupVariant objects from the parcel.
                            for (i in 0 until readInt()) add(GroupVariant.CREATOR.createFromParcel(this@with))
                        }
                    } else null,
                    readInt(),
                    if (readInt() == 1) SectionGift.CREATOR.createFromParcel(this) else null,
                    readString() ?: "",
                    readString(),
                    if (readInt() == 1) readInt() else null,
                    readString(),
                    readString(),
                    readString() ?: "",
                    readString() ?: "",
                    readString(),
                    readString(),
                    if (readInt() == 1) readInt() else null,
                    if (readInt() == 1) {
                        // The same this@with pattern applies here: the list is the receiver and
                        // the parcel is reached by its label.
                        ArrayList<Offer>().apply {
                            // The recursion mirrors writeToParcel. Each nested Offer consumes its
                            // own full field sequence before the outer read goes on to the price
                            // range.
                            for (i in 0 until readInt()) add(Offer.CREATOR.createFromParcel(this@with))
                        }
                    } else null,
                    if (readInt() == 1) OtherSellersOffersPriceRange.CREATOR.createFromParcel(this) else null,
                    readString(),
                    if (readInt() == 1) QuantityPriceData.CREATOR.createFromParcel(this) else null,
                    if (readInt() == 1) Set.CREATOR.createFromParcel(this) else null,
                    readInt(),
                    if (readInt() == 1) Promotion.CREATOR.createFromParcel(this) else null,
                    readInt() == 1,
                    if (readInt() == 1) Banner.CREATOR.createFromParcel(this) else null,
                    if (readInt() == 1) Expert.CREATOR.createFromParcel(this) else null,
                    (0 until readInt()).asSequence().map { Video.CREATOR.createFromParcel(this) }.toList(),
                    (0 until readInt()).asSequence().map { Document.CREATOR.createFromParcel(this) }.toList(),
                    if (readInt() == 1) AdultText.CREATOR.createFromParcel(this) else null,
                    readString(),
                    if (readInt() == 1) {
                        // The braces only wrap the call. The flag check works the same way as in
                        // the one-line forms around it.
                        ReviewsInfo.CREATOR.createFromParcel(this)
                    } else null,
                    if (readInt() == 1) {
                        // parcel and this name the same Parcel here, so reading through parcel
                        // keeps the position in sync.
                        DeliveryPaymentInfoResult.Warranty.CREATOR.createFromParcel(parcel)
                    } else null,
                    if (readInt() == 1) Markdown.CREATOR.createFromParcel(this) else null,
                    if (readInt() == 1) Markdown.CREATOR.createFromParcel(this) else null,
                    if (readInt() == 1) {
                        // The array exists only to carry the stored size. Each null slot is mapped
                        // to one Breadcrumb read, so a size of 4 yields four breadcrumbs in parcel
                        // order.
                        arrayOfNulls<Breadcrumb>(readInt()).asSequence()
                            .map { Breadcrumb.CREATOR.createFromParcel(this) }.toList()
                    } else null,
                    readString(),
                    if (readInt() == 1) {
                        // This reads deliveries with the same array-of-size technique used for
                        // breadcrumbs.
                        arrayOfNulls<Delivery>(readInt()).asSequence()
                            .map { Delivery.CREATOR.createFromParcel(this) }.toList()
                    } else null,
                    if (readInt() == 1) {
                        // This reads gifts with the same technique, and it must come before the
                        // forbidBuy flag that follows.
                        arrayOfNulls<Gift>(readInt()).asSequence()
                            .map { Gift.CREATOR.createFromParcel(this) }.toList()
                    } else null,
                    readInt() == 1,
                    readString(),
                    if (readInt() == 1) readInt() else null,
                    readString(),
                    readDouble(),
                    readInt(),
                    readInt(),
                    readInt(),
                    readInt() == 1,
                    readDouble(),
                    if (readInt() == 1) PromoCodeInfo.CREATOR.createFromParcel(this) else null,
                    if (readInt() == 1) readInt() == 1 else null,
                    readValue(null),
                    readInt() == 1,
                    readInt() == 1,
                    readString(),
                    if (readInt() == 1) readLong() else null)
            }
        }
    }

    // The companion holds the single CREATOR instance that Android uses to unparcel Offer,
    // including the nested offers read recursively above.
    companion object {
        /**
         * The annotation makes CREATOR a real static field on Offer, so the framework's lookup by
         * name finds it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = Creator()
    }
}
