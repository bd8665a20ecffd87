/*
 * Binds Result to a BaseListResult of BigBanner and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.BigBanner;

public class GetBigBannersResult extends Result<BaseListResult<BigBanner>> {
}
