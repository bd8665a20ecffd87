/*
 * Typed response whose payload is a single SectionHead object, not a list.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse
import ua.com.eldera.shop.model.dto.SectionHead

class GetSectionsHeadResponse : RetailResponse<SectionHead>()
