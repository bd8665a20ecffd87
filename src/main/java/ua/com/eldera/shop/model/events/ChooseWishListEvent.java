/*
 * Event carrying one chosen WishList, stored as given in a final field.
 */
package ua.com.eldera.shop.model.events;

import ua.com.eldera.shop.model.dto.WishList;

public class ChooseWishListEvent {

	public final WishList wishList;

	public ChooseWishListEvent(WishList wishList) {
		this.wishList = wishList;
	}
}
