/*
 * Carries a Map from String keys to lists of Offer as the RetailResponse payload, so each key
 * groups its own offers.
 */
package ua.com.eldera.shop.model.dto.result;

import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetPersonalBlocksResponse extends RetailResponse<Map<String, List<Offer>>> {}
