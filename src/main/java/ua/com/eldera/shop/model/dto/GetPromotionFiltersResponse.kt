/*
 * Response whose list items are CatalogFilter objects.
 */
package ua.com.eldera.shop.model.dto

class GetPromotionFiltersResponse : RetailListResponse<CatalogFilter>()
