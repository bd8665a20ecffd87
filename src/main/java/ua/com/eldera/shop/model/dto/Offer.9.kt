package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Offer(
    var id: Int,
    var code: Int,
    val title: String,
    var percentDiscount: Int,
    val commentsCount: Int,
    var image: String?,
    var gift: SectionGift?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = Creator()
    }

    data class ProgramLoyalty(
        var amount: Int = 0,
        val bonusesAllowed: Boolean = false,
        val instantBonusesAllowed: Boolean = false,
        val commentBonus: Int = 0
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt()
        )

        /**
         * Zero, because these objects hold no file descriptors.
         */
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
                // Array slots start null; the framework fills them with createFromParcel.
                override fun newArray(size: Int): Array<ProgramLoyalty?> = arrayOfNulls(size)
            }
        }
    }

    data class PromoCodeInfo(
        var code: String?,
        var title: String?,
        val percentDiscount: Int?
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            when (0 == source.readInt()){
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

    data class SectionGift(
        var goodsId: Int,
        var image: String,
        var promotionTitle: String,
        var promotionUrl: String,
        var promotionContent: Content
    ) : Parcelable {
        /**
         * Fields are read in exactly the order writeToParcel writes them; reordering either side
         * shifts every later value. A null string here throws at the !! assertion.
         */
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
            // Passing flags through keeps the nested write consistent with how this object is
            // written.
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

    data class QuantityPriceData(
        val piecesCount: Double = 0.0,
        val piecesCountForRecalculation: Double = 0.0,
        val piecesCountUnit: String? = null
    ) : Parcelable {
        /**
         * The two doubles and the unit are read in write order.
         */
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
}
