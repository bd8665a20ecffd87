/*
 * Sends a comment complaint through the retail API's addCommentComplaint method, checks the result
 * code and publishes the result as a sticky AddCommentComplaintEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.CommentComplaint;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.AddCommentComplaintResult;
import ua.com.eldera.shop.model.eventbus.AddCommentComplaintEvent;

public class AddCommentComplaintTask extends BaseRetailTaskPost {

    private CommentComplaint commentComplaint;

    public AddCommentComplaintTask(RetailApi api, CommentComplaint complaint) {
        super(api);
        commentComplaint = complaint;
    }

    /**
     * The request carries the method name and the complaint object as its parameter.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addCommentComplaint)
                .addParam(commentComplaint)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // The response map is keyed by method name plus "0", here "addCommentComplaint0". The
        // result is checked first, then posted sticky so that subscribers registering later still
        // receive it.
        AddCommentComplaintResult result = (AddCommentComplaintResult) retailResponse.getResponse().get(ApiSettings.Method.addCommentComplaint.name() + ZERO);
        checkResultCode(result);
        EventBus.getDefault().postSticky(new AddCommentComplaintEvent(result));
    }

    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}
}
