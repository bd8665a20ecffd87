/*
 * Groups tire selection options; only models, modifications and sizes can be null, while the other
 * lists and filters start empty.
 */
package ua.com.eldera.shop.api.response.result

class TiresParamsResult {
    var models: List<String>? = null
    var modifications: List<String>? = null
    var sizes: List<Size>? = null
    var years: List<Int?> = emptyList()
    var vendors: List<String?> = emptyList()
    var filters = HashMap<String, List<String>>()

    /**
     * Holds one size option, with separate front and back titles.
     */
    class Size {
        var id = 0
        var titleFront = ""
        var titleBack = ""
    }
}
