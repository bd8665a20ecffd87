package ua.com.eldera.shop.ui.fatmenu

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseModel

class FatMenuModel : BaseModel() {

    var sections: List<Section> = ArrayList()

    /** The signed-in user as the fat menu reads them: whether premium is open to them. */
    fun getSignedInUser(): User = user

    /**
     * The result reaches only the callback; sections is not filled here.
     */
    fun loadSections(callback: ApiCallback<*>) {
        ApiManager.getInstance().loadSections(callback)
    }

    fun trackScreenTitle(title: String) {
        AnalyticsTracker.trackTitle(title)
    }
}
