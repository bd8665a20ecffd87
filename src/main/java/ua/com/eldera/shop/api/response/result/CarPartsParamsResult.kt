/*
 * Mutable holder of parameter lists. Models, modifications and sizes start as null, while years,
 * vendors and filters start empty, so callers must null-check only the first three.
 */
package ua.com.eldera.shop.api.response.result

import java.util.HashMap

class CarPartsParamsResult {
    var models: List<String>? = null
    var modifications: List<String>? = null
    var years: List<Int> = emptyList()
    var vendors: List<String> = emptyList()
    var filters: HashMap<String, List<String>> = hashMapOf()
    var sizes: List<Size>? = null

    /**
     * Each size carries an integer id and separate front and back titles.
     */
    class Size {
        var id = 0
        var titleFront = ""
        var titleBack = ""
    }
}
