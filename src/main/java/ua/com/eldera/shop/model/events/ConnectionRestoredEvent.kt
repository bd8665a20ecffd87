/*
 * Defines an empty class whose instances carry no data and are told apart only by type.
 */
package ua.com.eldera.shop.model.events

class ConnectionRestoredEvent
