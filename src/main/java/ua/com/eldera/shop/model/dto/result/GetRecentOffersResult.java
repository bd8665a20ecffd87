/*
 * Binds Result to a BaseListResult of Goods and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Goods;

public class GetRecentOffersResult extends Result<BaseListResult<Goods>> {
}
