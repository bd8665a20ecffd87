/*
 * A serializable delivery address that joins its parts into display strings and checks whether the
 * fields a street delivery needs are filled in.
 */
package ua.com.eldera.shop.model

import java.io.Serializable

data class DeliveryAddress(
  val localityId: Int = -1,
  val localityMdmId: String? = null,
  val locality: String = "",

  var methodId: Int? = null,
  var serviceId: Int? = null,
  val selfReceiptId: Int? = null,

  var streetId: Int? = null,
  var streetMdmId: String? = null,
  var street: String? = null,
  var house: String? = null,
  var flat: String? = null
) : Serializable {
  /**
   * Example: locality "Lviv", street "Main", house "5", flat null gives "Lviv, Main, 5".
   */
  fun format(): String =
    StringBuilder(locality)
      .append(if (street.isNullOrEmpty()) "" else ", $street")
      .append(if (house.isNullOrEmpty()) "" else ", $house")
      .append(if (flat.isNullOrEmpty()) "" else ", кв. $flat")
      .toString()

  /**
   * If street is empty but house is set, the result starts with ", ".
   */
  fun formatNoCity(): String =
    StringBuilder()
      .append(if (street.isNullOrEmpty()) "" else "$street")
      .append(if (house.isNullOrEmpty()) "" else ", $house")
      .append(if (flat.isNullOrEmpty()) "" else ", кв. $flat")
      .toString()

  fun isValid(): Boolean {
    // A local copy lets the mutable property be smart-cast to non-null for the `contains` calls.
    val street = street

    // Validity requires methodId exactly 2, both street ids and a house.
    return localityId != -1 && locality.isNotEmpty() && methodId == 2 &&
        streetId != null && streetMdmId != null &&
        street != null && !street.contains("(") && !street.contains("[") &&
        house != null
  }
}
