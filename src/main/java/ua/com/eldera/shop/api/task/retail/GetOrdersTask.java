/*
 * Requests a page of the user's orders and publishes the returned records as a sticky event rather
 * than through a callback. getQueryMap builds the request from the getOrders method and the offset
 * given at construction. onSuccess looks the result up under the method name with "0" appended
 * ("getOrders0"), passes it to checkResultCode, and then posts GetOrdersEvent with its records.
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
import ua.com.eldera.shop.model.dto.result.GetOrdersResult;
import ua.com.eldera.shop.model.eventbus.GetOrdersEvent;

/**
 * Retrieves list of user's orders.
 */
public class GetOrdersTask extends BaseRetailTaskGet {

    /**
     * Start position of the requested page, which is sent with a fixed page size of 15.
     */
    private final int offset;

    public GetOrdersTask(final RetailApi retailApi, final int offset) {
        super(retailApi);
        this.offset = offset;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getOrders)
                .addParam(getMap("show_market", true), offset, 15)
                .build();
    }

    @Override
    public void onSuccess(final RetailResponse retailResponse, final Response response) {
        GetOrdersResult result = (GetOrdersResult) retailResponse.getResponse().get(ApiSettings.Method.getOrders.name().concat("0"));
        checkResultCode(result);
        // postSticky keeps this event on the bus, so a subscriber that registers after the
        // response arrives still receives the latest order list.
        EventBus.getDefault().postSticky(new GetOrdersEvent(result.getResult().getRecords()));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
