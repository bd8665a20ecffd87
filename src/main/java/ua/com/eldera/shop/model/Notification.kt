/*
 * Turns a push payload's string map into an in-app notification. The from factory keeps the raw
 * map and turns the expiry fields into an absolute time. It also decodes the buttons JSON through
 * the shared Gson instance. isSilent and isValid then read that state.
 */
package ua.com.eldera.shop.model

import com.google.gson.reflect.TypeToken

import java.util.Calendar

import ua.com.eldera.shop.utils.GsonHolder

data class Notification(
    var id: Int? = null,
    var title: String = "",
    var type: Int = TYPE_PUSH,
    var date: Long = System.currentTimeMillis(),
    var buttons: List<NotificationButton> = emptyList(),
    var expired: Long = 0,
    var status: Int = UNREAD,

    var userId: Int = -1
) {
    /**
     * Unset until from assigns it, so reading isSilent on a Notification built through the
     * constructor throws.
     */
    lateinit var data: Map<String, String>

    val isSilent: Boolean
        get() = data[KEY_SILENT]?.toBoolean() ?: false

    val isValid: Boolean
        get() = Calendar.getInstance().timeInMillis < expired

    companion object {
        // Used when the push carries neither an expiry time nor a life time: one week
        private const val DEFAULT_LIFE_TIME = 7 * 24 * 60 * 60 * 1000L

        const val TYPE_PUSH = 0
        const val UNREAD = 1
        const val READ = 0

        const val KEY_ID = "id"
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_NAME = "name"
        const val KEY_IMAGE = "image"
        const val KEY_TYPE = "type"
        const val KEY_EXPIRED = "expired"
        const val KEY_LIFE_TIME = "life_time"
        const val KEY_SILENT = "silent"
        const val KEY_IDS = "ids"
        const val KEY_NOTIFICATION_ID = "notification_id"
        const val KEY_BUTTONS = "buttons"

        @JvmStatic
        fun from(data: MutableMap<String, String>): Notification =
            Notification().apply {
                type = TYPE_PUSH
                this.data = data
                // Expiry is chosen in order: an absolute expired value, else now plus life_time,
                // else now plus one week. For example, life_time "3600000" gives now plus one
                // hour. A non-numeric value throws NumberFormatException.
                expired = data[KEY_EXPIRED]?.toLong()
                    ?: data[KEY_LIFE_TIME]?.let { System.currentTimeMillis() + it.toLong() }
                            ?: (System.currentTimeMillis() + DEFAULT_LIFE_TIME)

                data[KEY_BUTTONS]?.let {
                    buttons = GsonHolder.getInstance().fromJson<List<NotificationButton>>(
                        it,
                        object : TypeToken<List<NotificationButton>>() {}.type
                    )
                }
                // The buttons entry is removed from the caller's map after parsing, so data keeps
                // only scalar keys.
                data.remove(KEY_BUTTONS)
            }
    }
}
