package ua.com.eldera.shop.api.request

/** Body of the wishlist wait call: whether the user waits for the offer to be in stock. */
class WaitWishlistRequest(
    val offerId: Int,
    val wait: Boolean
)
