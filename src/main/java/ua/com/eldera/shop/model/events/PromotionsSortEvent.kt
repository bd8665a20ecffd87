package ua.com.eldera.shop.model.events

import ua.com.eldera.shop.model.dto.Configurations

/**
 * Эвент об изменении сортировки акций
 */
data class PromotionsSortEvent(val sort: Configurations.Sort?)
