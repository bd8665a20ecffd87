package ua.com.eldera.shop.ui.bonus.history

import ua.com.eldera.shop.api.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What BonusHistoryPresenter shows on the loyalty program's history screen.
 */
interface BonusHistoryView : BaseView {
    fun showRecords(records: List<GetUserPLActivityDataRecord>)

    fun showProgramLoyalty(programLoyalty: UserInfo.ProgramLoyalty)

    fun showErrorMessage(message: String)

    /** Closes the screen: there is no loyalty program to show. */
    fun close()
}
