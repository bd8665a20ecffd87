/*
 * Holds a corporation's short name and title, each defaulting to empty.
 */
package ua.com.eldera.shop.api.response.result

class CorporationInfoResult(
        val shortName: String = "",
        val title: String = "")
