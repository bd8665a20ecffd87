/*
 * Recursive promotion section tree, where null children ends nesting at a leaf.
 */
package ua.com.eldera.shop.model.dto.result

data class PromotionSection(
    val id: Int,
    val title: String,
    val children: List<PromotionSection>? = null
)
