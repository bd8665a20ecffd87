/*
 * Declares wish list storage operations: read one or all, save one or many, delete one or all.
 */
package ua.com.eldera.shop.database.wishlist;

import java.util.List;

import ua.com.eldera.shop.model.dto.WishList;

public interface IWishListDao {

    WishList getWishList(int id);

    List<WishList> getWishLists();

    void saveWishList(WishList wishList);

    void saveWishLists(List<WishList> wishLists);

    void deleteWishList(long wishListId);

    void deleteWishLists();

}
