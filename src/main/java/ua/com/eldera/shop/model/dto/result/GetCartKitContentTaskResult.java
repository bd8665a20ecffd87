/*
 * Result whose payload is an insertion-ordered LinkedHashMap from CartKit to GetKitInfo.
 */
package ua.com.eldera.shop.model.dto.result;

import java.util.LinkedHashMap;

import ua.com.eldera.shop.model.dto.CartKit;

public class GetCartKitContentTaskResult extends Result<LinkedHashMap<CartKit, GetKitInfo>> {
}
