/*
 * Big banners result, typed as a BaseListResult of BigBanner records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.BigBanner;

public class V4GetBigBannersResult extends Result<BaseListResult<BigBanner>> {
}
