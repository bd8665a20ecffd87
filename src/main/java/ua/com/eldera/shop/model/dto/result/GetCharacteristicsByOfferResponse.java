/*
 * Carries the same Characteristic type as a RetailListResponse, without the BaseListResult wrapper
 * used by the singular-named variant.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetCharacteristicsByOfferResponse extends RetailListResponse<Characteristic> {
}
