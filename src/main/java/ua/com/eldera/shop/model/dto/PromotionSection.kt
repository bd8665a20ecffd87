package ua.com.eldera.shop.model.dto

/**
 * Sections nest as a tree; children defaults to null, not an empty list.
 */
data class PromotionSection(
  val id: String,
  val title: String,
  val children: List<PromotionSection>? = null
)
