/*
 * Types a RetailListResponse whose items are Wishlist objects; it adds no members of its own.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Wishlist

class WishlistsResponse : RetailListResponse<Wishlist>()
