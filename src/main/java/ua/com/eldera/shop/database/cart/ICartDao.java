/*
 * Declares the cart storage operations that CartDao implements.
 */
package ua.com.eldera.shop.database.cart;

import java.util.List;

import ua.com.eldera.shop.model.dto.v1.CartItem;

public interface ICartDao {

    void save(CartItem item);

    List<CartItem> getAll();

    void delete(CartItem item);
}
