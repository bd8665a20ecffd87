/*
 * Models a pickup offer: a total, a cost and a list of pickup points, each with location,
 * schedule, delivery details and optional attributes. Only the innermost Attribute is Parcelable,
 * and it writes id then title as two strings.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class OfferPickup(
	val id: Int = 0,
	val total: Int = 0,
	val isRozetka: Boolean = true,
	val cost: Double = 0.0,
	val iconType: String? = null,
	val items: List<Item> = listOf()
) {
	data class Item(
		val id: String = "",
		val title: String = "",
		val address: String = "",
		val longitude: Double = 0.0,
		val latitude: Double = 0.0,
		val schedule: String = "",
		val deliveryDate: String = "",
		val deliveryCost: Double? = null,
		val attributes: List<Attribute>? = null,
		val autonomous: Boolean? = null
	) {
		data class Attribute(
			val id: String = "",
			val title: String = ""
		) : Parcelable {
			override fun describeContents(): Int = 0

			override fun writeToParcel(dest: Parcel, flags: Int) {
				dest.writeString(id)
				dest.writeString(title)
			}

			companion object CREATOR : Parcelable.Creator<Attribute> {
				override fun createFromParcel(parcel: Parcel): Attribute {
					// Reads the two strings in the order writeToParcel wrote them; a null string
					// at either position makes the non-null assertion throw.
					return Attribute(
						parcel.readString()!!,
						parcel.readString()!!
					)
				}

				override fun newArray(size: Int): Array<Attribute?> {
					return arrayOfNulls(size)
				}
			}
		}
	}
}
