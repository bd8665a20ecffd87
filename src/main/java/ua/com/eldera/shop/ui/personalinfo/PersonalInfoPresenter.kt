/*
 * Builds the personal-info screen's list of display items from the records in model.userInfo, and
 * saves edited date records. showDetailsFilled walks every record of every detail in order and
 * turns each supported type into rows, usually a header or title, one or more values, then a
 * separator. It builds the list inside launch and hands the finished list to the view through
 * onMain. It reads model.locale for date text and may also call the view's showNoBankCards while
 * building the list. updateParam saves through the model and only reacts when the call fails.
 */
package ua.com.eldera.shop.ui.personalinfo

import java.util.Calendar
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.personal_info.DateParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone

class PersonalInfoPresenter : BasePresenter<PersonalInfoModel, PersonalInfoView>(PersonalInfoModel()) {

    /**
     * Rows keep the record order, and a record that yields nothing adds no separator. So an empty
     * email or phone list leaves no gap in the list.
     */
    private fun showDetailsFilled() {
        launch {
            val items = mutableListOf<DetailItem>()
            // Built inside launch, in the presenter's scope. If userInfo or its details are null, an
            // empty list is still passed to showDetails.
            val details = model.userInfo?.details

            if (details != null) {
                // flatMap keeps detail order first and record order inside each detail, so the
                // screen follows the server's ordering.
                val records = details.flatMap { it.records }

                for (record in records) {
                    when (record.type) {
                        UserInfo.Detail.Record.Type.TITLE -> {
                            items.add(DetailItem.Header(R.string.personal_info_first_name))
                            // A null last name becomes an empty string, and trim drops the leading
                            // space it leaves. For example, null and "Ann" give " Ann", then
                            // "Ann".
                            val name = "${record.userTitle.lastName ?: ""} ${record.userTitle.firstName}".trim()
                            items.add(DetailItem.Text(name))
                            items.add(DetailItem.Separator)
                        }
                        UserInfo.Detail.Record.Type.EMAIL -> {
                            if (record.userEmail.isNotEmpty()) {
                                items.add(DetailItem.Header(R.string.personal_info_email))
                                items.add(DetailItem.Text(record.userEmail))
                                items.add(DetailItem.Separator)
                            }
                        }
                        UserInfo.Detail.Record.Type.PHONES -> {
                            if (record.phones.isNotEmpty()) {
                                items.add(DetailItem.Header(R.string.personal_info_phone))
                                items += record.phones.mapTo(mutableListOf<DetailItem>()) {
                                    // isAuth is checked first, so a phone that is both authorised
                                    // and confirmed shows the person icon. A phone with neither
                                    // flag passes 0.
                                    val icon = when {
                                        it.isAuth -> R.drawable.ic_person
                                        it.isConfirmed -> R.drawable.ic_confirmed
                                        else -> 0
                                    }
                                    DetailItem.Phone(it.title.formatPhone(), icon)
                                }
                                items.add(DetailItem.Separator)
                            }
                        }
                        UserInfo.Detail.Record.Type.ADDRESSES -> {
                            if (record.addresses.isNotEmpty()) {
                                // Exactly one address gets the delivery-address header. Two or
                                // more get the plural addresses header.
                                val header = if (record.addresses.size == 1) R.string.common_delivery_address
                                             else R.string.personal_info_addresses
                                items.add(DetailItem.Header(header))
                                items += record.addresses.mapTo(mutableListOf<DetailItem>()) {
                                    DetailItem.Text(it.format())
                                }
                                items.add(DetailItem.Separator)
                            }
                        }
                        UserInfo.Detail.Record.Type.RADIO_BUTTON_GROUP, UserInfo.Detail.Record.Type.COMBO_BOX -> {
                            // A value counts when it is flagged selected or its id equals
                            // record.selectedId. Matching titles are appended with no separator
                            // between them.
                            val sbv = StringBuilder()
                            record.values.forEach { value ->
                                if (value.isSelected) {
                                    sbv.append(value.title)
                                } else if (value.id == record.selectedId) {
                                    sbv.append(value.title)
                                }
                            }
                            if (sbv.isNotEmpty()) {
                                items.add(DetailItem.Title(record.title))
                                items.add(DetailItem.Text(sbv.toString()))
                                items.add(DetailItem.Separator)
                            }
                        }
                        UserInfo.Detail.Record.Type.CHECK_BOX_GROUP -> {
                            // Selected titles are joined with ", ", so selected "A" and "C" out of
                            // A, B, C give "A, C". With nothing selected, the record is skipped.
                            val sbv = StringBuilder()
                            record.values.forEach { value ->
                                if (value.isSelected) {
                                    if (sbv.isNotEmpty()) {
                                        sbv.append(", ")
                                    }
                                    sbv.append(value.title)
                                }
                            }
                            if (sbv.isNotEmpty()) {
                                items.add(DetailItem.Title(record.title))
                                items.add(DetailItem.Text(sbv.toString()))
                                items.add(DetailItem.Separator)
                            }
                        }
                        UserInfo.Detail.Record.Type.DATE_WITHOUT_YEAR -> {
                            // A day of 0 or less means no date was set, and the record is skipped.
                            // Month and year come from record.date, and the text is formatted in
                            // the model's locale.
                            if (record.date.day > 0) {
                                val calendar = Calendar.getInstance().apply {
                                    set(Calendar.DAY_OF_MONTH, record.date.day)
                                    set(Calendar.MONTH, record.date.correctMonth)
                                    set(Calendar.YEAR, record.date.year)
                                }
                                items.add(DetailItem.Title(record.title))
                                items.add(DetailItem.Text(calendar.time.formatDate(locale = model.locale)))
                                items.add(DetailItem.Separator)
                            }
                        }
                        // Unticked check boxes produce no rows at all.
                        UserInfo.Detail.Record.Type.CHECK_BOX -> {
                            if (record.isValue) {
                                // This box is not shown as a row. It is sent to the view on the
                                // main thread while the list is still being built.
                                if (record.name == "no_bank_cards") {
                                    onMain { view?.showNoBankCards(record.isValue) }
                                } else {
                                    items.add(DetailItem.Title(record.title))
                                    // Only true reaches this line, so the text is always "true".
                                    items.add(DetailItem.Text(record.isValue.toString()))
                                    items.add(DetailItem.Separator)
                                }
                            }
                        }
                        else -> Unit
                    }
                }
            }

            // This call is reached even when userInfo or its details are null, so the view then
            // gets an empty list.
            onMain { view?.showDetails(items) }
        }
    }

    /**
     * Saves the dated record that namedParam names, as onDateSet (PersonalInfoPresenterDates.kt) picked it; the
     * profile's other fields are not sent. The screen already shows the new date, so only a failure is shown.
     */
    internal suspend fun updateParam(namedParam: NamedParam<DateParam>) {
        // Only the two error results are handled. Any other result, success included, leaves the
        // screen as it is.
        when (model.updateDateRecord(namedParam)) {
            is ApiResult.Failure -> showError()
            is ApiResult.ConnectionError -> showNoInternetError()
        }
    }
}
