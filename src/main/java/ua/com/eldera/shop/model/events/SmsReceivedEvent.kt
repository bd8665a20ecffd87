/*
 * Carries one text message; equals and hashCode compare only that text.
 */
package ua.com.eldera.shop.model.events

data class SmsReceivedEvent(val message: String)
