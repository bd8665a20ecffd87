/*
 * Defines the complaint reasons reply as a list of reasons, built on RetailListResponseNew.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew
import ua.com.eldera.shop.model.dto.ComplaintsReason

class GetCommentsComplaintsReasonsResponse : RetailListResponseNew<ComplaintsReason>()
