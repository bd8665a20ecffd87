/*
 * Binds Result to a BaseListResult of Characteristic, a type nested in
 * GetCharacteristicsByOfferResponse.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;

public class GetCharacteristicsByOfferResult extends Result<BaseListResult<Characteristic>> {
}
