/*
 * Mutable holder pairing a phone string with its phone id and user id.
 */
package ua.com.eldera.shop.api.v2.model

data class RegisterUserByPhoneResult(
  var phone: String,
  var phoneId: Int,
  var userId: Int
)
