/*
 * Result whose payload is a single CartKit rather than a list.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.CartKit;

public class GetKitInfo extends Result<CartKit> {
}
