/*
 * Holds a size id and a slot for a size conversion result, and passes load requests to the shared
 * ApiManager with the caller's callback.
 */
package ua.com.eldera.shop.ui.offer.taball.sizeconversion

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetSizeConversionResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.ui.base.BaseModel

class SizeConversionModel(val sizeId: Int) : BaseModel() {

    var sizeConversion: GetSizeConversionResponse.Result? = null

    /**
     * Uses its sizeId argument, not the constructor's sizeId.
     */
    fun loadSizeConversion(sizeId: Int, callback: ApiCallback<GetSizeConversionResponse>) {
        ApiManager.getInstance().getSizeConversion(sizeId, callback)
    }
}
