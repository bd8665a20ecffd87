/*
 * Result whose payload is a plain List of Goods, not a BaseListResult.
 */
package ua.com.eldera.shop.model.dto.result;

import java.util.List;

import ua.com.eldera.shop.model.dto.Goods;

public class OffersBySegmentResult extends Result<List<Goods>> {
}
