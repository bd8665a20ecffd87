/*
 * Offer group info result, a BaseListResult of GoodsGroupInfo records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.GoodsGroupInfo;

public class V4GetOffersGroupsInfoResult extends Result<BaseListResult<GoodsGroupInfo>> {
}
