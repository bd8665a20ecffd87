/*
 * Holds a seller name and a cached list of contact channels, which stays null until assigned. It
 * loads the channels through a suspending call to the ApiRepository singleton.
 */
package ua.com.eldera.shop.ui.feedback

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.BaseModel

class FeedbackModel(val seller: String) : BaseModel() {

	var contactChannels: List<ContactChannel>? = null

	/**
	 * The seller comes from the parameter, not from the seller property.
	 */
	suspend fun loadContactChannels(seller: String): ApiResult<BaseListResult<ContactChannel>> =
		ApiRepository.getInstance().getContactChannels(seller)
}
