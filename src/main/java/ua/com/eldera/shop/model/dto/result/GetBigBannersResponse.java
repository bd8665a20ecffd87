/*
 * Types the big banners reply as a RetailListResponse of BigBanner, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.BigBanner;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetBigBannersResponse extends RetailListResponse<BigBanner> {
}
