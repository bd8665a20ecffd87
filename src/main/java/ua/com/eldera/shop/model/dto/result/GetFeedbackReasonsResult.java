package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.FeedbackDepartment;

/**
 * Feedback reasons, delivered as a list of FeedbackDepartment.
 */
public class GetFeedbackReasonsResult extends Result<BaseListResult<FeedbackDepartment>> {
}
