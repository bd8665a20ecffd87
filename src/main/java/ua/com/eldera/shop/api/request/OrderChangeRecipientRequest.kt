/*
 * Carries recipient id, phone, name fields and a code; id, secondName and code may be null.
 */
package ua.com.eldera.shop.api.request

class OrderChangeRecipientRequest(
    val recipientId: Int?,
    val recipientPhone: String,
    val firstName: String,
    val lastName: String,
    val secondName: String?,
    val code: String?
)
