package ua.com.eldera.shop.model.events

/**
 * Нотификация для очищения истории недавно просмотренных
 */
class ClearRecentEvent
