package ua.com.eldera.shop.managers

/**
 * Knows which wish list the user is making or editing: the id of the one the screen opened, -1
 * for one that the shop does not hold yet.
 */
class WishlistManager private constructor() {

    @Volatile
    var currentWishlistId: Int = NEW_WISHLIST_ID
        private set

    fun setWishlistId(id: Int) {
        currentWishlistId = id
    }

    companion object {
        const val NEW_WISHLIST_ID = -1

        private val instance = WishlistManager()

        @JvmStatic
        fun getInstance(): WishlistManager = instance
    }
}
