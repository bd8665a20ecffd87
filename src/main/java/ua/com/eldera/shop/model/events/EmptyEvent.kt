/*
 * Carries no data; equality is by identity, so separate instances differ.
 */
package ua.com.eldera.shop.model.events

class EmptyEvent
