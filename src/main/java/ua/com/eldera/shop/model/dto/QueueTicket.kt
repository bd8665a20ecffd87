/*
 * An immutable, serializable queue ticket for an order. Queue number, issue place, section and
 * ticket window each come as a title and value pair, alongside a barcode, a message and the
 * creation and expiry dates.
 */
package ua.com.eldera.shop.model.dto

import java.io.Serializable
import java.util.Date

/**
 * Every field is nullable and defaults to null.
 */
data class QueueTicket(
    val crmOrderId: String? = null,
    val clientName: String? = null,
    val barcode: String? = null,
    val message: String? = null,
    val queueNumberTitle: String? = null,
    val queueNumber: String? = null,
    val issuePlaceTitle: String? = null,
    val issuePlace: String? = null,
    val sectionTitle: String? = null,
    val section: String? = null,
    val ticketWindowTitle: String? = null,
    val ticketWindow: String? = null,
    val created: Date? = null,
    val expiresIn: Date? = null
) : Serializable
