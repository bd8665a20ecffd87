/*
 * Types the per-offer videos reply as a RetailResponse whose payload is a BaseListResult of Video.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.Video;

public class GetVideosByOfferIdResponse extends RetailResponse<BaseListResult<Video>> {
}
