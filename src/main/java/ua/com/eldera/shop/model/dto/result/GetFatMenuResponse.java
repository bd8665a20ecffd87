/*
 * Types the fat menu reply as a RetailListResponse of Section, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailListResponse;
import ua.com.eldera.shop.model.dto.Section;

public class GetFatMenuResponse extends RetailListResponse<Section> {
}
