/*
 * Declares the callbacks a feedback screen offers on top of BaseMvpView: departments and reasons
 * shown with a selected index, custom fields shown with subject texts keyed by integer, and the
 * result of sending.
 */
package ua.com.eldera.shop.ui.feedback;

import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.model.dto.FeedbackDepartment;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface FeedbackMvpView extends BaseMvpView {
  void showFeedbackDepartments(List<FeedbackDepartment> departments, int selected);

  void showFeedbackReasons(List<FeedbackDepartment.Reason> reasons, int selected);

  void showCustomFields(List<FeedbackDepartment.Reason.CustomField> customFields, Map<Integer, String> subjects);

  void feedbackSent();

  void showErrorSendFeedback(String mTitle);
}
