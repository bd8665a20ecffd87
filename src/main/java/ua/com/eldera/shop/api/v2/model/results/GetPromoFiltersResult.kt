/*
 * Holds a promo filter response read from JSON through Gson annotations: the promo name and text,
 * sections with nested subsections, filters, and sort options. Each Filter sorts its string type
 * into a checkbox-like kind or a slider kind. getCheckedKey turns that kind into a parameter key,
 * and isValid uses the same kind checks to reject filters that cannot be used.
 */
package ua.com.eldera.shop.api.v2.model.results

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content

data class GetPromoFiltersResult(
  val promoName: String = "",
  val text: String = "",
  val sections: ArrayList<Section> = arrayListOf(),
  val filters: ArrayList<Filter> = arrayListOf(),
  val sort: ArrayList<Configurations.Sort> = arrayListOf()
) {

  /**
   * sectionId reads the JSON key "name" or, failing that, "id", and subsections are read from
   * "values".
   */
  data class Section(
    @SerializedName(value = "name", alternate = ["id"])
    val sectionId: String = "",
    val type: String = "",
    val title: String = "",
    val count: String = "",
    val icon: String = "",
    val collapsed: Boolean = false,
    @SerializedName("values")
    val subsections: List<Subsection>? = null,
    val content: Content? = null,
  ) : Serializable {

    data class Subsection(
      @SerializedName(value = "name", alternate = ["id"])
      val sectionId: String? = null,
      val title: String? = null,
      val count: String? = null,
      val hidden: Boolean = false,
      val otherSections: Boolean = false,
      val content: Content? = null
    ) : Serializable

  }

  data class Filter(
    val name: String = "",
    val title: String = "",
    val type: String = "",
    val collapsed: Boolean = false,
    val count: Int = 0,
    val values: List<Value>? = null,
    val sliderData: SliderData? = null,
  ) : Serializable {

    /**
     * For example, a slider named "weight" gives "opt_sliders[weight]", a "CheckBox" filter gives
     * "option_val", and a type that is neither kind falls back to name.
     */
    fun getCheckedKey(): String {
      return when {
        isCheck() -> when (type) {
          "producer" -> "producer"
          "seller" -> "seller"
          "checkbox" -> "option_checked"
          else -> "option_val"
        }
        isSlider() -> if (name == "price") name else "opt_sliders[$name]"
        else -> name
      }
    }

    fun isCheck(): Boolean {
      return type == "ComboBox" || type == "CheckBox" || type == "CheckBoxGroup" || type == "producer" || type == "Producers" ||
          type == "checkbox" || type == "list" || type == "tile" || type == "seller"
    }

    fun isSlider(): Boolean {
      return type == "Integer" || type == "Decimal" || type == "price" || type == "slider"
    }

    fun isValid(): Boolean {
      // Both sides are null when sliderData is missing, so such a slider is invalid too; min and
      // max are compared as exact strings.
      if (isSlider() && sliderData?.min == sliderData?.max) return false
      // An empty list still passes; only null values reject a filter named "producer".
      if (name == "producer" && values == null) return false
      return true
    }

    data class Value(
      val name: String = "",
      val title: String = "",
      val count: String? = null,
      val hidden: Boolean = false
    ) : Serializable

    data class SliderData(
      val unit: String? = null,
      val decimals: Int = 0,
      val min: String = "",
      val max: String = ""
    ) : Serializable

  }

}
