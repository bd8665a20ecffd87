/*
 * Types the feedback reasons reply as a RetailListResponse of FeedbackDepartment, adding no
 * members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.FeedbackDepartment;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetFeedbackReasonsResponse extends RetailListResponse<FeedbackDepartment> {}
