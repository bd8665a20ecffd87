package ua.com.eldera.shop.model.events

/**
 * Эвент о выборе разделов акций
 */
data class PromotionsSectionsChosenEvent(val selectedSectionsIds: List<Int>)
