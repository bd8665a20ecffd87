/*
 * Holds a list of first-level sections and starts loading them through ApiManager, which reports
 * to the given callback.
 */
package ua.com.eldera.shop.ui.sections.firstlevel

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseModel

class SectionsModel : BaseModel() {

    /**
     * loadSections never writes to this list.
     */
    val sections = ArrayList<Section>()

    fun loadSections(callback: ApiCallback<*>) {
        ApiManager.instance().loadSections(callback)
    }
}
