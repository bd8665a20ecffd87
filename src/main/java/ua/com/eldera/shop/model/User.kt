/*
 * Holds a user's profile in memory and refreshes it from one of two server payloads, SessionData
 * or UserInfo, through the two updateUser overloads. Both overloads overwrite the identity and
 * contact fields, refill the delivery address and recipient lists in place, and set
 * localityAddress only while it is still null, so a locality once set survives later refreshes.
 * clear resets most fields, while findPopupToShow and showEmailWarning read the stored state to
 * decide what to show.
 */
package ua.com.eldera.shop.model

import java.util.concurrent.TimeUnit

import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.UserInfo

data class User(
    var id: Int = 0,
    var title: String = "",
    var firstName: String = "",
    var secondName: String = "",
    var lastName: String = "",
    var email: String = "",
    var emailStatus: String = "",
    var phones: List<Phone> = emptyList(),
    var localityAddress: LocalityAddress? = null,
    var defaultLocalityAddress: LocalityAddress? = null,
    var deliveryAddresses: ArrayList<DeliveryAddress> = ArrayList(),
    var recipients: ArrayList<DeliveryRecipient> = ArrayList(),
    var programLoyalty: SessionData.ProgramLoyalty? = null,
    var systemDetails: List<SessionData.SystemDetail> = ArrayList(),
    var ridTokenExist: Boolean = false,
    var isPersonalInfoConfirmed: Boolean = false,
    var defaultPickupId: String? = null,
    var personalOffersUnread: Int = 0,
    var trackingUnread: Int = 0,
    var car: Car? = null,
    var language: String = "uk"
) {
    data class Car(var id: Int, var year: Int, var title: String, var description: String)

    /** Whether the user's premium subscription is active, as the last session said. */
    var premiumAvailable: Boolean = false

    companion object {
        const val EMAIL_STATUS_CONFIRMED = "confirmed"
        const val EMAIL_STATUS_UNREACHABLE = "unreachable"
        const val EMAIL_STATUS_UNCONFIRMED = "unconfirmed"
    }

    fun addPhone(phone: Phone) {
        // phones has a read-only type, so adding builds a new list and replaces the reference.
        phones = phones + phone
    }

    /**
     * Leaves emailStatus, localityAddress, defaultLocalityAddress, defaultPickupId, the unread
     * counters, car and language untouched. deliveryAddresses gets a new list, but recipients is
     * emptied in place, so code still holding the old recipients list sees it emptied.
     */
    fun clear() {
        id = 0
        title = ""
        email = ""
        firstName = ""
        secondName = ""
        lastName = ""
        deliveryAddresses = ArrayList()
        recipients.clear()
        phones = ArrayList()
        programLoyalty = null
        systemDetails = ArrayList()
        ridTokenExist = false
        isPersonalInfoConfirmed = false
        premiumAvailable = false
    }

    // A popup is skipped while its lifetime since the last recorded action has not yet passed
    fun findPopupToShow(popups: List<Popup>): Popup? {
        // Returns the first popup, in list order, whose wait has passed. For example, with
        // actionAt at 10:00:00 and a lifetime of 3600 seconds, the popup stays hidden until
        // 11:00:00. A popup with no matching detail or no actionAt gets 0 and shows at once.
        for (popup in popups) {
            val time = systemDetails.firstOrNull {
                it.userDetailId == popup.userDetailId
            }?.actionAt?.time?.plus(TimeUnit.SECONDS.toMillis(popup.lifetime)) ?: 0L
            if (System.currentTimeMillis() < time) continue
            return popup
        }
        return null
    }

    /**
     * True only for a user with a positive id whose email is empty, unconfirmed or unreachable. A
     * non-empty email with any other status gives false.
     */
    fun showEmailWarning(): Boolean =
        id > 0 && (email.isEmpty() || emailStatus == EMAIL_STATUS_UNCONFIRMED || emailStatus == EMAIL_STATUS_UNREACHABLE)

    fun updateUser(sessionData: SessionData) {
        id = sessionData.id
        title = sessionData.title
        email = sessionData.email
        emailStatus = sessionData.emailStatus
        firstName = sessionData.firstName
        secondName = sessionData.secondName
        lastName = sessionData.lastName
        if (localityAddress == null)
            localityAddress = getLocalityAddress(sessionData.deliveryAddresses)
        deliveryAddresses.clear()
        deliveryAddresses.addAll(sessionData.deliveryAddresses)
        recipients.clear()
        recipients.addAll(sessionData.recipients)
        val phones: MutableList<Phone> = sessionData.phones.toMutableList()
        // Sorting on the Boolean puts confirmed phones first. The sort is stable, so server order
        // holds within each group. The size check only skips the sort for zero or one phone.
        if (phones.size > 1) phones.sortByDescending { it.isConfirmed }
        this.phones = phones
        programLoyalty = sessionData.programLoyalty
        systemDetails = sessionData.systemDetails
        ridTokenExist = sessionData.ridTokenExist
        isPersonalInfoConfirmed = sessionData.isPersonalInfoConfirmed
        defaultPickupId = sessionData.defaultPickupId
        premiumAvailable = sessionData.premiumSubscription?.isAvailable == true
        // The car is rebuilt only when its id or year differs, so a title and description set for
        // the same car are kept. A null vehicle turns a set car into null, and with both null
        // nothing changes.
        if (car?.id != sessionData.vehicle?.carId || car?.year != sessionData.vehicle?.year)
            car = sessionData.vehicle?.let { Car(it.carId, it.year, "", "") }
    }

    /** The same as updateUser(SessionData), from the profile that the first app's screens load. */
    fun updateUser(info: UserInfo) {
        id = info.id
        title = info.title
        email = info.email
        emailStatus = info.emailStatus
        firstName = info.firstName
        secondName = info.secondName
        lastName = info.lastName
        if (localityAddress == null)
            localityAddress = getLocalityAddress(info.deliveryAddresses)
        deliveryAddresses.clear()
        deliveryAddresses.addAll(info.deliveryAddresses)
        recipients.clear()
        recipients.addAll(info.recipients)
        // Unlike the SessionData overload, this leaves ridTokenExist, isPersonalInfoConfirmed,
        // defaultPickupId and car untouched.
        phones = info.phones.sortedByDescending { it.isConfirmed }
        // Loyalty is copied into SessionData.ProgramLoyalty, so both overloads store the same
        // type.
        programLoyalty = info.programLoyalty?.let {
            SessionData.ProgramLoyalty(active = it.active, contactBonusAmount = it.contactBonusAmount,
                contactBonusCharge = it.contactBonusCharge, goldBonuses = it.goldBonuses,
                existVerifyPhones = it.existVerifyPhones, loyaltyAccepted = it.loyaltyAccepted)
        }
        systemDetails = info.systemDetails.map { SessionData.SystemDetail(it.userDetailId, it.value) }
        premiumAvailable = info.premiumSubscription?.isAvailable == true
    }

    /**
     * Takes the main address among those with both a city id and a title, or else the first such
     * address. Returns null when no address qualifies.
     */
    private fun getLocalityAddress(list: List<DeliveryAddress>) =
        list.filter {
            it.cityMdmId != null && it.cityTitle != null
        }
            .let { locs ->
                locs.firstOrNull { it.isMain } ?: locs.firstOrNull()
            }
            ?.let { address ->
                LocalityAddress(
                    address.cityMdmId ?: return@let null,
                    address.cityTitle ?: return@let null
                )
            }
}
