/*
 * Holds a corporation's short name and title, both empty by default.
 */
package ua.com.eldera.shop.api.response.result

class CorporationCodeResult(
        val shortName: String = "",
        val title: String = ""
)
