/*
 * Models the reply to a session request as an XlResponse carrying a SessionResult payload.
 * SessionResult gathers tokens, retry counters, user identity, a status string and optional
 * AdditionalData flags, each with a default value. The companion constants list the strings that
 * status and field may be compared with. AdditionalData can travel in a Parcel by writing its
 * seven flags as ints and reading them back in the same order.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.api.response.XlResponse

class SessionResponse : XlResponse<SessionResponse.SessionResult>() {

    /**
     * Every property has a default, so an absent value becomes "", 0, false or null. nextTryAfter
     * defaults to 60 rather than 0, and message defaults to "" even though it is nullable.
     */
    class SessionResult(
            val status: String = "",
            val accessToken: String = "",
            val expiresIn: Int = 0,
            val refreshToken: String = "",
            val retriesNumber: Int = 0,
            val triesLeft: Int = 0,
            val nextTryAfter: Int = 60,
            val message: String? = "",
            val field: String? = null,
            val username: String = "",
            val phone: String? = null,
            val phoneId: Int = 0,
            val userId: Int = 0,
            val additionalData: AdditionalData? = null,
            val sms: Boolean? = null,
            val registration: Boolean? = null,
            val password: Boolean? = null) {

        /**
         * As a data class it gets equals, hashCode and copy over all seven flags, and every flag
         * defaults to false.
         */
        data class AdditionalData(val locked: Boolean = false,
                             val phoneRequired: Boolean = false,
                             val emailRequired: Boolean = false,
                             val nameRequired: Boolean = false,
                             val acceptTermsRequired: Boolean = false,
                             val subscribeToNewsletter: Boolean = false,
                             val newUser: Boolean = false): Parcelable {

            /**
             * Returns 0 because only plain ints are written and no file descriptors are involved.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Each Boolean is written as one int, 1 for true and 0 for false, in declaration
             * order. Adding, removing or reordering a flag means changing createFromParcel to
             * match.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(if (locked) 1 else 0)
                dest.writeInt(if (phoneRequired) 1 else 0)
                dest.writeInt(if (emailRequired) 1 else 0)
                dest.writeInt(if (nameRequired) 1 else 0)
                dest.writeInt(if (acceptTermsRequired) 1 else 0)
                dest.writeInt(if (subscribeToNewsletter) 1 else 0)
                dest.writeInt(if (newUser) 1 else 0)
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<AdditionalData> = object : Parcelable.Creator<AdditionalData> {
                    override fun createFromParcel(parcel: Parcel): AdditionalData {
                        // The constructor arguments are positional, so the reads must follow the
                        // write order, with the first int being locked and the seventh newUser.
                        // Any nonzero int reads as true.
                        return AdditionalData(parcel.readInt() != 0,
                                parcel.readInt() != 0,
                                parcel.readInt() != 0,
                                parcel.readInt() != 0,
                                parcel.readInt() != 0,
                                parcel.readInt() != 0,
                                parcel.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<AdditionalData?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * These are plain String constants, and because status and field are ordinary Strings,
         * nothing restricts them to these values.
         */
        companion object {
            const val FIELD_PHONE = "phone"
            const val FIELD_EMAIL = "email"

            const val STATUS_OK = "ok"
            const val STATUS_CODE_SENT = "code_sent"
            const val STATUS_ALREADY_BINDED = "already_binded"
            const val STATUS_INVALID_USER = "invalid_user"
            const val STATUS_INVALID_TOKEN = "invalid_token"
            const val STATUS_INVALID_RID_CODE = "invalid_rid_code"
            const val STATUS_TIMEOUT_RESEND_CODE = "timeout_resend_code"
            const val STATUS_LIMIT_RESEND_CODE = "limit_resend_code"

            const val STATUS_USER_BLOCKED = "user_blocked"
            const val STATUS_PHONE_ALREADY_REGISTERED = "phone_already_registered"
            const val STATUS_USER_ALREADY_REGISTERED = "user_already_registered"
            const val STATUS_REFRESH_CODE = "refresh_code"
            const val STATUS_INVALID_CODE = "invalid_code"
            const val STATUS_ACCEPT_TERMS = "accept_terms"
            const val STATUS_SOCIAL_ERROR = "social_error"
            const val STATUS_NEED_PHONE_NUMBER = "need_phone_number"
            const val STATUS_NEED_EMAIL = "need_email"
            const val STATUS_NEED_PASSWORD = "need_password"
            const val STATUS_WEB_AUTH_REQUIRED = "web_auth_required"
            const val STATUS_INVALID_PASSWORD = "invalid_password"
            const val STATUS_NEED_CAPTCHA = "need_captcha"
            const val STATUS_CONFIRM_CHECK_PHONE_SUCCESS = "confirm_check_phone_success"
            const val STATUS_ADDITIONAL_DATA = "additional_data"
        }
    }
}
