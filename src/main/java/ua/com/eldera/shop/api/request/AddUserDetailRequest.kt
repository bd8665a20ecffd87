package ua.com.eldera.shop.api.request

/** Body of the call that stores one detail of the user's profile. */
class AddUserDetailRequest(
    val userDetailId: Int,
    val value: String
)
