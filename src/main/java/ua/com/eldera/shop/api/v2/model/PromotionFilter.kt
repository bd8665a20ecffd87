/*
 * Describes one promotion filter whose type string decides how it is shown: as a list of checkable
 * values or as a min/max range slider.
 */
package ua.com.eldera.shop.api.v2.model

data class PromotionFilter(
  val title: String = "",
  val name: String = "",
  val type: String = "",
  val collapsed: Boolean = false,
  val values: List<Value>? = null,
  val unit: String? = null,
  val min: Double = 0.0,
  val max: Double = 0.0
) {
  val checkedKey: String get() = name
  val isCheck: Boolean get() = type == "ComboBox" || type == "CheckBox" || type == "CheckBoxGroup" || type == "producer" || type == "Producers" || type == "checkbox" || type == "list"
  val isSlider: Boolean get() = type == "slider" || type == "Decimal" || type == "Integer" || type == "price"
  /**
   * Non-slider types always pass; a slider passes only when min is below max, so the 0.0 defaults
   * fail.
   */
  val isValid: Boolean get() = !isSlider || !(min >= max)

  data class Value(val title: String = "", val value: String = "", val offersCount: Int = 0, val hidden: Boolean = false)
}
