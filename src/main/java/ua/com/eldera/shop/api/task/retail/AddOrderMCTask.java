/*
 * Places an order from checkout data through the addOrderMC retail method and posts the checked
 * result as a non-sticky AddOrderMCEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.AddOrderMCResult;
import ua.com.eldera.shop.model.eventbus.AddOrderMCEvent;

public class AddOrderMCTask extends BaseRetailTaskPost {

    private CheckoutDataNew mCheckoutData;

    public AddOrderMCTask(RetailApi retailApi, CheckoutDataNew checkoutData) {
        super(retailApi);
        this.mCheckoutData = checkoutData;
    }

    /**
     * The whole checkout data object is passed as the request parameter.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addOrderMC)
                .addParam(mCheckoutData)
                .build();
    }

    /**
     * This task is one of those BaseRetailTask.checkResultCode singles out: for a non-zero code,
     * analytics get the class name and current time instead of the request string.
     */
    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        AddOrderMCResult result = (AddOrderMCResult) retailResponse.getResponse().get(ApiSettings.Method.addOrderMC.name() + ZERO);
        checkResultCode(result);

        EventBus.getDefault().post(new AddOrderMCEvent(result));
    }

    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception(getClass().getSimpleName()));
	}
}
