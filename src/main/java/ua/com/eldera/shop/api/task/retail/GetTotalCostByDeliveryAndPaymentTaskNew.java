/*
 * Asks the server for the total cost of a chosen delivery and payment combination and posts the
 * checked result as an event. Unlike its siblings, it passes a prepared
 * GetTotalCostByDeliveryAndPayment object to addParam instead of a map built by getMap, so the
 * request's parameters come from that object. onSuccess reads the
 * "getTotalCostByDeliveryAndPayment0" entry and posts GetTotalCostByDeliveryAndPaymentEvent.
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
import ua.com.eldera.shop.model.dto.checkout.GetTotalCostByDeliveryAndPayment;
import ua.com.eldera.shop.model.dto.result.GetTotalCostByDeliveryAndPaymentResult;
import ua.com.eldera.shop.model.eventbus.GetTotalCostByDeliveryAndPaymentEvent;

public class GetTotalCostByDeliveryAndPaymentTaskNew extends BaseRetailTaskGet {

    /**
     * Held by reference, so any change made to this object before getQueryMap runs shows up in the
     * request.
     */
    private GetTotalCostByDeliveryAndPayment mGetTotalCostByDeliveryAndPayment;

    public GetTotalCostByDeliveryAndPaymentTaskNew(final RetailApi retailApi, GetTotalCostByDeliveryAndPayment getTotalCostByDeliveryAndPayment) {
        super(retailApi);
        mGetTotalCostByDeliveryAndPayment = getTotalCostByDeliveryAndPayment;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getTotalCostByDeliveryAndPayment)
                .addParam(mGetTotalCostByDeliveryAndPayment)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetTotalCostByDeliveryAndPaymentResult result = (GetTotalCostByDeliveryAndPaymentResult) retailResponse.getResponse().get(ApiSettings.Method.getTotalCostByDeliveryAndPayment.name().concat("0"));
        checkResultCode(result);
        // A plain post, so only subscribers registered when the response arrives receive the
        // total.
        EventBus.getDefault().post(new GetTotalCostByDeliveryAndPaymentEvent(result));
    }

    @Override
    public void logCrashlyticsException() {
        // Uses the class's simple name as the message, so this log entry can be told apart from
        // those of sibling tasks, which log an Exception with no message.
        Crashlytics.logException(new Exception(getClass().getSimpleName()));
    }

}
