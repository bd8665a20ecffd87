/*
 * Records a vote on a comment through the addCommentVote retail method and publishes the checked
 * result as a sticky AddCommentVoteEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.AddCommentVoteResult;
import ua.com.eldera.shop.model.eventbus.AddCommentVoteEvent;

public class AddCommentVoteTask extends BaseRetailTaskPost {

    /**
     * id and voting are fixed at construction and sent as comment_id and vote.
     */
    private final int id;
    private final String voting;

    private static final String COMMENT_ID = "comment_id";
    private static final String VOTE = "vote";

    public AddCommentVoteTask(RetailApi api, int id, String voting) {
        super(api);
        this.id = id;
        this.voting = voting;
    }

    /**
     * getMap pairs its arguments alternately as key and value, so this yields {comment_id=id,
     * vote=voting}.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addCommentVote)
                .addParam(getMap(COMMENT_ID, id, VOTE, voting))
                .build();
    }

    /**
     * Reads the "addCommentVote0" entry. After checkResultCode, it posts sticky whether or not the
     * code is zero.
     */
    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        AddCommentVoteResult result = (AddCommentVoteResult) retailResponse.getResponse().get(ApiSettings.Method.addCommentVote.name() + ZERO);
        checkResultCode(result);
        EventBus.getDefault().postSticky(new AddCommentVoteEvent(result));
    }

    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}
}
