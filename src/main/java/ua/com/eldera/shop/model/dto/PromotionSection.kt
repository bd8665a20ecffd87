package ua.com.eldera.shop.model.dto

import java.io.Serializable

/**
 * Sections nest as a tree; children defaults to null, not an empty list.
 */
data class PromotionSection(
  val id: String,
  val title: String,
  val children: List<PromotionSection>? = null
) : Serializable {
  /** Chosen in the promotions' section filter (PromotionSectionsDialog), which keeps it across the dialog's toggles. */
  var isChecked: Boolean = false
}
