package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.FeedbackReason;

/**
 * Feedback reasons, delivered as a list of FeedbackReason.
 */
public class GetFeedbackReasonsResult extends Result<BaseListResult<FeedbackReason>> {
}
