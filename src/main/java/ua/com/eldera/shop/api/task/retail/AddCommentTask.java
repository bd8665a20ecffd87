/*
 * Submits a new comment through the addComment retail method and publishes the checked result as a
 * sticky AddCommentResultEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.CommentToSend;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.AddCommentResult;
import ua.com.eldera.shop.model.eventbus.AddCommentResultEvent;

public class AddCommentTask extends BaseRetailTaskPost {

    private CommentToSend commentToSend;

    public AddCommentTask(RetailApi api, CommentToSend comment) {
        super(api);
        this.commentToSend = comment;
    }

    /**
     * The comment object itself is the single request parameter, next to the method name.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addComment)
                .addParam(commentToSend)
                .build();
    }

    /**
     * Reads the "addComment0" entry of the response map. A non-zero code is reported by
     * checkResultCode, but the event is posted either way.
     */
    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        AddCommentResult result = (AddCommentResult) retailResponse.getResponse().get(ApiSettings.Method.addComment.name() + ZERO);
        checkResultCode(result);
        EventBus.getDefault().postSticky(new AddCommentResultEvent(result));
    }

    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}
}
