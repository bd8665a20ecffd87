package ua.com.eldera.shop.ui.feedback;

import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.model.dto.FeedbackReason;
import ua.com.eldera.shop.ui.base.BaseMvpView;

/**
 * The calls the feedback presenter makes on its view. In the list methods, selected marks which
 * entry is chosen.
 */
public interface FeedbackMvpView extends BaseMvpView {
  void showFeedbackDepartments(List<FeedbackReason> departments, int selected);

  void showFeedbackReasons(List<FeedbackReason.Reason> reasons, int selected);

  void showCustomFields(List<FeedbackReason.Reason.CustomField> customFields, Map<Integer, String> subjects);

  void feedbackSent();

  void showErrorSendFeedback(String mTitle);
}
