/*
 * Types the shop review page reply as a RetailListResponse of ShopReview from the orders package.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailListResponse;
import ua.com.eldera.shop.model.dto.orders.ShopReview;

public class ShopReviewPageInfoResponse extends RetailListResponse<ShopReview> {
}
