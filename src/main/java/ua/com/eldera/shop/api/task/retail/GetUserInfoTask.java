/*
 * Loads the current user's profile, stores it app-wide, and starts synchronisation of viewed
 * goods, the cart and wish lists. onSuccess takes the first record from the "getUserInfo0" entry,
 * saves it in App.DATA_MANAGER, and tags Crashlytics reports with its id. It then starts the syncs
 * and only afterwards posts UserInfoEvent. onFailure adds a UserInfoFailureEvent to the base
 * failure handling, so listeners learn of both outcomes.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.dto.result.GetUserInfoResult;
import ua.com.eldera.shop.model.eventbus.UserInfoEvent;
import ua.com.eldera.shop.model.eventbus.UserInfoFailureEvent;

/**
 * Gets user details from the server.
 */
public class GetUserInfoTask extends BaseRetailTaskGet {

    public GetUserInfoTask(final RetailApi retailApi) {
        super(retailApi);
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew().addMethod(ApiSettings.Method.getUserInfo).addParam(getMap()).build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetUserInfoResult result = (GetUserInfoResult) retailResponse.getResponse().get(ApiSettings.Method.getUserInfo.name().concat("0"));
        checkResultCode(result);

        // Assumes at least one record; an empty list makes get(0) throw IndexOutOfBoundsException
        // before anything is stored.
        User user = result.getResult().getRecords().get(0);
        App.DATA_MANAGER.setUser(user);
        // The identifier is set only when Fabric has been initialized; otherwise reports stay
        // untagged.
        if (Fabric.isInitialized()) {
            Crashlytics.setUserIdentifier(String.valueOf(user.getId()));
        }
        // Runs after setUser, so the stored user is already updated when these three syncs start.
        App.getInstance().getGoodsManager().synchronizeViewed(false);
        App.getInstance().getGoodsManager().synchronizeCart();
        App.getInstance().getGoodsManager().syncWishLists();
        EventBus.getDefault().post(new UserInfoEvent(user));
    }

    @Override
    public void onFailure(RetrofitError error) {
        // super.onFailure runs first to keep the base class's error handling, and the failure
        // event is posted afterwards.
        super.onFailure(error);
        EventBus.getDefault().post(new UserInfoFailureEvent());
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
