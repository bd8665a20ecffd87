/*
 * Binds Result to a BaseListResult of Video and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Video;

public class GetVideosByOfferIdResult extends Result<BaseListResult<Video>>{
}
