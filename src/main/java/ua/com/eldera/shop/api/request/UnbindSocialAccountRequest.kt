package ua.com.eldera.shop.api.request

/** Body of the call that unlinks the account of one social network. */
class UnbindSocialAccountRequest(
    val social: String
)
