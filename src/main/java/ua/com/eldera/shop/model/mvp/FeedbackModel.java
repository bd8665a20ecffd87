/*
 * Holds the state of a feedback form and sends it through App.API_MANAGER: the department list,
 * custom field values keyed by integer id, and the Feedback being composed. loadFeedbackReasons
 * only forwards the callback, so storing the result is up to the caller through
 * setFeedbackReasons. sendFeedback should run after the message and custom values are filled in,
 * because it copies the map into the feedback and appends build and device details just before
 * sending.
 */
package ua.com.eldera.shop.model.mvp;

import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Feedback;
import ua.com.eldera.shop.model.dto.FeedbackDepartment;
import ua.com.eldera.shop.model.dto.result.GetFeedbackReasonsResult;
import ua.com.eldera.shop.model.dto.result.SendFeedbackResult;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.Utils;

public class FeedbackModel {

    private List<FeedbackDepartment> mFeedbackReasons;
    /**
     * Callers fill this map directly through getCustomFieldValues; each key is sent as its string
     * form as the field id.
     */
    private Map<Integer, String> mCustomFieldValues = new HashMap<>();
    private Feedback mFeedback = new Feedback();

    public List<FeedbackDepartment> getFeedbackReasons() {
        return mFeedbackReasons;
    }

    public void setFeedbackReasons(List<FeedbackDepartment> reasons) {
        mFeedbackReasons = reasons;
    }

    public Map<Integer, String> getCustomFieldValues() {
        return mCustomFieldValues;
    }

    public Feedback getFeedback() {
        return mFeedback;
    }

    public void loadFeedbackReasons(final Callback<GetFeedbackReasonsResult> callback) {
        App.API_MANAGER.getFeedbackReasons(callback);
    }

    public void sendFeedback(final Callback<SendFeedbackResult> callback) {
        // Clearing first means a repeat send does not keep fields from an earlier attempt.
        mFeedback.getCustomFields().clear();
        for (Integer key : mCustomFieldValues.keySet()) {
            mFeedback.getCustomFields().add(new Feedback.Field(String.valueOf(key), mCustomFieldValues.get(key)));
        }
        // BUILD VERSION
        String buildVersion = Utils.getVersionName(App.getInstance());
        // BUILD NUMBER
        int buildNumber = Utils.getVersionCode(App.getInstance());
        // DEVICE NAME
        String deviceName = Utils.getDeviceName();
        // DEVICE OS
        String deviceOS = Build.VERSION.RELEASE;
        // USER ID
        String userId = App.DATA_MANAGER.isUserLogged() ? String.valueOf(App.DATA_MANAGER.getUser().getId()) : "unknown";
        String techInfo = App.getInstance().getResources().getString(R.string.feedback_tech_info, buildVersion, buildNumber, deviceName, deviceOS, userId);
        // The details are appended to mFeedback's own message, so calling sendFeedback again on
        // the same model appends them a second time.
        mFeedback.setMessage(mFeedback.getMessage() + techInfo);
        App.API_MANAGER.sendFeedback(mFeedback, callback);
    }

}
