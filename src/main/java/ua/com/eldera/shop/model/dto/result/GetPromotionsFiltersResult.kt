/*
 * Filter payload grouping lists of promotion types, sections and producers together.
 */
package ua.com.eldera.shop.model.dto.result

data class GetPromotionsFiltersResult(
    val types: List<PromotionsType>,
    val sections: List<PromotionsSection>,
    val producers: List<PromotionsProducer>
)
