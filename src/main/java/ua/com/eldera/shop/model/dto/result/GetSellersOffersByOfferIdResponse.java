/*
 * Types the sellers' offers reply as a RetailResponse whose payload is a BaseListResult of Offer.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetSellersOffersByOfferIdResponse extends RetailResponse<BaseListResult<Offer>> {}
