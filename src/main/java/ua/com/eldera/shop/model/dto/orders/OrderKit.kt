/*
 * Describes an ordered kit and the purchases it bundles, and makes both Parcelable. Each nullable
 * object field is written as a 0/1 presence flag, followed by its data only when the flag is 1.
 * Each reader checks the same flag before reading, so write order and read order must stay
 * identical.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.CostArray

data class OrderKit(
	var id: Int = 0,
	var title: String? = null,
	var cost: CostArray? = null,

	var quantity: Int = 0,
	var isShowFullDiscount: Boolean = false,

	var units: ArrayList<KitsUnit>? = null,
	var discountPercent: Double? = null,
	var code: String? = null
) : Parcelable {

	data class KitsUnit(
		var discountPercent: Int = 0,
		var purchase: Purchase? = null
	) : Parcelable {

		companion object {
			@JvmField
            val CREATOR: Parcelable.Creator<KitsUnit> = object : Parcelable.Creator<KitsUnit> {
				// Reads the discount, then the presence flag, and parses a Purchase only when the
				// flag is non-zero.
				override fun createFromParcel(pc: Parcel) =
					KitsUnit(pc.readInt(), if (pc.readInt() == 0) null else Purchase.CREATOR.createFromParcel(pc))

				override fun newArray(size: Int): Array<KitsUnit?> = arrayOfNulls(size)
			}
		}

		override fun describeContents() = 0

		override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
			writeInt(discountPercent)

			if (purchase == null) {
				writeInt(0)
			} else {
				writeInt(1)
				purchase!!.writeToParcel(this, flags)
			}
		}
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<OrderKit> = object : Parcelable.Creator<OrderKit> {
			// Arguments follow constructor order, which is also writeToParcel's order.
			override fun createFromParcel(pc: Parcel) = OrderKit(
				pc.readInt(),
				pc.readString(),
				if (pc.readInt() == 0) null else CostArray.CREATOR.createFromParcel(pc),
				pc.readInt(),
				pc.readInt() != 0,
				if (pc.readInt() == 0) null else ArrayList<KitsUnit>().apply {
					repeat(pc.readInt()) {
						add(KitsUnit.CREATOR.createFromParcel(pc))
					}
				},
				if (pc.readInt() == 0) null else pc.readDouble(),
				pc.readString()
			)

			override fun newArray(size: Int) = arrayOfNulls<OrderKit>(size)
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
		writeInt(id)
		writeString(title)

		if (cost == null) {
			writeInt(0)
		} else {
			writeInt(1)
			cost!!.writeToParcel(this, flags)
		}

		writeInt(quantity)
		writeInt(if (isShowFullDiscount) 1 else 0)

		if (units == null) {
			writeInt(0)
		} else {
			writeInt(1)

			// The count tells the reader how many units to read. An empty list writes 1 then 0 and
			// is restored as an empty list, not null.
			writeInt(units!!.size)
			units!!.forEach { it.writeToParcel(this, flags) }
		}

		if (discountPercent == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeDouble(discountPercent!!)
		}

		writeString(code)
	}
}
