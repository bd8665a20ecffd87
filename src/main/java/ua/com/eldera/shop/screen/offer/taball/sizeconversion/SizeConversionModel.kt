package ua.com.eldera.shop.screen.offer.taball.sizeconversion

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.response.result.GetSizeConversionResult
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Class model for SizeConversionActivity
 */
class SizeConversionModel(val sizeId: Int): BaseModel() {
    /**
     * size conversion object
     */
    var sizeConversion: GetSizeConversionResult? = null

    /**
     * method for getting a size conversion matrix
     */
    suspend fun fetchSizeConversion(sizeId: Int) =
            ApiRepository.getInstance().getSizeConversion(sizeId)
}
