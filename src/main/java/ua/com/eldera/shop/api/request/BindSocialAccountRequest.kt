package ua.com.eldera.shop.api.request

/** Body of the call that links a social network account, with that network's token. */
class BindSocialAccountRequest(
    val social: String,
    val token: String
)
