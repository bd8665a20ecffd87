/*
 * Types the promotion info reply as a RetailListResponse of Promotion, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetPromotionInfoResponse extends RetailListResponse<Promotion> {
}
