/*
 * Binds Result to a BaseListResult of ExtendedGoods and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.ExtendedGoods;

public class GetOfferInfoResult extends Result<BaseListResult<ExtendedGoods>> {
}
