/*
 * Push-notification button whose toMap puts each non-null field into a string map keyed by
 * Notification's KEY constants. ids is stored in its list toString form, for example "[1, 2]".
 */
package ua.com.eldera.shop.model

data class NotificationButton(
    val title: String?,
    val type: String?,
    val ids: List<String>?,
    val id: String?,
    val name: String?
) {
    fun toMap(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        title?.let { map[Notification.KEY_TITLE] = it }
        type?.let { map[Notification.KEY_TYPE] = it }
        id?.let { map[Notification.KEY_ID] = it }
        ids?.let { map[Notification.KEY_IDS] = it.toString() }
        name?.let { map[Notification.KEY_NAME] = it }
        return map
    }
}
