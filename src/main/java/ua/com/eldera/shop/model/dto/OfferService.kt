/*
 * Models a service offer holding a list of service items, with the whole tree made Parcelable by
 * hand. OfferService writes id, title, description and the item count, then each Item inline; each
 * Item embeds its CostArray through that type's own writer and creator. Every reader must consume
 * fields in exactly the writer's order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class OfferService(
	val id: Int = 0,
	val title: String = "",
	val description: String? = null,
	val items: ArrayList<Item> = arrayListOf()
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(id)
		dest.writeString(title)
		dest.writeString(description)
		// The count comes first so createFromParcel knows how many inline items follow.
		dest.writeInt(items.size)
		items.forEach { it.writeToParcel(dest, flags) }
	}

	data class Item(
		val id: Int = 0,
		val title: String = "",
		val cost: CostArray = CostArray(),
		val image: String? = null,
		val offerId: Int = 0,
		val description: String? = null
	) : Parcelable {
		override fun describeContents(): Int = 0

		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeInt(id)
			dest.writeString(title)
			cost.writeToParcel(dest, flags)
			dest.writeString(image)
			dest.writeInt(offerId)
			dest.writeString(description)
		}

		companion object CREATOR : Parcelable.Creator<Item> {
			override fun createFromParcel(parcel: Parcel): Item {
				// Arguments follow the write order, with CostArray read at the same position it
				// was written; title asserts non-null.
				return Item(
					parcel.readInt(),
					parcel.readString()!!,
					CostArray.CREATOR.createFromParcel(parcel),
					parcel.readString(),
					parcel.readInt(),
					parcel.readString()
				)
			}

			override fun newArray(size: Int): Array<Item?> {
				return arrayOfNulls(size)
			}
		}
	}

	companion object CREATOR : Parcelable.Creator<OfferService> {
		override fun createFromParcel(parcel: Parcel): OfferService {
			val id = parcel.readInt()
			val title = parcel.readString()
			val description = parcel.readString()
			val itemsSize = parcel.readInt()
			val items = arrayListOf<Item>()
			// Reads itemsSize items back to back: 2 gives two consecutive Item reads, and 0 leaves
			// the list empty.
			repeat(itemsSize) { items += Item.CREATOR.createFromParcel(parcel) }

			return OfferService(
				id,
				title!!,
				description,
				items
			)
		}

		override fun newArray(size: Int): Array<OfferService?> {
			return arrayOfNulls(size)
		}
	}
}
