/*
 * Videos for an offer id, a BaseListResult of Video records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Video;

public class V4GetVideosByOfferIdResult extends Result<BaseListResult<Video>>{
}
