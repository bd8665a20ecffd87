/*
 * Types the per-offer kits reply as a RetailResponse whose payload is a BaseListResult of
 * KitGroup.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.KitGroup;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetKitsByOfferIdResponse extends RetailResponse<BaseListResult<KitGroup>> {
}
