package ua.com.eldera.shop.ui.feedback;

import android.text.TextUtils;

import java.util.Collections;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Feedback;
import ua.com.eldera.shop.model.dto.FeedbackDepartment;
import ua.com.eldera.shop.model.dto.result.GetFeedbackReasonsResult;
import ua.com.eldera.shop.model.dto.result.Result;
import ua.com.eldera.shop.model.dto.result.SendFeedbackResult;
import ua.com.eldera.shop.model.mvp.FeedbackModel;
import ua.com.eldera.shop.ui.base.BasePresenter;
import ua.com.eldera.shop.utils.Callback;

/**
 * The feedback form's presenter (FeedbackFragment): loads the shop's departments once, keeps the chosen department,
 * reason, the reason's own fields and the sender's texts in the model's feedback, and sends it.
 */
public class FeedbackFormPresenter extends BasePresenter<FeedbackModel, FeedbackMvpView> {

    public FeedbackFormPresenter() {
        mModel = new FeedbackModel();
    }

    /** Shows the departments, loading them first if the shop hasn't sent them yet. */
    @Override
    public void load() {
        if (mModel.getFeedbackReasons() != null) {
            showDepartments();
            return;
        }
        if (mIsDataLoading) return;
        mIsDataLoading = true;
        if (view() != null) view().showLoading(true);
        mModel.loadFeedbackReasons(new Callback<GetFeedbackReasonsResult>() {
            @Override
            public void callback(GetFeedbackReasonsResult result) {
                mIsDataLoading = false;
                if (view() != null) view().showLoading(false);
                if (isSuccessResult(result)) {
                    mModel.setFeedbackReasons(result.getResult().getRecords());
                    showDepartments();
                } else if (view() != null) {
                    view().showError(errorText(result));
                }
            }
        });
    }

    private void showDepartments() {
        if (view() != null) view().showFeedbackDepartments(mModel.getFeedbackReasons(), getFeedback().getDepartmentId());
    }

    public Feedback getFeedback() {
        return mModel.getFeedback();
    }

    /** Another department takes none of the earlier one's reasons: its reasons show with none chosen. */
    public void setFeedbackDepartment(FeedbackDepartment department) {
        if (getFeedback().getDepartmentId() != department.getId()) {
            getFeedback().setDepartmentId(department.getId());
            getFeedback().setReasonId(0);
        }
        if (view() != null) view().showFeedbackReasons(department.getReasons(), getFeedback().getReasonId());
    }

    /** Another reason asks its own fields: the values of the earlier one's go. */
    public void setFeedbackReason(FeedbackDepartment.Reason reason) {
        if (getFeedback().getReasonId() != reason.getId()) {
            getFeedback().setReasonId(reason.getId());
            mModel.getCustomFieldValues().clear();
        }
        if (view() != null) {
            view().showCustomFields(reason.getCustomFields() == null ? Collections.<FeedbackDepartment.Reason.CustomField>emptyList()
                    : reason.getCustomFields(), mModel.getCustomFieldValues());
        }
    }

    public void onCustomFieldTextChanged(Integer fieldId, String value) {
        mModel.getCustomFieldValues().put(fieldId, value);
    }

    public void setName(String name) {
        getFeedback().setFio(name);
    }

    public void setEmail(String email) {
        getFeedback().setContact(email);
    }

    public void setMessage(String message) {
        getFeedback().setMessage(message);
    }

    public void sendFeedback() {
        if (mIsDataLoading) return;
        mIsDataLoading = true;
        if (view() != null) view().showLoading(true);
        // The model adds the app's and device's details to the message it sends; the form keeps what was written.
        final String message = getFeedback().getMessage();
        mModel.sendFeedback(new Callback<SendFeedbackResult>() {
            @Override
            public void callback(SendFeedbackResult result) {
                mIsDataLoading = false;
                getFeedback().setMessage(message);
                if (view() == null) return;
                view().showLoading(false);
                if (result != null && result.getCode() == 0) {
                    view().feedbackSent();
                } else {
                    view().showErrorSendFeedback(errorText(result));
                }
            }
        });
    }

    private static String errorText(Result<?> result) {
        return result == null || TextUtils.isEmpty(result.getError()) ? App.getInstance().getString(R.string.common_error) : result.getError();
    }
}
