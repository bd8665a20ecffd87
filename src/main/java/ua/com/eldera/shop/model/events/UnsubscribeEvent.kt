package ua.com.eldera.shop.model.events

/**
 * Отписка от рассылки
 */
data class UnsubscribeEvent(val reasonIds: List<Int>)
