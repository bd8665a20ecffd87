/*
 * Wraps Characteristic, taken from the api response package, in a BaseListResult under
 * RetailResponse, unlike the plural-named list variant beside it.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetCharacteristicByOfferResponse extends RetailResponse<BaseListResult<Characteristic>> {
}
